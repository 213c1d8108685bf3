/*
 * withStyle replaces the style, where Minecraft merges it into the old one.
 */
package net.minecraft.network.chat;

/** Stand-in for Minecraft's MutableComponent: contents with a style. */
public class MutableComponent implements Component {
  private final ComponentContents contents;
  private Style style = Style.EMPTY;

  private MutableComponent(ComponentContents contents) {
    this.contents = contents;
  }

  public static MutableComponent create(ComponentContents contents) {
    return new MutableComponent(contents);
  }

  public MutableComponent withStyle(Style style) {
    this.style = style;
    return this;
  }

  @Override
  public String getString() {
    return contents.text();
  }
}
