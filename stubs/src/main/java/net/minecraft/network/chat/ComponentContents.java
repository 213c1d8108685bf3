package net.minecraft.network.chat;

/** Stand-in for Minecraft's ComponentContents: what a component shows. */
public interface ComponentContents {
  String text();
}
