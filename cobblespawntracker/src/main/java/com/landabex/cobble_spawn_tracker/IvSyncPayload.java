/*
 * Server-to-client message carrying one entity's IV total and perfect-IV count. It is encoded as
 * three VarInts and, on arrival, stored through IvSyncStore.put keyed by entity id.
 */
package com.landabex.cobble_spawn_tracker;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record IvSyncPayload(int entityId, int ivTotal, int perfectIvCount) implements CustomPacketPayload {
  public static final CustomPacketPayload.Type<IvSyncPayload> TYPE =
      new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(CobbleSpawnTracker.MODID, "iv_sync"));

  /**
   * Fields are written and read in this order and rebuilt through the record constructor, so both
   * ends must agree on it. A VarInt uses one byte up to 127, so a total of 128 takes two.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, IvSyncPayload> STREAM_CODEC =
      StreamCodec.composite(
          ByteBufCodecs.VAR_INT, IvSyncPayload::entityId,
          ByteBufCodecs.VAR_INT, IvSyncPayload::ivTotal,
          ByteBufCodecs.VAR_INT, IvSyncPayload::perfectIvCount,
          IvSyncPayload::new);

  @Override
  public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }

  /**
   * Registered as the play-to-client handler in CobbleSpawnTracker, so it runs where the payload
   * is received.
   */
  public static void handle(final IvSyncPayload payload, final IPayloadContext context) {
    IvSyncStore.put(payload.entityId(), payload.ivTotal(), payload.perfectIvCount());
  }
}
