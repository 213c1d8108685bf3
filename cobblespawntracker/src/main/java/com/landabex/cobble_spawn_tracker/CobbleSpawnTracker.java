/*
 * Server-side IV sync for Cobblemon. When a player starts tracking a Pokémon entity, the listener
 * sums that Pokémon's IVs, counts the stats at 31, and sends both numbers with the entity id to
 * that player only. The constructor adds the payload registration to the mod bus and the tracking
 * listener to the NeoForge game bus.
 */
package com.landabex.cobble_spawn_tracker;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class CobbleSpawnTracker {
    
    // Define mod id in a common place for everything to reference
  public static final String MODID = "cobble_spawn_tracker";

  /**
   * Cobblemon compat check. All usages below are guarded by {@code cobble.isLoaded()}.
   */
  private static final CobbleCompat cobble = new CobbleCompat();

  public CobbleSpawnTracker(IEventBus modEventBus, ModContainer modContainer) {
    modEventBus.addListener(this::onRegisterPayloads);
    NeoForge.EVENT_BUS.addListener(this::onStartTracking);
  }

  private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
    // Network version "1" is marked optional, so a connection does not require the other side to
    // have this channel.
    PayloadRegistrar registrar = event.registrar("1").optional();
    registrar.playToClient(IvSyncPayload.TYPE, IvSyncPayload.STREAM_CODEC,
        (payload, context) -> IvSyncPayload.handle(payload, context));
  }

  /**
   * Each guard returns silently, so nothing is sent unless Cobblemon is present, the target is a
   * Pokémon entity held by a server player's view, and the Pokémon and its IVs exist.
   */
  private void onStartTracking(PlayerEvent.StartTracking event) {
    if (!cobble.isLoaded()) {
      return;
    }
    if (!(event.getTarget() instanceof PokemonEntity pokemonEntity)) {
      return;
    }
    if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
      return;
    }
    Pokemon pokemon = pokemonEntity.getPokemon();
    if (pokemon == null) {
      return;
    }
    IVs ivs = pokemon.getIvs();
    if (ivs == null) {
      return;
    }
    int total = ivs.total();
    int perfect = 0;
    // IVs iterates as stat-to-value entries. For IVs 31, 31, 20, 31, 0 and 15 the total is 128 and
    // perfect is 3.
    for (Map.Entry<? extends Stat, ? extends Integer> entry : ivs) {
      Integer value = entry.getValue();
      if (value != null && value == 31) {
        perfect++;
      }
    }
    // The entity's network id lets the client match the numbers to the entity it sees.
    PacketDistributor.sendToPlayer(serverPlayer,
        new IvSyncPayload(pokemonEntity.getId(), total, perfect));
  }
}
