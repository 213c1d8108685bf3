package com.cobblemon.mod.common.api.pokemon.stats;

/** Stand-in for Cobblemon's Stats: the six stats that have IVs, in order. */
public enum Stats implements Stat { HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED }
