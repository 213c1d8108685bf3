package net.minecraft.world.phys;

/** Stand-in for Minecraft's Vec3: an immutable vector of doubles. */
public class Vec3 {
  public static final Vec3 ZERO = new Vec3(0, 0, 0);
  public final double x;
  public final double y;
  public final double z;

  public Vec3(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** Unit vector the same way; a vector shorter than 1.0E-4 gives ZERO. */
  public Vec3 normalize() {
    double length = length();
    return length < 1.0E-4 ? ZERO : new Vec3(x / length, y / length, z / length);
  }

  public double dot(Vec3 other) {
    return x * other.x + y * other.y + z * other.z;
  }

  public Vec3 subtract(Vec3 other) {
    return new Vec3(x - other.x, y - other.y, z - other.z);
  }

  public double horizontalDistance() {
    return Math.sqrt(x * x + z * z);
  }

  public double length() {
    return Math.sqrt(x * x + y * y + z * z);
  }
}
