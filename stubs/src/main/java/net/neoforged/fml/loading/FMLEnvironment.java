package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for NeoForge's FMLEnvironment: the dist the loader set. */
public final class FMLEnvironment {
  public static Dist dist;

  private FMLEnvironment() {}
}
