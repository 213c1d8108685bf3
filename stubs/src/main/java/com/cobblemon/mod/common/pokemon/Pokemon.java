package com.cobblemon.mod.common.pokemon;

import java.util.Set;

/** Stand-in for Cobblemon's Pokemon: the data of one Pokémon. */
public class Pokemon {
  private final IVs ivs;
  /**
   * Here the form is given apart from the aspects, whereas Cobblemon picks the form from the
   * species and aspects.
   */
  private final FormData form;
  private final Set<String> aspects;
  private final boolean legendary;

  public Pokemon(IVs ivs, FormData form, Set<String> aspects, boolean legendary) {
    this.ivs = ivs;
    this.form = form;
    this.aspects = aspects;
    this.legendary = legendary;
  }

  public IVs getIvs() {
    return ivs;
  }

  public FormData getForm() {
    return form;
  }

  public Set<String> getAspects() {
    return aspects;
  }

  public boolean isLegendary() {
    return legendary;
  }
}
