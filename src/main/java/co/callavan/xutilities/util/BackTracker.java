/*
 * Remembers one location per player UUID for a later return trip; record overwrites any earlier
 * entry and clear drops it.
 */
package co.callavan.xutilities.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class BackTracker {

    private final Map<UUID, Location> previous = new ConcurrentHashMap<>();

    public void record(Player player, Location location) {
        // Locations without a world are skipped, so get never hands one back.
        if (player == null || location == null || location.getWorld() == null) return;
        previous.put(player.getUniqueId(), location.clone());
    }

    public Location get(Player player) {
        Location loc = previous.get(player.getUniqueId());
        // Hands out a copy, so callers can mutate it without changing the stored entry; null means
        // nothing was recorded.
        return loc == null ? null : loc.clone();
    }

    public void clear(UUID playerId) {
        previous.remove(playerId);
    }
}
