package com.landabex.cobble_spawn_tracker.neoforge;

import com.landabex.cobble_spawn_tracker.CobbleSpawnTracker;
import com.landabex.cobble_spawn_tracker.IvSyncPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("cobble_spawn_tracker")
public final class CobbleSpawnTrackerNeoForge {
    
    public CobbleSpawnTrackerNeoForge(IEventBus modBus, ModContainer modContainer) {
        modBus.addListener(this::onRegisterPayloads);
        
        // Notify the tracker when a server player starts tracking an entity
        NeoForge.EVENT_BUS.addListener((PlayerEvent.StartTracking event) -> {
            // Only server-side players are forwarded; other player types are ignored.
            if (event.getEntity() instanceof ServerPlayer player) {
                CobbleSpawnTracker.onStartTracking(event.getTarget(), player);
            }
        });
        
        // Client-only setup runs only on a physical client, so its client classes never load on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            CobbleSpawnTrackerNeoForgeClient.init(modBus, modContainer);
        }
    }
    
    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Protocol version "1". optional() lets players and servers without this mod still
        // connect, so the IV sync payload may never arrive.
        PayloadRegistrar registrar = event.registrar("1").optional();
        // The handler runs on the receiving client; the server sends this payload to players.
        registrar.playToClient(
                IvSyncPayload.TYPE,
                IvSyncPayload.STREAM_CODEC,
                (payload, context) -> CobbleSpawnTracker.handleIvSync(payload)
        );
    }
}
