package com.cobblemon.mod.common.api.pokemon.stats;

/** Stand-in for Cobblemon's Stat: one of a Pokémon's stats. */
public interface Stat {}
