package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's PlayerEvent, posted on the game bus. */
public abstract class PlayerEvent extends Event {
  private final Player player;

  protected PlayerEvent(Player player) {
    this.player = player;
  }

  public Player getEntity() {
    return player;
  }

  /** The server starts sending the player a target entity. */
  public static class StartTracking extends PlayerEvent {
    private final Entity target;

    public StartTracking(Player player, Entity target) {
      super(player);
      this.target = target;
    }

    public Entity getTarget() {
      return target;
    }
  }
}
