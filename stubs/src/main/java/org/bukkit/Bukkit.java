// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The running server, reached statically. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Sets the running server; on the stand-in, {@code null} clears it so another can start. */
    public static void setServer(Server server) {
        // Unlike Bukkit, whose setServer throws whenever a server is already set, this stub
        // accepts null and clears the server.
        if (server != null && Bukkit.server != null) {
            throw new UnsupportedOperationException("A server is already running");
        }
        Bukkit.server = server;
    }

    public static String getName() {
        return server.getName();
    }

    public static String getVersion() {
        return server.getVersion();
    }

    public static boolean getOnlineMode() {
        return server.getOnlineMode();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static ServicesManager getServicesManager() {
        return server.getServicesManager();
    }

    public static boolean isOwnedByCurrentRegion(Entity entity) {
        return server.isOwnedByCurrentRegion(entity);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return server.createInventory(owner, size, title);
    }
}
