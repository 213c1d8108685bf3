package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component: a piece of chat text. */
public interface Component {
  String getString();

  static MutableComponent literal(String text) {
    return MutableComponent.create(new net.minecraft.network.chat.contents.PlainTextContents.LiteralContents(text));
  }
}
