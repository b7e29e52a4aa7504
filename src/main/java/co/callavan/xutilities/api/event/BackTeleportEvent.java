package co.callavan.xutilities.api.event;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before {@code /back} teleports a player to their previous location.
 *
 * <p>Cancelling it keeps the player where they are.
 *
 * <p>It is only posted while at least one listener is registered for it.
 */
public final class BackTeleportEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    /** Where the player is about to go; getDestination hands out copies. */
    private final Location destination;
    private boolean cancelled;

    public BackTeleportEvent(@NotNull Player player, @NotNull Location destination) {
        super(player);
        this.destination = destination;
    }

    /** @return A copy of the location the player is about to be sent to. */
    public @NotNull Location getDestination() {
        return destination.clone();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static @NotNull HandlerList getHandlerList() {
        return HANDLERS;
    }

}
