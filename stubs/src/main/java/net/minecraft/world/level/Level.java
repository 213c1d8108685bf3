package net.minecraft.world.level;

/** Stand-in for Minecraft's Level: one dimension, on the client or on the server. */
public class Level {
  private final boolean clientSide;

  public Level(boolean clientSide) {
    this.clientSide = clientSide;
  }

  public boolean isClientSide() {
    return clientSide;
  }
}
