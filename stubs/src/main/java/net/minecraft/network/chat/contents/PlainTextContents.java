package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Stand-in for Minecraft's PlainTextContents: literal text. */
public interface PlainTextContents extends ComponentContents {
  record LiteralContents(String text) implements PlainTextContents {}
}
