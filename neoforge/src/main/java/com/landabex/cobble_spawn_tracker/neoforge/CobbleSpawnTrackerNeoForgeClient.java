package com.landabex.cobble_spawn_tracker.neoforge;

import com.landabex.cobble_spawn_tracker.CobbleSpawnTrackerClient;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public final class CobbleSpawnTrackerNeoForgeClient {
    
    private CobbleSpawnTrackerNeoForgeClient() {}
    
    public static void init(IEventBus modBus, ModContainer modContainer) {
        // Registers the key mapping, the config and its screen, and the tracker's game-bus handlers.
        new CobbleSpawnTrackerClient(modBus, modContainer);
    }
}
