package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GuiGraphics; prints "[HUD] x,y xScale text" at the on-screen position. */
public class GuiGraphics {
  private final PoseStack pose = new PoseStack();

  public PoseStack pose() {
    return pose;
  }

  public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
    float[] p = pose.last();
    System.out.println("[HUD] " + Math.round(p[0] * x + p[2]) + "," + Math.round(p[1] * y + p[3])
        + " x" + p[0] + " " + text.getString());
    return x;
  }
}
