package co.callavan.xutilities.command;

import co.callavan.xutilities.api.event.BackRecordEvent;
import co.callavan.xutilities.core.ListenerModule;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;

/**
 * Remembers where each player was before their last command, plugin or unknown teleport, or
 * where they last died.
 *
 * <p>One location per player, forgotten when they quit or when the module is disabled. A module
 * of its own so the API and the commands share what {@code /back} is tracking.
 */
public final class BackTracker extends ListenerModule {

    /**
     * Teleports with any other cause, such as ender pearls or portals, never replace the previous
     * location.
     */
    private static final Set<PlayerTeleportEvent.TeleportCause> CAUSES = Set.of(
            PlayerTeleportEvent.TeleportCause.COMMAND,
            PlayerTeleportEvent.TeleportCause.PLUGIN,
            PlayerTeleportEvent.TeleportCause.UNKNOWN
    );

    /**
     * Concurrent so API calls and event handlers can touch it without outside locking.
     */
    private final Map<UUID, Location> previous = new ConcurrentHashMap<>();

    /** Whether the module is enabled; {@link #remember} refuses while it's off. */
    private volatile boolean enabled;

    public BackTracker(Plugin plugin) {
        super(plugin);
    }

    public boolean enabled() {
        return enabled;
    }

    /**
     * @return The stored location, or {@code null} if the player has none.
     */
    public Location previous(Player player) {
        return previous.get(player.getUniqueId());
    }

    /**
     * Stores the location as the player's previous one.
     *
     * @return {@code false} while /back is off or the player is offline, and then nothing was
     * stored.
     */
    public boolean remember(Player player, Location location) {
        // The online check keeps a location from being stored after a quit has already cleared it.
        if (!enabled || !player.isOnline()) {
            return false;
        }

        previous.put(player.getUniqueId(), location);
        return true;
    }

    public void forget(Player player) {
        previous.remove(player.getUniqueId());
    }

    @Override
    public void enable() {
        super.enable();
        this.enabled = true;
    }

    @Override
    public void disable() {
        // Turned off before unregistering and clearing, so remember() refuses before the map is
        // emptied.
        this.enabled = false;
        super.disable();
        previous.clear();
    }

    private void record(Player player, Location location, BackRecordEvent.Reason reason) {
        // With no listeners the event isn't built and the location is stored directly; callEvent
        // is false when cancelled.
        if (BackRecordEvent.getHandlerList().getRegisteredListeners().length > 0
                && !new BackRecordEvent(player, location, reason).callEvent()) {
            return;
        }

        previous.put(player.getUniqueId(), location);
    }

    /**
     * MONITOR with ignoreCancelled records only teleports that other plugins let through.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onTeleport(PlayerTeleportEvent event) {
        if (!CAUSES.contains(event.getCause()) || !event.getPlayer().isOnline()) {
            return;
        }

        // Fired while the player is still at `from`, so this never records where they arrived.
        record(event.getPlayer(), event.getFrom(), BackRecordEvent.Reason.TELEPORT);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onDeath(PlayerDeathEvent event) {
        if (!event.getPlayer().isOnline()) {
            return;
        }

        // Records where the player stood when they died. A death another plugin cancelled is
        // skipped, since the player never died.
        record(event.getPlayer(), event.getPlayer().getLocation(), BackRecordEvent.Reason.DEATH);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onQuit(PlayerQuitEvent event) {
        // A location never outlives the player's session.
        forget(event.getPlayer());
    }

}
