package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Stand-in for NeoForge's IConfigScreenFactory: makes the screen behind the mod list's Config button. */
public interface IConfigScreenFactory {
  Screen createScreen(ModContainer container, Screen modListScreen);
}
