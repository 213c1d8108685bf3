package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's LivingBreatheEvent, posted on the game bus for each living entity each tick. */
public class LivingBreatheEvent extends Event {
  private final LivingEntity entity;

  public LivingBreatheEvent(LivingEntity entity) {
    this.entity = entity;
  }

  public LivingEntity getEntity() {
    return entity;
  }
}
