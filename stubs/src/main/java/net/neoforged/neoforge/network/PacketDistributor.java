package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Stand-in for NeoForge's PacketDistributor: encodes a payload, and the player's client decodes and handles it. */
public final class PacketDistributor {
  private PacketDistributor() {}

  @SuppressWarnings("unchecked")
  public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
    PayloadRegistrar.Registration<CustomPacketPayload> registration =
        (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.PLAY_TO_CLIENT.get(payload.type().id());
    if (registration == null) {
      throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
    }
    RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
    registration.codec().encode(buf, payload);
    // The payload is handled at once on this thread, where NeoForge sends it over the network to
    // the client.
    registration.handler().handle(registration.codec().decode(buf), new IPayloadContext() {});
  }
}
