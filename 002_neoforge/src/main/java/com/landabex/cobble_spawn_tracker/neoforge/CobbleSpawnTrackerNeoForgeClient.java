package com.landabex.cobble_spawn_tracker.neoforge;

import com.landabex.cobble_spawn_tracker.CobbleSpawnTrackerClient;
import com.landabex.cobble_spawn_tracker.CobbleSpawnTrackerConfig;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public final class CobbleSpawnTrackerNeoForgeClient {
    
    private CobbleSpawnTrackerNeoForgeClient() {}
    
    public static void init(IEventBus modBus, ModContainer modContainer) {
        // The config is loaded once, before any listener below can run.
        CobbleSpawnTrackerClient.loadConfig();
        
        // Key mappings must be registered through the mod bus event, unlike the game events below.
        modBus.addListener((RegisterKeyMappingsEvent event) -> {
            event.register(CobbleSpawnTrackerClient.OPEN_CONFIG_KEY);
        });
        
        // Runs once per client tick, after that tick's updates.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            CobbleSpawnTrackerClient.clientTick(Minecraft.getInstance());
        });
        
        // Post draws the tracker over the vanilla HUD.
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post event) -> {
            CobbleSpawnTrackerClient.renderTracker(event.getGuiGraphics());
        });
        
        // Notify the client tracker when the player logs out
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            CobbleSpawnTrackerClient.onClientLogout();
        });
        
        // Lets the mod list's config button open this screen; parent is the screen returned to on
        // close.
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, parent) -> CobbleSpawnTrackerConfig.createConfigScreen(parent)
        );
    }
}
