package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's SoundEvents: the sounds the mod plays. */
public final class SoundEvents {
  public static final SoundEvent BELL_BLOCK =
      new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "block.bell.use"));

  private SoundEvents() {}
}
