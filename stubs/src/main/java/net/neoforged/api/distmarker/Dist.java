package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist: the physical side a game runs on. */
public enum Dist { CLIENT, DEDICATED_SERVER }
