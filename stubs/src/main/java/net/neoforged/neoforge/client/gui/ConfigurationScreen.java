package net.neoforged.neoforge.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Stand-in for NeoForge's ConfigurationScreen: a mod's config screen, which returns to its parent on close. */
public class ConfigurationScreen extends Screen {
  private final ModContainer mod;
  private final Screen parent;

  public ConfigurationScreen(ModContainer mod, Screen parent) {
    this.mod = mod;
    this.parent = parent;
  }

  @Override
  public void onClose() {
    Minecraft.getInstance().setScreen(parent);
  }

  @Override
  public String toString() {
    return "ConfigurationScreen(" + mod.getModId() + ", parent " + (parent == null ? "none" : parent) + ")";
  }
}
