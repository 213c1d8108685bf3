package net.neoforged.neoforge.network.handling;

/** Stand-in for NeoForge's IPayloadContext: where a payload arrived. */
public interface IPayloadContext {}
