/*
 * Tracks chosen living entities on the client and reports them through chat, a sound and an
 * on-screen list. On each LivingBreatheEvent, onLivingTick adds an entity to the static
 * trackedEntities set if one of two things holds: it is a Cobblemon Pokémon that is shiny,
 * legendary or above an IV threshold, or its lowercase display name is in entityNameSet. Adding it
 * also stores a ShinyInfo and marks it pending in newlyAdded. Each RenderGuiEvent.Pre first
 * announces pending entities once through logAndAnnounce, then draws one sorted line per tracked
 * entity in range, with distance and compass direction. Removed entities are untracked after the
 * draw loop, and logout clears all the static maps together with IvSyncStore.
 */
package com.landabex.cobble_spawn_tracker;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public class CobbleSpawnTrackerClient
{
    private static final String SHINY = "shiny";
    private static final String POKEMON = "pokemon";
    private static final String COBBLEMON = "cobblemon";
    private static final String DOWN = "down";
    private static final String UP = "up";
    private static final String NULL = "(null)";
    private static final String SOUTH_WEST = "south-west";
    private static final String SOUTH_EAST = "south-east";
    private static final String NORTH_WEST = "north-west";
    private static final String NORTH_EAST = "north-east";
    private static final String WEST = "west";
    private static final String SOUTH = "south";
    private static final String EAST = "east";
    private static final String NORTH = "north";
    // Directly reference a slf4j logger
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared helper for Cobblemon access: the class reaches PokemonEntity and Pokemon only inside
     * lambdas passed to cobble.exec. Results come back through small mutable holders, because a
     * lambda cannot assign captured locals.
     */
    private final static CobbleCompat cobble = new CobbleCompat();
    
    // Default key code 297 is F8
    public static final KeyMapping OPEN_CONFIG_KEY = new KeyMapping(
        "key.cobble_spawn_tracker.open_config",
        InputConstants.Type.KEYSYM, 
        GLFW.GLFW_KEY_F8, 
        "key.categories.cobble_spawn_tracker"
    );
    
	/**
	 * Static so the tick handler can open the configuration screen; it is set once in the
	 * constructor.
	 */
	private static ModContainer modContainer;
    
    public CobbleSpawnTrackerClient(IEventBus modEventBus, ModContainer modContainer) {
        
        // Registers this instance so its @SubscribeEvent instance methods receive game events
        // (tick, logout, breathe, GUI render).
        NeoForge.EVENT_BUS.register(this);

        CobbleSpawnTrackerClient.modContainer = modContainer;

        // Key mappings must be registered on the mod bus, not the game bus, so this listener is
        // added separately.
        modEventBus.addListener(this::onRegisterKeyMappings);
        
        // The config spec is registered here; the tick and render handlers return early until SPEC
        // reports it is loaded.
        modContainer.registerConfig(ModConfig.Type.COMMON, CobbleSpawnTrackerConfig.SPEC);
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
    
    private void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG_KEY);
    }
    
    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        
        // consumeClick is drained in a loop so several queued presses in one tick do not carry
        // over into later ticks.
        while (OPEN_CONFIG_KEY.consumeClick()) {
            // The screen opens only when no other screen is showing, so the parent passed on the
            // next line is always null.
            if (mc.screen == null && modContainer != null) {
                mc.setScreen(new ConfigurationScreen(modContainer, mc.screen));
            }
        }
    }
        
    /**
     * Entities currently tracked; every other map below is keyed by members of this set.
     */
    private static Set<Entity> trackedEntities = new HashSet<>();
    /**
     * Display-name cache, filled only for tracked entities; see getDisplayName.
     */
    private static Map<Entity, String> cachedDisplayNames = new HashMap<>();
    /**
     * TRUE while an entity waits for its one-time announcement, FALSE afterwards; the overlay list
     * skips entities still marked TRUE.
     */
    private static Map<Entity, Boolean> newlyAdded = new HashMap<>();
    /**
     * The reasons an entity was tracked, captured when it was first added and not refreshed on
     * later ticks.
     */
    private static Map<Entity, ShinyInfo> shinyInfo = new HashMap<>();
    
    /**
     * The name is computed once per tracked entity and cached. A later rename of the same entity is
     * not picked up until it is untracked. Names of untracked entities are not cached, so they do
     * not pile up until logout.
     */
    private static String getDisplayName(Entity e) {
        String cached = cachedDisplayNames.get(e);
        if (cached == null) {
            cached = e.getDisplayName().getString();
            // onLivingTick calls this before the entity is added, so the name from that first call
            // is not cached; caching starts with the next call, usually from the overlay.
            if (trackedEntities.contains(e)) {
                cachedDisplayNames.put(e, cached);
            }
        }
        return cached;
    }
    
    /**
     * Builds a space-terminated prefix from the form's aspects, e.g. aspects ["alolan"] give
     * "Alolan ". Null or empty entries are skipped, and a null form or empty list gives "".
     */
    private static String getAspectPrefix(Pokemon p) {
        FormData form = p.getForm();
        if (form == null) return "";
        List<String> aspects = form.getAspects();
        if (aspects == null || aspects.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String aspect : aspects) {
            if (aspect == null || aspect.isEmpty()) continue;
            String formatted = formatAspect(aspect);
            if (!formatted.isEmpty()) {
                sb.append(formatted).append(" ");
            }
        }
        return sb.toString();
    }
    
    private static String formatAspect(String aspect) {
        // Dashes and underscores become word breaks, and each word gets an upper-case first
        // letter: "paldean_blaze" becomes "Paldean Blaze". Empty pieces from doubled separators
        // are dropped, so "a--b" gives "A B".
        String normalized = aspect.replace('-', ' ').replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        for (String word : normalized.split(" ")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(" ");
            sb.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                sb.append(word.substring(1));
            }
        }
        return sb.toString();
    }
    
    @SubscribeEvent
    public void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        LOGGER.debug(CobbleSpawnTrackerConfig.LOG_PREFIX + "Client logout");
        // All per-entity state is dropped on logout so that no entity references carry over into
        // the next session or world.
        trackedEntities.clear();
        cachedDisplayNames.clear();
        newlyAdded.clear();
        shinyInfo.clear();
        IvSyncStore.clear();
    }
    
    /**
     * Records which checks matched an entity. The lambdas in onLivingTick and in the overlay also
     * use it as a mutable result holder.
     */
    private static class ShinyInfo {
        boolean isTrackedShiny = false;
        boolean isTrackedLegendary = false;
        boolean isTrackedHighIv = false;
        int ivPercent = 0;
        boolean isTrackedPerfectIvCount = false;
        int perfectIvCount = 0;
    }
    
    private static int getIvPercent(int ivTotal) {
        // Rounds to the nearest whole percent of 186: a total of 150 gives 150*100/186 = 80.6, so
        // 81; a total of 186 gives 100.
        return Math.round(ivTotal * 100f / 186f);
    }
        
    @SubscribeEvent
    public void onLivingTick(LivingBreatheEvent event) {
        if (!CobbleSpawnTrackerConfig.SPEC.isLoaded()) {
            return;
        }
        
        if (Minecraft.getInstance().player != null) {
            LivingEntity living = event.getEntity();
            // Runs only for client-side copies of entities, and only while a player exists.
            if (living.level().isClientSide()) {
                String displayNameText = getDisplayName(living);
                String displayNameLower = displayNameText.toLowerCase();
	            boolean isCobble = this.isCobblemon(living);
	            // A fresh ShinyInfo is filled on every tick but kept only when the entity is newly
	            // added below.
	            ShinyInfo si = new ShinyInfo();
	            
	            if (isCobble) {
	                if (CobbleSpawnTrackerConfig.trackerAutoShowShiny) {
                        cobble.exec(() -> {
        	                if (living instanceof PokemonEntity pokemon) {
        	                    Pokemon p = pokemon.getPokemon();
        	                    if (p != null) {
        	                        Set<String> aspects = p.getAspects();
        	                        if (aspects != null && aspects.contains(SHINY)) {
        	                            si.isTrackedShiny = true;
        	                        }
        	                    }
        	                }
                        });
	                }
	                if (CobbleSpawnTrackerConfig.trackerAutoShowLegendary) {
                        cobble.exec(() -> {
    	                    if (living instanceof PokemonEntity pokemon) {
    	                        Pokemon p = pokemon.getPokemon();
    	                        if (p != null && p.isLegendary()) {
    	                            si.isTrackedLegendary = true;
    	                        }
    	                    }
                        });
	                }
	                // The IV checks run only when at least one threshold is positive; 0 turns a
	                // check off.
	                if (CobbleSpawnTrackerConfig.averageIvThreshold > 0 || CobbleSpawnTrackerConfig.perfectIvCount > 0) {
	                    // When no IVs have been synced yet for this entity id, nothing is marked
	                    // this tick. A later tick can still add the entity once IvSyncStore has
	                    // data, because untracked entities are checked again each tick.
	                    IvSyncStore.SyncedIvs synced = IvSyncStore.get(living.getId());
	                    if (synced != null) {
	                        if (CobbleSpawnTrackerConfig.averageIvThreshold > 0) {
	                            int ivPercent = getIvPercent(synced.ivTotal());
	                            if (ivPercent >= CobbleSpawnTrackerConfig.averageIvThreshold) {
	                                si.isTrackedHighIv = true;
	                                si.ivPercent = ivPercent;
	                            }
	                        }
	                        if (CobbleSpawnTrackerConfig.perfectIvCount > 0 && synced.perfectIvCount() >= CobbleSpawnTrackerConfig.perfectIvCount) {
	                            si.isTrackedPerfectIvCount = true;
	                            si.perfectIvCount = synced.perfectIvCount();
	                        }
	                    }
	                }
	            }
	            
	            // Any positive Cobblemon check or a lowercase name match with the configured set
	            // is enough. A null entityNameSet turns name matching off.
	            if (si.isTrackedShiny || si.isTrackedLegendary || si.isTrackedHighIv || si.isTrackedPerfectIvCount 
	                    || (CobbleSpawnTrackerConfig.entityNameSet != null && CobbleSpawnTrackerConfig.entityNameSet.contains(displayNameLower))
	            )
                {
                    // Set.add returns false for an entity already tracked, so its ShinyInfo and
                    // pending flag are written only once.
                    boolean added = trackedEntities.add(living);
                    if (added) {
                        shinyInfo.put(living, si);
                        // This is a newly-added entity, so mark it as pending and
                        // defer announcement until it has had a chance to generate.
                        newlyAdded.put(living, Boolean.TRUE);
                    }	                
            	}
                
            }
        }
    }
    
    /**
     * Builds one line such as "Legendary Shiny Alolan <name> detected! (81% IV) (4/6 perfect
     * IVs)", logs it, then sends it as a chat message and/or plays a bell sound, each depending on
     * config.
     */
    private void logAndAnnounce(Entity e, String displayNameText, ShinyInfo si) {
        String lPrefix = "";
        String sPrefix = "";
        if (si != null) {
            if (si.isTrackedShiny) {
                sPrefix = "Shiny ";
            }
            if (si.isTrackedLegendary) {
                lPrefix = "Legendary ";
            }
        }
        // A one-element array lets the lambda hand the prefix back, since captured locals cannot
        // be reassigned.
        String[] aspectPrefix = {""};
        cobble.exec(() -> {
            if (e instanceof PokemonEntity pokemon) {
                Pokemon p = pokemon.getPokemon();
                if (p != null) {
                    aspectPrefix[0] = getAspectPrefix(p);
                }
            }
        });
        String ivSuffix = "";
        if (si != null && si.isTrackedHighIv) {
            ivSuffix = " (" + si.ivPercent + "% IV)";
        }
        if (si != null && si.isTrackedPerfectIvCount) {
            ivSuffix += " (" + si.perfectIvCount + "/6 perfect IVs)";
        }
        String detectedString = lPrefix + sPrefix + aspectPrefix[0] + displayNameText + " detected!" + ivSuffix;
        LOGGER.debug(CobbleSpawnTrackerConfig.LOG_PREFIX + detectedString);
        
        // The debug log above is already written, so owned Pokémon are logged but, with this
        // option on, get no chat message or sound.
        if (CobbleSpawnTrackerConfig.trackerHideOwnedPokemon) {
            OwnedPokemonInfo opi = new OwnedPokemonInfo();
            cobble.exec(() -> {
                if (e instanceof PokemonEntity pokemon) {
                    if (pokemon.getOwnerUUID() != null) {
                        opi.isPlayerOwned = true;
                    }
                }
            });
            if (opi.isPlayerOwned) {
                return;
            }
        }
        
        if (CobbleSpawnTrackerConfig.showSystemTextOnDiscovery) {
            Minecraft.getInstance().player.sendSystemMessage(Component.literal(detectedString));
        }
        
        if (CobbleSpawnTrackerConfig.playSoundOnDiscovery) {
            Minecraft.getInstance().player.playSound(SoundEvents.BELL_BLOCK, 3, 1.5f);
        }
    }
    
    /**
     * True only for the entity type id cobblemon:pokemon. The first-character test turns most
     * other ids away before the full string comparisons.
     */
    private boolean isCobblemon(LivingEntity living) {
        ResourceLocation loc = BuiltInRegistries.ENTITY_TYPE.getKey(living.getType());
        if (loc != null) {
            String namespace = loc.getNamespace();
            String path = loc.getPath();
            if (namespace != null && path != null &&
                loc.getNamespace().charAt(0) == 'c' &&
                loc.getPath().charAt(0) == 'p') {
                if (COBBLEMON.equals(namespace) && POKEMON.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Unit compass vectors in Minecraft axes: north is -Z, east is +X, up is +Y.
     */
    private static Vec3 NORTH_VEC = new Vec3(0, 0, -1);
    private static Vec3 EAST_VEC = new Vec3(1, 0, 0);
    private static Vec3 SOUTH_VEC = new Vec3(0, 0, 1);
    private static Vec3 WEST_VEC = new Vec3(-1, 0, 0);
    private static Vec3 UP_VEC = new Vec3(0, 1, 0);
    private static Vec3 DOWN_VEC = new Vec3(0, -1, 0);
    /**
     * Diagonals are normalized so their dot products compare fairly with the unit cardinals.
     * Unnormalized, (1,0,-1) has length 1.414 and would win too often.
     */
    private static Vec3 NE_VEC = new Vec3(1, 0, -1).normalize();
    private static Vec3 NW_VEC = new Vec3(-1, 0, -1).normalize();
    private static Vec3 SE_VEC = new Vec3(1, 0, 1).normalize();
    private static Vec3 SW_VEC = new Vec3(-1, 0, 1).normalize();
    private static List<Vec3> horz = List.of(NORTH_VEC, EAST_VEC, SOUTH_VEC, WEST_VEC);
    private static List<Vec3> horzInterCardinal = List.of(NORTH_VEC, EAST_VEC, SOUTH_VEC, WEST_VEC, NE_VEC, NW_VEC, SE_VEC, SW_VEC);
    private static List<Vec3> vert = List.of(UP_VEC, DOWN_VEC);
    
    /**
     * Picks the candidate with the largest dot product with the normalized input, i.e. the
     * smallest angle. For (3,0,-4), normalized (0.6,0,-0.8): north gives 0.8 and north-east gives
     * 0.99, so the result is "north-east" with inter-cardinals on and "north" with them off.
     */
    private String getVectorDirection(Vec3 input, boolean interCardinal) {
        Vec3 dir = input.normalize();
        // -2 is below any dot product of unit vectors (at least -1), so the first candidate is
        // always accepted.
        double dotMax = -2;
        Vec3 chosenHorzVec = null;
        List<Vec3> iterList = horz;
        if (interCardinal)
            iterList = horzInterCardinal;
        for (Vec3 horzVec : iterList) {
            double dot = dir.dot(horzVec);
            // Strict > means a tie keeps the earlier list entry. A vertical input's y part shrinks
            // every dot product by the same factor, so the choice follows the horizontal heading;
            // a purely vertical input gives all zeros, and north, listed first, wins.
            if (dot > dotMax) {
                dotMax = dot;
                chosenHorzVec = horzVec;
            }
        }
        if (chosenHorzVec == NORTH_VEC) return NORTH;
        if (chosenHorzVec == EAST_VEC) return EAST;
        if (chosenHorzVec == SOUTH_VEC) return SOUTH;
        if (chosenHorzVec == WEST_VEC) return WEST;
        if (chosenHorzVec == NE_VEC) return NORTH_EAST;
        if (chosenHorzVec == NW_VEC) return NORTH_WEST;
        if (chosenHorzVec == SE_VEC) return SOUTH_EAST;
        if (chosenHorzVec == SW_VEC) return SOUTH_WEST;
        return NULL;
    }
    
    /**
     * Chooses up or down from the sign of y; y of exactly 0 ties at 0, and up wins because it is
     * listed first.
     */
    private String getVerticalVectorDirection(Vec3 input) {
        Vec3 dir = input.normalize();
        double dotMax = -2;
        Vec3 chosenVertVec = null;
        for (Vec3 vertVec : vert) {
            double dot = dir.dot(vertVec);
            if (dot > dotMax) {
                dotMax = dot;
                chosenVertVec = vertVec;
            }
        }
        if (chosenVertVec == UP_VEC) return UP;
        if (chosenVertVec == DOWN_VEC) return DOWN;
        return NULL;
    }
    
    /**
     * Per-frame snapshot of one visible entity, built so the list can be sorted and drawn.
     */
    private static class TrackedEntity {
        Entity entity;
        public String name;
        public Vec3 vecTo;
        public int horzDistance;
        public int vertDistance;
        public int distance;
    }

    /**
     * Drops every tracked entity whose lowercase name is not in entityNameSet, unless a check that
     * picked it up (shiny, legendary, IVs) still holds under the new config. A null set leaves
     * everything tracked. Removal happens after the loop so the HashSet is not changed while it is
     * being iterated.
     */
    public static void cleanupUntrackedEntities() {
        if (trackedEntities == null || trackedEntities.isEmpty()) {
            return;
        }
        
        List<Entity> toRemove = new ArrayList<>();
        
        for (Entity tracked : trackedEntities) {
            String displayNameText = getDisplayName(tracked);
            String displayNameLower = displayNameText.toLowerCase();
            ShinyInfo si = shinyInfo.get(tracked);
            // An entity is kept if any stored reason still passes the current config. For example,
            // a stored ivPercent of 81 no longer keeps it once averageIvThreshold is raised to 90;
            // the name check below then decides.
            if (si != null && ((si.isTrackedShiny && CobbleSpawnTrackerConfig.trackerAutoShowShiny)
                    || (si.isTrackedLegendary && CobbleSpawnTrackerConfig.trackerAutoShowLegendary)
                    || (si.isTrackedHighIv && CobbleSpawnTrackerConfig.averageIvThreshold > 0 && si.ivPercent >= CobbleSpawnTrackerConfig.averageIvThreshold)
                    || (si.isTrackedPerfectIvCount && CobbleSpawnTrackerConfig.perfectIvCount > 0 && si.perfectIvCount >= CobbleSpawnTrackerConfig.perfectIvCount))) {
                continue;
            }
            if (CobbleSpawnTrackerConfig.entityNameSet != null && !CobbleSpawnTrackerConfig.entityNameSet.contains(displayNameLower)) {
                toRemove.add(tracked);
            }
        }
        
        if (!toRemove.isEmpty()) {
            for (Entity e : toRemove) {
                untrackEntity(e);
            }
        }
    }
    
    /**
     * Result holder for the owner check done inside cobble.exec.
     */
    private static class OwnedPokemonInfo {
        boolean isPlayerOwned = false;
    }
    
    /**
     * Result holders for the announce check: whether the entity is a PokemonEntity, and whether it
     * is ready to announce.
     */
    private static class IsCobbleInfo {
        boolean isCobble = false;
        boolean canAnnounce = false;
    }
    
    /**
     * A Pokémon is announced only once it has a Pokemon object and has lived at least this many
     * ticks.
     */
    private static int ANNOUNCE_DELAY_TIME_TICKS = 1;
    
    @SubscribeEvent
    public void renderOverlayEvent(RenderGuiEvent.Pre overlayEvent) {
        if (!CobbleSpawnTrackerConfig.SPEC.isLoaded()) {
            return;
        }
        
        // Announcing runs before the list checks below, so pending entities are announced even
        // when the list is hidden or a screen is open.
        if (trackedEntities != null && !trackedEntities.isEmpty()) {
            for (Entity tracked : trackedEntities) {
                if (tracked instanceof LivingEntity living) {
                    if (Boolean.TRUE.equals(newlyAdded.get(tracked))) {
			            IsCobbleInfo ici = new IsCobbleInfo();
			            cobble.exec(() -> {
			                if (tracked instanceof PokemonEntity pokemon) {
                                ici.isCobble = true;
			                    Pokemon p = pokemon.getPokemon();
                                // With a delay of 1, a Pokémon on its first tick (0 ticks lived)
                                // stays pending and is checked again on the next frame.
                                if (p != null && pokemon.getTicksLived() >= ANNOUNCE_DELAY_TIME_TICKS) {
                                    ici.canAnnounce = true;
			                    }
			                }
			            });
			            // A Pokémon that is not ready stays TRUE and is retried next frame.
			            if (ici.isCobble) {
                            if (ici.canAnnounce) {
                                ShinyInfo si = shinyInfo.get(tracked);
                                logAndAnnounce(tracked, getDisplayName(tracked), si);
                                newlyAdded.put(tracked, Boolean.FALSE);
                            }
			            } else {
			                // An entity the lambda did not mark as a PokemonEntity, e.g. one
			                // tracked by name, is announced on the first frame with no delay.
			                ShinyInfo si = shinyInfo.get(tracked);
	                    	logAndAnnounce(tracked, getDisplayName(tracked), si);
	                    	newlyAdded.put(tracked, Boolean.FALSE);
			            }
                    }
                }
            }
        }
        
        // The announcement pass above has run already; from here on only the on-screen list is
        // affected.
        if (!CobbleSpawnTrackerConfig.showTrackerList) {
            return;
        }
        
        if (CobbleSpawnTrackerConfig.hideDuringScreens && Minecraft.getInstance().screen != null) {
            return;
        }

        float verticalSpacing = CobbleSpawnTrackerConfig.trackerYSpacing;
        if (trackedEntities != null && !trackedEntities.isEmpty()) {
            Vec3 playerPos = Minecraft.getInstance().player.position();
            float verticalPos = CobbleSpawnTrackerConfig.trackerYLocation;
            float xPos = CobbleSpawnTrackerConfig.trackerXLocation;
            int guiWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
            int guiHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
            
            // Pushed here and popped at the end of this branch, so the scale and translation do
            // not carry over to other GUI drawing.
            overlayEvent.getGuiGraphics().pose().pushPose();
            {
                float textScale = CobbleSpawnTrackerConfig.trackerTextScale;
                if (textScale != 1) {
                    overlayEvent.getGuiGraphics().pose().scale(textScale, textScale, 1);
                    // Get current position, translate by how much needed to keep it the same
                    float unscaledXPos = guiWidth * xPos;
                    float scaledXPos = (guiWidth * xPos) * textScale;
                    float xPixelDiff = unscaledXPos - scaledXPos; // this is number of pixels that need to be translated (the difference between changed scale)
                    float unscaledYPos = guiHeight * verticalPos;
                    float scaledYPos = (guiHeight * verticalPos) * textScale;
                    float yPixelDiff = unscaledYPos - scaledYPos; // this is number of pixels that need to be translated (the difference between changed scale)
                    // scale translation back out since we are in a rescaled context
                    float positionMult = 1.0f / textScale;
                    float xTranslate = xPixelDiff * positionMult;
                    float yTranslate = yPixelDiff * positionMult;
                    overlayEvent.getGuiGraphics().pose().translate(xTranslate, yTranslate, 0);
                }
                
                // Removals are collected in toRemove and applied after the loop so the HashSet is
                // not changed while it is being iterated.
                List<TrackedEntity> trackerList = new ArrayList<>();
                List<Entity> toRemove = new ArrayList<>();
                for (Entity tracked : trackedEntities) {
                    if (tracked.isRemoved()) {
                        toRemove.add(tracked);
                        continue;
                    }
                    
                    // With this option on, entities in another level are hidden but stay tracked.
                    if (CobbleSpawnTrackerConfig.stopTrackingAcrossDimensions) {
                        if (tracked.level() != Minecraft.getInstance().level) {
                            continue;
                        }
                    }
                    
                    // Entities awaiting announcement are left out of the list until the pass above
                    // marks them FALSE.
                    if (Boolean.TRUE.equals(newlyAdded.get(tracked))) {
                        continue;
                    }
                    
                    OwnedPokemonInfo opi = new OwnedPokemonInfo();
                    if (CobbleSpawnTrackerConfig.trackerHideOwnedPokemon) {
                        cobble.exec(() -> {
                            if (tracked instanceof PokemonEntity pokemon) {
                                if (pokemon.getOwnerUUID() != null) {
                                    opi.isPlayerOwned = true;
                                }
                            }
                        });
                    }
                    if (opi.isPlayerOwned) {
                        continue;
                    }
                    
                    Vec3 entityPos = tracked.position();
                    Vec3 entityVec = entityPos.subtract(playerPos);
                    // Example: an offset of (3, -2.6, 4) gives horizontal 5, vertical
                    // |round(-2.6)| = 3 and total round(5.64) = 6.
                    int horzDistanceInteger = (int)Math.round(entityVec.horizontalDistance());
                    int vertDistanceInteger = (int)Math.abs(Math.round(entityVec.y));
                    int distanceInteger = (int)Math.round(entityVec.length()); 
                    // Out-of-range entities are only hidden for this frame; they stay tracked and
                    // come back when they are in range again.
                    if (horzDistanceInteger > CobbleSpawnTrackerConfig.trackerHorzMax ||
                        vertDistanceInteger > CobbleSpawnTrackerConfig.trackerVertMax)
                    {
                        continue;
                    }
                    TrackedEntity te = new TrackedEntity();
                    te.entity = tracked;
                    te.name = getDisplayName(tracked);
                    te.vecTo = entityVec;
                    te.horzDistance = horzDistanceInteger;
                    te.vertDistance = vertDistanceInteger;
                    te.distance = distanceInteger;
                    trackerList.add(te);
                    // Shared flag 6 follows showMobOutline on each frame for every listed entity.
                    if (CobbleSpawnTrackerConfig.showMobOutline) {
                        te.entity.setSharedFlag(6, true);
                    } else {
                        te.entity.setSharedFlag(6, false);
                    }
                }
                
                // Sorting is needed only with two or more entries. Distance order is ascending,
                // with names breaking ties; otherwise the order is by name alone.
                if (!trackerList.isEmpty() && trackerList.size() > 1) {
                    if (CobbleSpawnTrackerConfig.sortByDistance) {
                        trackerList.sort((te1, te2) -> {
                                if (te1.distance != te2.distance) {
                                    return te1.distance - te2.distance;
                                } else {
                                    return te1.name.compareTo(te2.name);
                                }
                        });
                    } else {
                        trackerList.sort((te1, te2) -> {
                                return te1.name.compareTo(te2.name);
                        });
                    }
                }
        
                if (trackerList != null && !trackerList.isEmpty()) {
                    // Optional header line with the player's view direction. It takes one spacing
                    // step, which pushes the entity lines down.
                    if (CobbleSpawnTrackerConfig.showCurrentFacing) {
                        Vec3 viewVec = Minecraft.getInstance().player.getViewVector(1.0f);
                        String displayText = "Player facing: " + this.getVectorDirection(viewVec, CobbleSpawnTrackerConfig.showInterCardinals);
                        MutableComponent component = MutableComponent.create(
                            new PlainTextContents.LiteralContents(displayText)).withStyle(
                                    Style.EMPTY.withColor(TextColor.fromRgb(0xFFFFFF)));
                        overlayEvent.getGuiGraphics().drawString(
                            Minecraft.getInstance().font, 
                            component, 
                            (int)(guiWidth * xPos), (int)(guiHeight * verticalPos), 0, true);
                        verticalPos += verticalSpacing;
                    }
                    
                    // Counts drawn lines for the trackerMaxEntityCount cap; a cap of 0 or less
                    // means no limit.
                    int entityCounter = 0;
                    for (TrackedEntity te : trackerList) {
                        entityCounter++;
                        if (CobbleSpawnTrackerConfig.dirtyConfig) {
                            if (CobbleSpawnTrackerConfig.showMobOutline) {
                                te.entity.setSharedFlag(6, true);
                            } else {
                                te.entity.setSharedFlag(6, false);
                            }
                        }
                        String verticalText = "";
                        // Vertical offset is shown only from trackerVertDistThreshold blocks
                        // upward. With threshold 3 and an offset of (3,-2.6,4), the line reads
                        // "<name>: 5 blocks south-east, 3 blocks down" when inter-cardinals are
                        // on.
                        if (te.vertDistance >= CobbleSpawnTrackerConfig.trackerVertDistThreshold) {
                            verticalText = ", " + te.vertDistance + " blocks " + this.getVerticalVectorDirection(te.vecTo);
                        }
                        
                        // Shiny state and aspects are read live each frame, not from the stored
                        // ShinyInfo, so "Shiny " shows even when trackerAutoShowShiny is off.
                        final ShinyInfo si = new ShinyInfo();
                        String sPrefix = "";
			            String[] aspectPrefix = {""};
			            cobble.exec(() -> {
			                Entity entity = te.entity;
			                if (entity instanceof PokemonEntity pokemon) {
			                    Pokemon p = pokemon.getPokemon();
			                    if (p != null) {
			                        Set<String> aspects = p.getAspects();
			                        if (aspects != null && aspects.contains(SHINY)) {
			                            si.isTrackedShiny = true;
			                        }
			                        aspectPrefix[0] = getAspectPrefix(p);
			                    }
			                }
			            });
			            if (si.isTrackedShiny) {
                            sPrefix = "Shiny ";
                        }
                        // IV tags use the current IvSyncStore data and current thresholds, e.g. "
                        // [81% IV]" and " [4/6 IV]"; with no synced data, no tag is added.
                        String ivSuffix = "";
                        IvSyncStore.SyncedIvs synced = IvSyncStore.get(te.entity.getId());
                        if (synced != null) {
                            int ivPercent = getIvPercent(synced.ivTotal());
                            if (CobbleSpawnTrackerConfig.averageIvThreshold > 0 && ivPercent >= CobbleSpawnTrackerConfig.averageIvThreshold) {
                                ivSuffix += " [" + ivPercent + "% IV]";
                            }
                            if (CobbleSpawnTrackerConfig.perfectIvCount > 0 && synced.perfectIvCount() >= CobbleSpawnTrackerConfig.perfectIvCount) {
                                ivSuffix += " [" + synced.perfectIvCount() + "/6 IV]";
                            }
                        }
                        
                        String displayText = sPrefix + aspectPrefix[0] + te.name + ": " + te.horzDistance + " blocks " + this.getVectorDirection(te.vecTo, CobbleSpawnTrackerConfig.showInterCardinals) + verticalText + ivSuffix;
                        MutableComponent component = MutableComponent.create(
                            new PlainTextContents.LiteralContents(displayText)).withStyle(
                                    Style.EMPTY.withColor(TextColor.fromRgb(0xFFFFFF)));
                        overlayEvent.getGuiGraphics().drawString(
                            Minecraft.getInstance().font, 
                                component, 
                                (int)(guiWidth * xPos), (int)(guiHeight * verticalPos), 0, true);
                        verticalPos += verticalSpacing;
                        
                        if (CobbleSpawnTrackerConfig.trackerMaxEntityCount > 0 && entityCounter >= CobbleSpawnTrackerConfig.trackerMaxEntityCount) {
                            break;
                        }
                    }
                }
                
                // Cleared only after a full frame has applied the flag to the listed entities.
                if (CobbleSpawnTrackerConfig.dirtyConfig) {
                    CobbleSpawnTrackerConfig.dirtyConfig = false;
                }
                
                // Removed entities are untracked only here, in the render pass, and only while the
                // list is being shown.
                if (!toRemove.isEmpty()) {
                    for (Entity e : toRemove) {
                        untrackEntity(e);
                    }
                }
            }
            overlayEvent.getGuiGraphics().pose().popPose();
        }
    }
    
    /**
     * An entity still in the world gets flag 6 cleared. A removed one instead has its IvSyncStore
     * entry dropped by id. Either way it leaves the set, the name cache and the pending map.
     */
    private static void untrackEntity(Entity e) {
        if (e != null) {
            if (!e.isRemoved()) {
                e.setSharedFlag(6, false);
            } else {
                IvSyncStore.remove(e.getId());
            }
        }
        trackedEntities.remove(e);
        cachedDisplayNames.remove(e);
        newlyAdded.remove(e);
    }
    
    public static class ClientModEvents
    {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event)
        {
        }
    }
}
