package com.landabex.cobble_spawn_tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's IV summaries from the server, keyed by numeric entity id. Payloads are handled on
 * the client thread, where every reader runs too.
 */
public final class IvSyncStore {
  public record SyncedIvs(int ivTotal, int perfectIvCount) {}

  private static final Map<Integer, SyncedIvs> SYNCED = new HashMap<>();

  private IvSyncStore() {}

  public static void put(int entityId, int ivTotal, int perfectIvCount) {
    SYNCED.put(entityId, new SyncedIvs(ivTotal, perfectIvCount));
  }

  /**
   * Returns null when no summary arrived for that entity.
   */
  public static SyncedIvs get(int entityId) {
    return SYNCED.get(entityId);
  }

  public static void remove(int entityId) {
    SYNCED.remove(entityId);
  }

  public static void clear() {
    SYNCED.clear();
  }
}
