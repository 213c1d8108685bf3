package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's InputConstants: the kinds of input. */
public final class InputConstants {
  public enum Type { KEYSYM }

  private InputConstants() {}
}
