// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/** A plugin the server loaded. */
public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    /** @return plugins/NAME, where the plugin keeps its files */
    File getDataFolder();

    Logger getLogger();

    Server getServer();

    boolean isEnabled();

    void onLoad();

    void onEnable();

    void onDisable();
}
