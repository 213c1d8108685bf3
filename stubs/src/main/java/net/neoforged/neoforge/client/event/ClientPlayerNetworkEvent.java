package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's ClientPlayerNetworkEvent, posted on the game bus. */
public abstract class ClientPlayerNetworkEvent extends Event {
  public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
