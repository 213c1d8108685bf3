package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in for Minecraft's PoseStack, in 2D: each pose is {scale x, scale y, offset x, offset y}. */
public class PoseStack {
  private final Deque<float[]> poses = new ArrayDeque<>();

  public PoseStack() {
    poses.push(new float[] {1, 1, 0, 0});
  }

  public float[] last() {
    return poses.peek();
  }

  public void pushPose() {
    poses.push(last().clone());
  }

  public void popPose() {
    poses.pop();
  }

  public void scale(float x, float y, float z) {
    last()[0] *= x;
    last()[1] *= y;
  }

  public void translate(float x, float y, float z) {
    last()[2] += last()[0] * x;
    last()[3] += last()[1] * y;
  }
}
