package co.callavan.xutilities.api.event;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a player's previous location is replaced, whether it's being saved because they
 * teleported or because they died.
 *
 * <p>Cancelling it records nothing and keeps the old location.
 *
 * <p>It is only posted while at least one listener is registered for it.
 */
public final class BackRecordEvent extends PlayerEvent implements Cancellable {

    public enum Reason {
        TELEPORT,
        DEATH
    }

    /**
     * Bukkit needs one static HandlerList per event class, returned by both getHandlers and
     * getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * The instance that gets stored; getLocation hands out copies, so listeners can't change
     * what's recorded.
     */
    private final Location location;
    private final Reason reason;
    /**
     * Starts false, so the location is recorded unless a listener cancels.
     */
    private boolean cancelled;

    public BackRecordEvent(@NotNull Player player, @NotNull Location location, @NotNull Reason reason) {
        super(player);
        this.location = location;
        this.reason = reason;
    }

    /** @return A copy of the location about to be stored. */
    public @NotNull Location getLocation() {
        return location.clone();
    }

    public @NotNull Reason getReason() {
        return reason;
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
