package com.cobblemon.mod.common.pokemon;

import java.util.List;

/** Stand-in for Cobblemon's FormData: a species form and the aspects that select it. */
public class FormData {
  private final List<String> aspects;

  public FormData(List<String> aspects) {
    this.aspects = aspects;
  }

  public List<String> getAspects() {
    return aspects;
  }
}
