/*
 * Starts the plugin in three steps: it loads the settings, creates the shared BackTracker, and
 * hooks command registration into Paper's COMMANDS lifecycle event. If /back is enabled, it also
 * registers the /back listener. Settings must load first, because both the listener choice and the
 * command registration read them. Handlers read settings() on every call, so reload() can swap in
 * a new snapshot without re-registering anything. The only exception is the back enabled flag,
 * which takes effect only at startup. Listeners are kept in a list so onDisable unregisters
 * exactly the ones that were registered.
 */
package co.callavan.xutilities;

import co.callavan.xutilities.command.CommandRegistrar;
import co.callavan.xutilities.config.ConfigLoader;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.player.BackListener;
import co.callavan.xutilities.util.BackTracker;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class XUtilitiesPlugin extends JavaPlugin {

    /**
     * Volatile so that a snapshot swapped in by reload() is visible to whatever thread next calls
     * settings().
     */
    private volatile Settings settings;

    private BackTracker backTracker;
    /**
     * Holds only listeners whose registration succeeded, which makes it the exact set to undo on
     * disable.
     */
    private final List<Listener> registeredListeners = new ArrayList<>();

    @Override
    public void onEnable() {
        // A failure at any step is logged rather than thrown, so the plugin stays loaded. Fields
        // assigned before the failing step keep their values and later ones stay unset.
        try {
            settings = ConfigLoader.load(this);

            backTracker = new BackTracker();

            // The lambda runs later, when Paper fires the COMMANDS event. It reads settings() at
            // that point to decide which commands to add.
            getLifecycleManager().registerEventHandler(
                    LifecycleEvents.COMMANDS, event -> CommandRegistrar.registerAll(event.registrar(), this));

            registerFeatures();
            getLogger().info("xUtilities enabled (" + getPluginMeta().getVersion() + ").");
        } catch (Throwable t) {
            getLogger().log(Level.SEVERE, "xUtilities failed to fully enable; running in degraded mode.", t);
        }
    }

    @Override
    public void onDisable() {
        try {
            unregisterListeners();
        } catch (Throwable t) {
            getLogger().log(Level.WARNING, "Error during disable (ignored).", t);
        }
    }

    public boolean reload() {
        try {
            Settings previous = this.settings;
            Settings fresh = ConfigLoader.load(this);
            // Only this flag is compared because it alone is fixed at startup. Other values apply
            // immediately since commands re-read settings() on each execution.
            if (previous != null
                    && previous.back().spec().enabled() != fresh.back().spec().enabled()) {
                getLogger().warning("Config 'commands.back.enabled' changed; this is restart-only "
                        + "(command registration + the /back listener are fixed at startup).");
            }
            // Reached only after a successful load, so a throwing ConfigLoader leaves the previous
            // snapshot in place.
            this.settings = fresh;

            return true;
        } catch (Throwable t) {
            getLogger().log(Level.SEVERE, "Reload failed; keeping previous state.", t);
            return false;
        }
    }

    private void registerFeatures() {
        if (settings.back().spec().enabled()) {
            register(new BackListener(backTracker));
        }
    }

    private void register(Listener listener) {
        try {
            getServer().getPluginManager().registerEvents(listener, this);
            // Added only after registerEvents returns, so a failed registration is never
            // unregistered later.
            registeredListeners.add(listener);
        } catch (Throwable t) {
            getLogger().log(Level.WARNING, "Failed to register a feature listener (skipped).", t);
        }
    }

    private void unregisterListeners() {
        for (Listener l : registeredListeners) {
            HandlerList.unregisterAll(l);
        }
        // Emptied so that a second disable has nothing left to unregister.
        registeredListeners.clear();
    }

    public Settings settings() {

        return settings;
    }

    public BackTracker backTracker() {
        return backTracker;
    }
}
