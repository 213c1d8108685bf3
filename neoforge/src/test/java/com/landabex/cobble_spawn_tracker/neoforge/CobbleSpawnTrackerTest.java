package com.landabex.cobble_spawn_tracker.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the host on both parts' class folders, as in a development run, and plays a script. */
class CobbleSpawnTrackerTest {
  /**
   * This is the line LocalPlayer prints as location, volume and pitch. The tests expect it right
   * after a discovery chat line.
   */
  private static final String BELL = "[SOUND] minecraft:block.bell.use 3.0 1.5";

  /**
   * Each test gets a new empty directory, so the config file the Host writes under config/ never
   * carries over to another test.
   */
  @TempDir
  Path gameDir;

  private Host start(boolean cobblemon) throws Exception {
    // The paths are relative, so the tests must run from the neoforge module with both modules
    // compiled. The flag decides whether "cobblemon" is in the ModList.
    return new Host(List.of(Path.of("../cobblespawntracker/target/classes"), Path.of("target/classes")),
        gameDir, cobblemon);
  }

  /** What the host prints while it plays the script. */
  private static List<String> play(Host host, String... script) {
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    try {
      Stream.of(script).forEach(host::run);
    } finally {
      System.setOut(stdout);
    }
    return printed.toString(StandardCharsets.UTF_8).lines().toList();
  }

  private static List<String> only(String kind, List<String> printed) {
    return printed.stream().filter(line -> line.startsWith(kind)).toList();
  }

  /** The mod's IvSyncStore entry for that entity, as the mod's own classes hold it. */
  private static String syncedIvs(Host host, int entityId) throws Exception {
    // The class is loaded through host.mods, so it is the one the mod used, with the same static
    // map. String.valueOf turns a missing entry into "null" and a record into its toString.
    return String.valueOf(host.mods.loadClass("com.landabex.cobble_spawn_tracker.IvSyncStore")
        .getMethod("get", int.class).invoke(null, entityId));
  }

  @Test
  void ivSyncStoresThePokemonsTotalAndPerfectCount() throws Exception {
    Host host = start(true);
    play(host, "spawn 1 cobblemon:pokemon Ponyta 0 0 5 ivs=31,31,31,0,0,0", "spawn 2 minecraft:zombie Zombie 0 0 6");
    // 31 + 31 + 31 + 0 + 0 + 0 = 93, and three IVs are 31. The zombie is no Pokémon, so it has no
    // entry.
    assertEquals("SyncedIvs[ivTotal=93, perfectIvCount=3]", syncedIvs(host, 1));
    assertEquals("null", syncedIvs(host, 2));
  }

  @Test
  void discoveryAnnouncesOnceWithPrefixesAndIvSuffixesButNotOwned() throws Exception {
    // Ponyta has 124 of 186 IV points, which is 66.7% and rounds to 67, passing 50; its 4 perfect
    // IVs pass 3. The shiny Eevee is owned and Pidgey meets nothing, so only one chat line and one
    // bell appear over both ticks.
    List<String> printed = play(start(true), "config average_iv_threshold 50", "config perfect_iv_count 3",
        "spawn 1 cobblemon:pokemon Ponyta 0 0 5 legendary shiny aspects=galarian-form ivs=31,31,31,31,0,0",
        "spawn 2 cobblemon:pokemon Eevee 0 0 6 shiny owned", "spawn 3 cobblemon:pokemon Pidgey 0 0 7",
        "tick", "frame", "tick", "frame");
    assertEquals(List.of("[CHAT] Legendary Shiny Galarian Form Ponyta detected! (67% IV) (4/6 perfect IVs)", BELL),
        printed.stream().filter(line -> line.startsWith("[CHAT]") || line.startsWith("[SOUND]")).toList());
  }

  @Test
  void trackingByNameIgnoresCaseAndCachesOnlyTrackedNames() throws Exception {
    Host host = start(true);
    // The listed "zOMBIE" matches the entity named Zombie, while the unlisted Skeleton gives no
    // chat line.
    List<String> printed = play(host, "config name_list [\"zOMBIE\"]", "spawn 1 minecraft:zombie Zombie 0 0 5",
        "spawn 2 minecraft:skeleton Skeleton 0 0 6", "tick", "frame");
    assertTrue(printed.containsAll(List.of("[CHAT] Zombie detected!", "[HUD] 51,161 x0.7 Zombie: 5 blocks south")));
    // The private static map is read with setAccessible and get(null). One entry means only the
    // zombie's name was cached.
    Field names = host.mods.loadClass("com.landabex.cobble_spawn_tracker.CobbleSpawnTrackerClient")
        .getDeclaredField("cachedDisplayNames");
    names.setAccessible(true);
    assertEquals(1, ((Map<?, ?>) names.get(null)).size());
  }

  @Test
  void hudListsTheNearestInRangeFromTheAnchorAndHidesBehindScreens() throws Exception {
    Host host = start(true);
    // The horizontal distances are Skeleton 7.1, Zombie 10, Creeper 42.4 at the 20-block vertical
    // limit, and Husk 45. Wolf at 46 and Spider at 30 up are out of range, Ghast is in the nether,
    // and Witch is removed before the frame. A count limit of 3 keeps the three nearest and drops
    // Husk.
    List<String> printed = play(host,
        "config name_list [\"Zombie\", \"Skeleton\", \"Creeper\", \"Husk\", \"Wolf\", \"Spider\", \"Witch\", \"Ghast\"]",
        "config max_horizontal_track_distance 45", "config max_vertical_track_distance 20",
        "config tracker_max_entity_count 3", "player 0 0 0 180 0",
        "spawn 1 minecraft:zombie Zombie 0 0 -10", "spawn 2 minecraft:skeleton Skeleton 5 5 5",
        "spawn 3 minecraft:creeper Creeper 30 20 30", "spawn 4 minecraft:husk Husk 0 20 45",
        "spawn 5 minecraft:wolf Wolf 46 0 0", "spawn 6 minecraft:spider Spider 0 30 2",
        "spawn 7 minecraft:witch Witch 0 0 1", "dimension the_nether", "spawn 8 minecraft:ghast Ghast 1 0 0",
        "tick", "dimension overworld", "tick", "remove 7", "frame");
    assertEquals(List.of("[HUD] 51,156 x0.7 Player facing: north",
        "[HUD] 51,161 x0.7 Skeleton: 7 blocks south-east, 5 blocks up",
        "[HUD] 51,167 x0.7 Zombie: 10 blocks north",
        "[HUD] 51,172 x0.7 Creeper: 42 blocks south-east, 20 blocks up"), only("[HUD]", printed));
    // The config screen opened from the mod list hides the HUD, and closing it brings back the
    // same four lines.
    assertEquals(List.of(), only("[HUD]", play(host, "config tracker_hide_during_screens true", "modlist", "frame")));
    assertEquals(4, only("[HUD]", play(host, "close", "frame")).size());
  }

  @Test
  void listedEntitiesGlowWhileOutlinesAreOnUntilUntracked() throws Exception {
    // Glow follows both switches: on when tracked, off with outlines off, on again, then off once
    // the list is emptied.
    List<String> printed = play(start(true), "config name_list [\"Zombie\"]", "spawn 1 minecraft:zombie Zombie 0 0 5",
        "tick", "frame", "config show_mob_outline false", "frame", "config show_mob_outline true", "frame",
        "config name_list []", "frame");
    assertEquals(List.of("[GLOW] 1 on", "[GLOW] 1 off", "[GLOW] 1 on", "[GLOW] 1 off"), only("[GLOW]", printed));
  }

  @Test
  void configScreenOpensFromF8WithoutAScreenAndFromTheModListOverTheOpenOne() throws Exception {
    // 297 is the GLFW code of F8. The second F8 press, made while the screen is open, prints no
    // [SCREEN] line. The mod list then opens a screen with the open one as parent.
    assertEquals(List.of("[SCREEN] ConfigurationScreen(cobble_spawn_tracker, parent none)",
        "[SCREEN] ConfigurationScreen(cobble_spawn_tracker, parent ConfigurationScreen(cobble_spawn_tracker, parent none))"),
        play(start(true), "key 297", "tick", "key 297", "tick", "modlist"));
  }

  @Test
  void configReloadUntracksNamesTakenOutAndBringsValuesIntoRange() throws Exception {
    Host host = start(true);
    play(host, "config name_list [\"Zombie\", \"Husk\"]", "spawn 1 minecraft:zombie Zombie 0 0 5",
        "spawn 2 minecraft:husk Husk 0 0 6", "spawn 3 cobblemon:pokemon Ponyta 0 0 7 shiny", "tick", "frame");
    // Dropping Zombie turns its glow off. The shiny Ponyta stays on the HUD although it is
    // unlisted. Scale 5 becomes 2.0, both in the HUD and in the file.
    assertEquals(List.of("[GLOW] 1 off", "[HUD] 51,156 x2.0 Player facing: south",
        "[HUD] 51,170 x2.0 Husk: 6 blocks south", "[HUD] 51,186 x2.0 Shiny Ponyta: 7 blocks south"),
        play(host, "config name_list [\"Husk\"]", "config tracker_text_scale 5", "tick", "frame"));
    assertTrue(Files.readString(gameDir.resolve("config/cobble_spawn_tracker-common.toml"))
        .contains("tracker_text_scale = 2.0"));
  }

  @Test
  void logoutForgetsTrackedEntitiesAndSyncedIvs() throws Exception {
    Host host = start(true);
    play(host, "config name_list [\"Ponyta\"]", "spawn 1 cobblemon:pokemon Ponyta 0 0 5 ivs=31,31,31,31,31,31",
        "tick", "frame");
    assertNotEquals("null", syncedIvs(host, 1));
    // After logout a frame prints nothing, and the synced IVs are gone.
    assertEquals(List.of(), play(host, "logout", "frame"));
    assertEquals("null", syncedIvs(host, 1));
  }

  @Test
  void withoutCobblemonPokemonAreNeitherCheckedNorSyncedButNamesStillTrack() throws Exception {
    Host host = start(false);
    // Without Cobblemon, the shiny, legendary, perfect Ponyta gets no chat, glow or HUD line and
    // no IV entry. The listed zombie is still handled as usual.
    assertEquals(List.of("[CHAT] Zombie detected!", BELL, "[GLOW] 2 on", "[HUD] 51,156 x0.7 Player facing: south",
        "[HUD] 51,161 x0.7 Zombie: 6 blocks south"),
        play(host, "config name_list [\"Zombie\"]",
            "spawn 1 cobblemon:pokemon Ponyta 0 0 5 shiny legendary ivs=31,31,31,31,31,31",
            "spawn 2 minecraft:zombie Zombie 0 0 6", "tick", "frame"));
    assertEquals("null", syncedIvs(host, 1));
  }

  @Test
  void directionsPickTheClosestHeadingAndTiesGoToTheFirst() throws Exception {
    Host host = start(true);
    // Yaw 45 is south-west. The zombie at (5, -4, -5) is 7.07 blocks away to the north-east and 4
    // blocks down.
    assertEquals(List.of("[HUD] 51,156 x0.7 Player facing: south-west",
        "[HUD] 51,161 x0.7 Zombie: 7 blocks north-east, 4 blocks down"),
        only("[HUD]", play(host, "config name_list [\"Zombie\"]", "config tracker_vertical_distance_threshold 0",
            "player 0 0 0 45 0", "spawn 1 minecraft:zombie Zombie 5 -4 -5", "tick", "frame")));
    // Without inter-cardinals, north-east is a tie that north wins; level ground is a tie that up wins.
    assertEquals(List.of("[HUD] 51,156 x0.7 Player facing: west", "[HUD] 51,161 x0.7 Zombie: 7 blocks north, 0 blocks up"),
        only("[HUD]", play(host, "config show_inter_cardinals false", "player 0 -4 0 90 0", "frame")));
  }

  @Test
  void ivPercentRoundsToTheNearestAndTheThresholdIncludesItself() throws Exception {
    // Ponyta has 150 of 186, which is 80.6% and rounds to 81, meeting the threshold of 81. Pidgey
    // has 149 of 186, which is 80.1% and rounds to 80, so it is not announced.
    List<String> printed = play(start(true), "config average_iv_threshold 81",
        "spawn 1 cobblemon:pokemon Ponyta 0 0 5 ivs=31,31,31,31,26,0",
        "spawn 2 cobblemon:pokemon Pidgey 0 0 6 ivs=31,31,31,31,25,0", "tick", "frame");
    assertEquals(List.of("[CHAT] Ponyta detected! (81% IV)"), only("[CHAT]", printed));
    assertTrue(printed.contains("[HUD] 51,161 x0.7 Ponyta: 5 blocks south [81% IV]"));
  }

  @Test
  void aspectsBecomeCapitalisedWordsWithRunsOfSeparatorsFolded() throws Exception {
    // The Host splits the aspects on commas into "--alolan__form-", "-" and "_x". The lone "-"
    // adds nothing, and each run of - or _ becomes one space between capitalised words.
    assertEquals(List.of("[CHAT] Shiny Alolan Form X Vulpix detected!"), only("[CHAT]", play(start(true),
        "spawn 1 cobblemon:pokemon Vulpix 0 0 5 shiny aspects=--alolan__form-,-,_x", "tick", "frame")));
  }
}
