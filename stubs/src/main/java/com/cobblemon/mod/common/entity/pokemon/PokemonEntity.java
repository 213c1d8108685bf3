package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, wild or with an owner. */
public class PokemonEntity extends LivingEntity {
  private final Pokemon pokemon;
  private final UUID ownerUUID;

  /**
   * The owner is fixed at construction here, unlike Cobblemon's tamable entity, whose owner can
   * change.
   */
  public PokemonEntity(EntityType<?> type, Level level, Pokemon pokemon, UUID ownerUUID) {
    super(type, level);
    this.pokemon = pokemon;
    this.ownerUUID = ownerUUID;
  }

  public Pokemon getPokemon() {
    return pokemon;
  }

  public UUID getOwnerUUID() {
    return ownerUUID;
  }

  public int getTicksLived() {
    return tickCount;
  }
}
