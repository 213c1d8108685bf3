package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's LocalPlayer; prints the chat lines and sounds it gets. */
public class LocalPlayer extends Player {
  private float yRot;
  private float xRot;

  public LocalPlayer(ClientLevel level) {
    super(level);
  }

  /** Yaw 0 looks south (+z), 90 west, 180 north; pitch 90 looks down. */
  public void setRot(float yRot, float xRot) {
    this.yRot = yRot;
    this.xRot = xRot;
  }

  /**
   * partialTicks is ignored here, whereas the game interpolates the rotation between ticks; the
   * vector formula is the same.
   */
  public Vec3 getViewVector(float partialTicks) {
    double pitch = Math.toRadians(xRot);
    double yaw = Math.toRadians(-yRot);
    return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
  }

  public void sendSystemMessage(Component message) {
    System.out.println("[CHAT] " + message.getString());
  }

  public void playSound(SoundEvent sound, float volume, float pitch) {
    System.out.println("[SOUND] " + sound.location() + " " + volume + " " + pitch);
  }
}
