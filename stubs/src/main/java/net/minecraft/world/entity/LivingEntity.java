/*
 * Concrete here; Minecraft's LivingEntity is abstract.
 */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's LivingEntity. */
public class LivingEntity extends Entity {
  public LivingEntity(EntityType<?> type, Level level) {
    super(type, level);
  }
}
