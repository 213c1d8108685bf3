package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's ModConfigEvent, posted on the mod bus when a config loads or its file changes. */
public class ModConfigEvent extends Event {
  public static class Loading extends ModConfigEvent {}

  public static class Reloading extends ModConfigEvent {}
}
