package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for Minecraft's KeyMapping: counts presses of its key until they are consumed. */
public class KeyMapping {
  private final int key;
  private int clickCount;

  public KeyMapping(String name, InputConstants.Type type, int key, String category) {
    this.key = key;
  }

  public void press(int pressedKey) {
    if (pressedKey == key) {
      clickCount++;
    }
  }

  public boolean consumeClick() {
    if (clickCount == 0) {
      return false;
    }
    clickCount--;
    return true;
  }
}
