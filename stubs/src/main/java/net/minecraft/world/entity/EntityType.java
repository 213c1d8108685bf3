package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntityType: a kind of entity, named by its registry id. */
public class EntityType<T extends Entity> {}
