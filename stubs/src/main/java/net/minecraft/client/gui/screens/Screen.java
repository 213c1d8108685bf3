package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

/** Stand-in for Minecraft's Screen. */
public class Screen {
  public void onClose() {
    Minecraft.getInstance().setScreen(null);
  }

  /**
   * This prints the class name, whereas Minecraft's Screen keeps Object's toString.
   */
  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
