package com.landabex.cobble_spawn_tracker;

import net.neoforged.fml.ModList;

/**
 * Keeps Cobblemon classes from being touched when the cobblemon mod is not installed.
 */
public class CobbleCompat {
  public boolean isLoaded() {
    return ModList.get().isLoaded("cobblemon");
  }

  /**
   * Runs Cobblemon-only code, and only when Cobblemon is loaded.
   */
  public void exec(Runnable cobblemonCode) {
    if (isLoaded()) {
      cobblemonCode.run();
    }
  }
}
