package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style: the text colour. */
public record Style(TextColor color) {
  public static final Style EMPTY = new Style(null);

  public Style withColor(TextColor color) {
    return new Style(color);
  }
}
