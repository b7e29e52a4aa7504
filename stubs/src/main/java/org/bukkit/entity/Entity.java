// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

/** Something in a world. */
public interface Entity extends CommandSender {

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    /**
     * Teleports, firing the teleport event first.
     *
     * @return completes with whether it moved; a cancelled event keeps it in place
     */
    CompletableFuture<Boolean> teleportAsync(Location location, PlayerTeleportEvent.TeleportCause cause);

    /** Faces a way; the yaw is wrapped to -180..180 and the pitch kept to -90..90. */
    void setRotation(float yaw, float pitch);

    boolean isDead();

    /** @return the scheduler that runs tasks on the thread that owns this entity */
    EntityScheduler getScheduler();
}
