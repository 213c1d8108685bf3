package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's ModConfig: a registered spec and its file, modid-type.toml. */
public class ModConfig {
  public enum Type { COMMON }

  private final ModConfigSpec spec;
  private final String fileName;

  public ModConfig(Type type, ModConfigSpec spec, String modId) {
    this.spec = spec;
    this.fileName = modId + "-" + type.name().toLowerCase() + ".toml";
  }

  public ModConfigSpec getSpec() {
    return spec;
  }

  public String getFileName() {
    return fileName;
  }
}
