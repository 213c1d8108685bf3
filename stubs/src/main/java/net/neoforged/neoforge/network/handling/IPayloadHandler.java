package net.neoforged.neoforge.network.handling;

/** Stand-in for NeoForge's IPayloadHandler: runs on the side that receives the payload. */
public interface IPayloadHandler<T> {
  void handle(T payload, IPayloadContext context);
}
