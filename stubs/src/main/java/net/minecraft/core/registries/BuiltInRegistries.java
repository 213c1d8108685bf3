package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft's built-in registries: the entity types. */
public final class BuiltInRegistries {
  public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

  private BuiltInRegistries() {}
}
