package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/** Stand-in for the Minecraft client; the last one made is the instance. Prints screen changes. */
public class Minecraft {
  private static Minecraft instance;
  private final Window window = new Window(427, 240);
  public final Font font = new Font();
  public Screen screen;
  public LocalPlayer player;
  public ClientLevel level;

  public Minecraft() {
    instance = this;
  }

  public static Minecraft getInstance() {
    return instance;
  }

  public Window getWindow() {
    return window;
  }

  /**
   * This only stores and prints the screen; the game's setScreen also removes the old screen and
   * initialises the new one.
   */
  public void setScreen(Screen screen) {
    this.screen = screen;
    System.out.println("[SCREEN] " + (screen == null ? "none" : screen));
  }
}
