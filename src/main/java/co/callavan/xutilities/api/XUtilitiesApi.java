package co.callavan.xutilities.api;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The {@link org.bukkit.plugin.ServicesManager} entry point for reading and updating the player's
 * previous location.
 *
 * <pre>{@code
 * var api = XUtilitiesApi.get();
 *
 * if (api.isBackEnabled()) {
 *     api.setBackLocation(player, arena.location());
 * }
 * }</pre>
 *
 * @see XUtilitiesApi#get()
 */
public interface XUtilitiesApi {

    /**
     * @return The registered instance.
     * @throws IllegalStateException If xUtilities isn't enabled.
     */
    static XUtilitiesApi get() {
        // Null when no provider is registered, i.e. xUtilities isn't enabled or its API module was
        // disabled and unregistered.
        var api = Bukkit.getServicesManager().load(XUtilitiesApi.class);
        if (api == null) {
            throw new IllegalStateException("xUtilities isn't enabled. Add it to depend (or softdepend and check first).");
        }

        return api;
    }

    /**
     * Mirrors whether the /back tracker module is enabled.
     */
    boolean isBackEnabled();

    /** @return A copy of the player's previous location, if /back is on and they have one. */
    Optional<Location> getBackLocation(Player player);

    /**
     * Sets the player's previous location to a copy of the given one.
     *
     * @return Whether the location was recorded. Always {@code false} while /back is off or the
     * player is offline.
     * @throws IllegalArgumentException If the location's world isn't loaded.
     */
    boolean setBackLocation(Player player, Location location);

    /**
     * Clears even while /back is off.
     */
    void clearBackLocation(Player player);

    /**
     * True when a command with this name is one of xUtilities' enabled commands.
     *
     * <p>A leading {@code /} and a {@code xutilities:} prefix are both fine, and case doesn't
     * matter.
     */
    boolean isCommandEnabled(String commandName);

}
