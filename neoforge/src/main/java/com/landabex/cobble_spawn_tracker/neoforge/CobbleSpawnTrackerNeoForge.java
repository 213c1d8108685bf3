package com.landabex.cobble_spawn_tracker.neoforge;

import com.landabex.cobble_spawn_tracker.CobbleSpawnTracker;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(CobbleSpawnTracker.MODID)
public final class CobbleSpawnTrackerNeoForge {
    
    public CobbleSpawnTrackerNeoForge(IEventBus modBus, ModContainer modContainer) {
        // Registers the IV sync payload and, on the server, sends IVs when a player starts tracking
        // an entity.
        new CobbleSpawnTracker(modBus, modContainer);
        
        // Client-only setup runs only on a physical client, so its client classes never load on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            CobbleSpawnTrackerNeoForgeClient.init(modBus, modContainer);
        }
    }
}
