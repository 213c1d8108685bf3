package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Player. */
public class Player extends LivingEntity {
  /**
   * Players use EntityType.PLAYER in Minecraft.
   */
  public static final EntityType<Player> TYPE = new EntityType<>();

  public Player(Level level) {
    super(TYPE, level);
  }
}
