// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server a plugin runs in. */
public interface Server {

    String getName();

    String getVersion();

    boolean getOnlineMode();

    Collection<? extends Player> getOnlinePlayers();

    /** @return the online player with exactly this name, case aside, or {@code null} */
    Player getPlayerExact(String name);

    World getWorld(String name);

    CommandMap getCommandMap();

    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    BukkitScheduler getScheduler();

    boolean isOwnedByCurrentRegion(Entity entity);

    Inventory createInventory(InventoryHolder owner, int size, Component title);
}
