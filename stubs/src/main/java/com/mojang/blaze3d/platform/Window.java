package com.mojang.blaze3d.platform;

/** Stand-in for the game window: its size in GUI-scaled pixels. */
public class Window {
  private final int guiScaledWidth;
  private final int guiScaledHeight;

  public Window(int guiScaledWidth, int guiScaledHeight) {
    this.guiScaledWidth = guiScaledWidth;
    this.guiScaledHeight = guiScaledHeight;
  }

  public int getGuiScaledWidth() {
    return guiScaledWidth;
  }

  public int getGuiScaledHeight() {
    return guiScaledHeight;
  }
}
