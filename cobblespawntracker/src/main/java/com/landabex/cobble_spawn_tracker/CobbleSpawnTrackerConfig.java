/*
 * Client-only tracker settings. Every option is defined on one shared ModConfigSpec builder, and
 * SPEC is built from them. On a config load or reload, reinit copies each value into public static
 * fields that other code reads directly. It then raises dirtyConfig and calls
 * CobbleSpawnTrackerClient.cleanupUntrackedEntities. Until the first load runs reinit, those
 * fields hold Java defaults: entityNameSet is null, booleans are false and numbers are zero.
 */
package com.landabex.cobble_spawn_tracker;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

/**
 * With Dist.CLIENT these handlers are registered only on the physical client, so a dedicated
 * server never runs reinit from here.
 */
@EventBusSubscriber(modid = CobbleSpawnTracker.MODID, value = Dist.CLIENT)
public class CobbleSpawnTrackerConfig {
  private static final Logger LOGGER = LogUtils.getLogger();

  /**
   * Static fields initialize in source order. BUILDER must therefore exist before every option
   * below, and only options defined before SPEC is built end up in the spec.
   */
  private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

  /**
   * Defaults to an empty list, and the validator accepts every element, so any string may be
   * listed.
   */
  private static final ModConfigSpec.ConfigValue<List<? extends String>> NAME_LIST = BUILDER
    .comment("List of mob names to track")
    .defineListAllowEmpty("name_list", new ArrayList<>(), () -> "", x -> true);

  private static final ModConfigSpec.BooleanValue SHOW_CURRENT_FACING = BUILDER
    .comment("Show player facing direction on tracker")
    .define("show_current_facing", true);

  private static final ModConfigSpec.BooleanValue SHOW_INTER_CARDINALS = BUILDER
    .comment("Show inter-cardinal directions")
    .define("show_inter_cardinals", true);
  
  private static final ModConfigSpec.BooleanValue SHOW_MOB_OUTLINE = BUILDER
    .comment("Render an outline on the target mob")
    .define("show_mob_outline", true);

  private static final ModConfigSpec.BooleanValue SHOW_SYSTEM_TEXT_ON_DISCOVERY = BUILDER
    .comment("Show system text on discovery")
    .define("show_system_text_on_discovery", true);

  private static final ModConfigSpec.BooleanValue SHOW_TRACKER_LIST = BUILDER
    .comment("Show tracker list")
    .define("show_tracker_list", true);

  /**
   * Limited to 0.0–1.0 by the spec; reinit narrows it to float.
   */
  private static final ModConfigSpec.ConfigValue<Double> TRACKER_SCREEN_X = BUILDER
    .comment("Tracker screen x-location")
    .defineInRange("tracker_screen_x", 0.12, 0.0, 1.0);

  private static final ModConfigSpec.ConfigValue<Double> TRACKER_SCREEN_Y = BUILDER
    .comment("Tracker screen y-location")
    .defineInRange("tracker_screen_y", 0.65, 0.0, 1.0);

  /**
   * Unlike the position options, spacing may be negative, down to -1.0.
   */
  private static final ModConfigSpec.ConfigValue<Double> TRACKER_Y_SPACING = BUILDER
    .comment("Tracker text y-spacing")
    .defineInRange("tracker_y_spacing", 0.032, -1.0, 1.0);

  /**
   * Defined without a range, so any integer, negatives included, passes validation. The same holds
   * for both max-distance options and the max entity count.
   */
  private static final ModConfigSpec.ConfigValue<Integer> TRACKER_VERTICAL_DISTANCE_THRESHOLD = BUILDER
    .comment("Tracker vertical distance threshold")
    .define("tracker_vertical_distance_threshold", 3);

  private static final ModConfigSpec.ConfigValue<Integer> MAX_HORIZONTAL_TRACK_DISTANCE = BUILDER
    .comment("Max horizontal track distance")
    .define("max_horizontal_track_distance", 99999);
  
  private static final ModConfigSpec.ConfigValue<Integer> MAX_VERTICAL_TRACK_DISTANCE = BUILDER
    .comment("Max vertical track distance")
    .define("max_vertical_track_distance", 99999);
  
  private static final ModConfigSpec.BooleanValue TRACKER_SORT_BY_DISTANCE = BUILDER
    .comment("Tracker sort by distance")
    .define("tracker_sort_by_distance", true);
  
  private static final ModConfigSpec.BooleanValue TRACKER_HIDE_DURING_SCREENS = BUILDER
    .comment("Tracker hide during screens")
    .define("tracker_hide_during_screens", false);
  
  private static final ModConfigSpec.ConfigValue<Integer> TRACKER_MAX_ENTITY_COUNT = BUILDER
    .comment("Tracker max entity count")
    .define("tracker_max_entity_count", 0);
  
  private static final ModConfigSpec.ConfigValue<Double> TRACKER_TEXT_SCALE = BUILDER
    .comment("Tracker text scale")
    .defineInRange("tracker_text_scale", 0.7, 0.01, 2.0);

  private static final ModConfigSpec.BooleanValue TRACKER_AUTO_SHOW_SHINY = BUILDER
    .comment("Tracker auto show shiny")
    .define("tracker_auto_show_shiny", true);
  
  private static final ModConfigSpec.BooleanValue TRACKER_AUTO_SHOW_LEGENDARY = BUILDER
    .comment("Tracker auto show legendary")
    .define("tracker_auto_show_legendary", true);
  
  /**
   * Both IV options use defineInRange, so values outside 0–100 and 0–6 fail validation.
   */
  private static final ModConfigSpec.ConfigValue<Integer> AVERAGE_IV_THRESHOLD = BUILDER
    .comment("(REQUIRES SERVER INSTALL) Track any Pokemon whose average IV percentage is at or above this value (100 = perfect 6/6 IVs). Set to 0 to disable.")
    .defineInRange("average_iv_threshold", 0, 0, 100);

  private static final ModConfigSpec.ConfigValue<Integer> PERFECT_IV_COUNT = BUILDER
    .comment("(REQUIRES SERVER INSTALL) Track any Pokemon that has at least this many perfect (31) individual IVs. Range 0-6. Set to 0 to disable.")
    .defineInRange("perfect_iv_count", 0, 0, 6);

  private static final ModConfigSpec.BooleanValue TRACKER_HIDE_OWNED_POKEMON = BUILDER
    .comment("Tracker hide owned pokemon")
    .define("tracker_hide_owned_pokemon", true);

  private static final ModConfigSpec.BooleanValue TRACKER_STOP_TRACKING_ACROSS_DIMENSIONS = BUILDER
    .comment("Tracker stop tracking across dimensions")
    .define("tracker_stop_tracking_across_dimensions", true);

  private static final ModConfigSpec.BooleanValue PLAY_SOUND_ON_DISCOVERY = BUILDER
    .comment("Play sound on discovery")
    .define("play_sound_on_discovery", true);
	  
  /**
   * Must stay after every define, since later options would not be part of the built spec.
   */
  static final ModConfigSpec SPEC = BUILDER.build();
  
  /**
   * Set to true on every reinit, even when nothing changed; nothing in this class sets it back to
   * false.
   */
  public static boolean dirtyConfig = false;

  /**
   * Lowercased copies of name_list.
   */
  public static Set<String> entityNameSet;
  public static boolean showCurrentFacing;
  public static boolean showInterCardinals;
  public static boolean showMobOutline;
  public static boolean showSystemTextOnDiscovery;
  public static boolean showTrackerList;
  /**
   * Float copies of the Double options, narrowed in reinit.
   */
  public static float trackerXLocation;
  public static float trackerYLocation;
  public static float trackerYSpacing;
  public static int trackerVertDistThreshold;
  public static int trackerHorzMax;
  public static int trackerVertMax;
  public static boolean sortByDistance;
  public static boolean hideDuringScreens;
  public static int trackerMaxEntityCount;
  public static float trackerTextScale;
  public static boolean trackerAutoShowShiny;
  public static boolean trackerAutoShowLegendary;
  public static int averageIvThreshold;
  public static int perfectIvCount;
  public static boolean trackerHideOwnedPokemon;
  public static boolean stopTrackingAcrossDimensions;
  public static boolean playSoundOnDiscovery;
  
  public static final String LOG_PREFIX = "[CobbleSpawnTracker]: ";
  
  /**
   * The whole body runs in one try block. An exception partway through leaves the later fields
   * with their previous values, and the error is logged, never rethrown.
   */
  public static void reinit() {
    try {
      LOGGER.debug(LOG_PREFIX + "Load Configuration");

      // Lowercasing into a set merges entries that differ only in case: "Eevee" and "eevee" become
      // one entry.
      entityNameSet = NAME_LIST.get().stream().map(String::toLowerCase).collect(Collectors.toSet());
      if (entityNameSet == null || entityNameSet.isEmpty()) {
        LOGGER.debug(LOG_PREFIX + "Name list is empty!");
      }
      else {
        for (String name : entityNameSet) {
          LOGGER.debug(LOG_PREFIX + "Tracking by name: " + name);
        }
      }
      dirtyConfig = true;
      showCurrentFacing = SHOW_CURRENT_FACING.get();
      showInterCardinals = SHOW_INTER_CARDINALS.get();
      showMobOutline = SHOW_MOB_OUTLINE.get();
      showSystemTextOnDiscovery = SHOW_SYSTEM_TEXT_ON_DISCOVERY.get();
      showTrackerList = SHOW_TRACKER_LIST.get();
      trackerXLocation = TRACKER_SCREEN_X.get().floatValue();
      trackerYLocation = TRACKER_SCREEN_Y.get().floatValue();
      trackerYSpacing = TRACKER_Y_SPACING.get().floatValue();
      trackerVertDistThreshold = TRACKER_VERTICAL_DISTANCE_THRESHOLD.get();
      trackerHorzMax = MAX_HORIZONTAL_TRACK_DISTANCE.get();
      trackerVertMax = MAX_VERTICAL_TRACK_DISTANCE.get();
      sortByDistance = TRACKER_SORT_BY_DISTANCE.get();
      hideDuringScreens = TRACKER_HIDE_DURING_SCREENS.get();
      trackerMaxEntityCount = TRACKER_MAX_ENTITY_COUNT.get();
      trackerTextScale = TRACKER_TEXT_SCALE.get().floatValue();
      trackerAutoShowShiny = TRACKER_AUTO_SHOW_SHINY.get();
      trackerAutoShowLegendary = TRACKER_AUTO_SHOW_LEGENDARY.get();
      averageIvThreshold = AVERAGE_IV_THRESHOLD.get();
      perfectIvCount = PERFECT_IV_COUNT.get();
      trackerHideOwnedPokemon = TRACKER_HIDE_OWNED_POKEMON.get();
      stopTrackingAcrossDimensions = TRACKER_STOP_TRACKING_ACROSS_DIMENSIONS.get();
      playSoundOnDiscovery = PLAY_SOUND_ON_DISCOVERY.get();
      
      // Runs last so the cleanup sees every field already updated.
      CobbleSpawnTrackerClient.cleanupUntrackedEntities();
    }
    catch (Exception ex) {
      LOGGER.error("Error initializing config", ex);
    }
  }

  @SubscribeEvent
  public static void onConfigReloaded(final ModConfigEvent.Reloading event) {
    // Reloading is skipped while SPEC is not loaded, so no option is read from an unloaded spec.
    if (SPEC.isLoaded()) {
      reinit();
    }
  }
  /**
   * Unlike the reload handler, this one does not check SPEC.isLoaded(); it takes only the loading
   * event.
   */
  @SubscribeEvent
  static void onLoad(final ModConfigEvent.Loading event) {
    reinit();
  }
}
