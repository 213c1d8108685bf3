package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Entity; prints "[GLOW] id on|off" when its outline flag (6) changes. */
public class Entity {
  private final EntityType<?> type;
  private Level level;
  private int id;
  private Component customName;
  private Vec3 position = Vec3.ZERO;
  private boolean removed;
  private byte sharedFlags;
  public int tickCount;

  public Entity(EntityType<?> type, Level level) {
    this.type = type;
    this.level = level;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public EntityType<?> getType() {
    return type;
  }

  public Component getDisplayName() {
    // Gives the custom name or null; Minecraft falls back to the type name.
    return customName;
  }

  public void setCustomName(Component name) {
    customName = name;
  }

  public Vec3 position() {
    return position;
  }

  public void setPos(double x, double y, double z) {
    position = new Vec3(x, y, z);
  }

  public Level level() {
    return level;
  }

  public void setLevel(Level level) {
    this.level = level;
  }

  public boolean isRemoved() {
    return removed;
  }

  public void discard() {
    removed = true;
  }

  /** Public here as the mod's access transformer makes it. */
  public void setSharedFlag(int flag, boolean set) {
    byte old = sharedFlags;
    // Minecraft keeps these flags in synced entity data, not a field.
    sharedFlags = (byte) (set ? old | 1 << flag : old & ~(1 << flag));
    if (flag == 6 && sharedFlags != old) {
      System.out.println("[GLOW] " + id + (set ? " on" : " off"));
    }
  }
}
