package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Cobblemon's IVs: a Pokémon's individual value for each stat. */
public class IVs implements Iterable<Map.Entry<Stat, Integer>> {
  private final Map<Stat, Integer> values = new LinkedHashMap<>();

  public void set(Stat stat, int value) {
    values.put(stat, value);
  }

  public int total() {
    return values.values().stream().mapToInt(Integer::intValue).sum();
  }

  @Override
  public Iterator<Map.Entry<Stat, Integer>> iterator() {
    return values.entrySet().iterator();
  }
}
