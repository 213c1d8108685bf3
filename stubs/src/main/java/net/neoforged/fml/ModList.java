package net.neoforged.fml;

import java.util.Set;

/** Stand-in for NeoForge's ModList: the ids of the loaded mods, set by the loader. */
public class ModList {
  private static ModList instance;
  private final Set<String> modIds;

  private ModList(Set<String> modIds) {
    this.modIds = modIds;
  }

  public static void of(Set<String> modIds) {
    instance = new ModList(modIds);
  }

  public static ModList get() {
    return instance;
  }

  public boolean isLoaded(String modId) {
    return modIds.contains(modId);
  }
}
