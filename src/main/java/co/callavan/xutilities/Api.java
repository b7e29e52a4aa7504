/*
 * Exposes the shared /back tracker and the set of enabled command names to other plugins through
 * the server's services manager. Enabling registers this object as the XUtilitiesApi service, and
 * disabling unregisters it. Back-location reads and writes go to the shared BackTracker, and
 * locations are cloned in both directions, so no caller gets the tracker's own instance. The
 * command set is replaced as a whole by commands(), so isCommandEnabled sees either the old set or
 * the new one.
 */
package co.callavan.xutilities;

import co.callavan.xutilities.api.XUtilitiesApi;
import co.callavan.xutilities.command.BackTracker;
import co.callavan.xutilities.core.Module;

import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;

/**
 * Implementation of {@link XUtilitiesApi}.
 *
 * <p>As a module it registers itself as the service when enabled and unregisters when disabled.
 * {@link #isBackEnabled()} and {@link #isCommandEnabled(String)} read state that's swapped
 * wholesale, so they reflect the latest setup.
 */
final class Api implements XUtilitiesApi, Module {

    private static final String NAMESPACE = "xutilities:";

    private final XUtilities plugin;
    private final BackTracker tracker;

    /** The enabled command names, lowercase. */
    private volatile Set<String> commands = Set.of();

    Api(XUtilities plugin, BackTracker tracker) {
        this.plugin = plugin;
        this.tracker = tracker;
    }

    /**
     * Lowercases each name with Locale.ROOT so lookups ignore case and the server locale, then
     * publishes an immutable copy in a single volatile write.
     */
    void commands(Set<String> names) {
        var lowered = new HashSet<String>();
        names.forEach(name -> lowered.add(name.toLowerCase(Locale.ROOT)));
        this.commands = Set.copyOf(lowered);
    }

    @Override
    public void enable() {
        plugin.getServer().getServicesManager().register(XUtilitiesApi.class, this, plugin, ServicePriority.Normal);
    }

    @Override
    public void disable() {
        plugin.getServer().getServicesManager().unregister(XUtilitiesApi.class, this);
    }

    @Override
    public boolean isBackEnabled() {
        return tracker.enabled();
    }

    @Override
    public Optional<Location> getBackLocation(Player player) {
        // Returns empty while /back is off, even if an entry is still stored, and clones the
        // stored location so a caller that mutates it can't move the player's /back target.
        var location = tracker.enabled() ? tracker.previous(player) : null;
        return location == null ? Optional.empty() : Optional.of(location.clone());
    }

    @Override
    public boolean setBackLocation(Player player, Location location) {
        // This check runs first, so a location in an unloaded world throws even when /back is off
        // or the player is offline.
        if (!location.isWorldLoaded()) {
            throw new IllegalArgumentException("A /back location must be in a loaded world");
        }

        return tracker.remember(player, location.clone());
    }

    @Override
    public void clearBackLocation(Player player) {
        tracker.forget(player);
    }

    @Override
    public boolean isCommandEnabled(String commandName) {
        // Strips one leading slash, lowercases, then strips the namespace, so "/XUtilities:Heal"
        // becomes "xutilities:heal" and then "heal". The namespace check comes after lowercasing,
        // so the prefix's own case doesn't matter.
        var name = commandName.startsWith("/") ? commandName.substring(1) : commandName;
        name = name.toLowerCase(Locale.ROOT);

        if (name.startsWith(NAMESPACE)) {
            name = name.substring(NAMESPACE.length());
        }

        return commands.contains(name);
    }

}
