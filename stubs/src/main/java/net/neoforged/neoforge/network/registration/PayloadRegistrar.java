package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in for NeoForge's PayloadRegistrar: records each payload's codec and handler, once per id. */
public class PayloadRegistrar {
  /** Server-to-client payloads by id; the host empties it at each start. */
  public static final Map<ResourceLocation, Registration<?>> PLAY_TO_CLIENT = new HashMap<>();

  public record Registration<T extends CustomPacketPayload>(
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

  public PayloadRegistrar optional() {
    return this;
  }

  public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    if (PLAY_TO_CLIENT.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
      throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }
    return this;
  }
}
