package co.callavan.xutilities.command;

import co.callavan.xutilities.api.event.BackTeleportEvent;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.config.XConfig;
import co.callavan.xutilities.core.Setup;
import co.callavan.xutilities.core.command.CommandSpec;
import co.callavan.xutilities.core.task.Tasks;

import java.util.Set;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * The two short-range travel commands: {@code /top}, which moves the player to the highest block
 * above them, and {@code /back}, which returns them to their {@linkplain BackTracker recorded}
 * previous location.
 */
final class TravelCommands {

    /**
     * Blocks that hurt a player landing on or in them; {@code top} refuses to land there.
     */
    static final Set<Material> UNSAFE = Set.of(
            Material.LAVA, Material.FIRE, Material.SOUL_FIRE, Material.MAGMA_BLOCK,
            Material.CACTUS, Material.CAMPFIRE, Material.SOUL_CAMPFIRE,
            Material.SWEET_BERRY_BUSH, Material.POWDER_SNOW, Material.WITHER_ROSE
    );

    private TravelCommands() {
    }

    /**
     * The highest standing space beneath a world's ceiling, searched from just below the logical
     * height down to the player. A standing space is solid ground with two passable blocks above it.
     *
     * @return the floor to stand on, or {@code null} when the column above the player holds none
     */
    static Block highestUnderCeiling(final Location from) {
        final World world = from.getWorld();
        // Starting three below the logical height keeps the floor and its two blocks of headroom
        // beneath it. With a height of 128, the first floor tried is 125. The search stops above
        // the player's own block, so it only finds floors higher than where they stand.
        for (int y = world.getLogicalHeight() - 3; y > from.getBlockY(); y--) {
            final Block floor = world.getBlockAt(from.getBlockX(), y, from.getBlockZ());
            // Solid footing with two passable blocks above is room for a standing player.
            if (floor.isSolid()
                    && floor.getRelative(0, 1, 0).isPassable()
                    && floor.getRelative(0, 2, 0).isPassable()) {
                return floor;
            }
        }
        return null;
    }

    /**
     * Declares the commands.
     *
     * @param setup    the module being assembled
     * @param tasks    schedules work onto the thread owning the teleporting player
     * @param commands the command settings
     * @param tracker  the tracker {@code back} reads from
     */
    static void register(final Setup setup, final Tasks tasks, final XConfig.Commands commands,
            final BackTracker tracker) {
        final Settings.Top top = commands.top();
        if (top.enabled()) {
            setup.command(CommandSpec.named("top", top)
                    .description("Teleport to the highest block above you.")
                    .executes(invocation -> {
                        final Player player = invocation.player();
                        tasks.entity(player, () -> {
                            final Location at = player.getLocation();
                            final World world = at.getWorld();

                            // In a world with a ceiling the highest block would be the roof itself.
                            final Block standOn = world.hasCeiling()
                                    ? highestUnderCeiling(at)
                                    : world.getHighestBlockAt(at, HeightMap.MOTION_BLOCKING);

                            // The move is refused when no floor was found, when landing would not
                            // raise the player, or when the block or the one landed in is harmful.
                            // A player at y 70.0 whose highest block is at 69 would land at 70, so
                            // they stay put. The motion-blocking height map counts fluids, so a
                            // lava surface is found and then refused here.
                            if (standOn == null
                                    || standOn.getY() + 1 <= at.getY()
                                    || UNSAFE.contains(standOn.getType())
                                    || UNSAFE.contains(standOn.getRelative(0, 1, 0).getType())) {
                                top.messageUnsafe().send(player);
                                return;
                            }

                            // This centres the player on the block, one above it. A floor at 10,
                            // 64, -3 gives 10.5, 65, -2.5.
                            final Location destination = standOn.getLocation().add(0.5, 1, 0.5);
                            // The player keeps facing the same way.
                            destination.setYaw(at.getYaw());
                            destination.setPitch(at.getPitch());

                            player.teleportAsync(destination, PlayerTeleportEvent.TeleportCause.COMMAND)
                                    .thenAccept(moved -> {
                                        // A teleport that did not happen sends no message.
                                        if (moved) {
                                            top.messageSuccess().send(player);
                                        }
                                    });
                        });
                    }));
        }

        final Settings.Back back = commands.back();
        if (back.enabled()) {
            // The tracker is registered as a module only when back is enabled.
            setup.module("back", () -> tracker);
            setup.command(CommandSpec.named("back", back)
                    .description("Go back to where you were before your last teleport, or where you died.")
                    .executes(invocation -> {
                        final Player player = invocation.player();

                        final Location destination = tracker.previous(player);
                        // This covers both nothing recorded and a location whose world is no
                        // longer loaded.
                        if (destination == null || !destination.isWorldLoaded()) {
                            back.messageNone().send(player);
                            return;
                        }

                        // A listener may cancel the return; then nothing is sent.
                        if (BackTeleportEvent.getHandlerList().getRegisteredListeners().length > 0
                                && !new BackTeleportEvent(player, destination).callEvent()) {
                            return;
                        }

                        player.teleportAsync(destination, PlayerTeleportEvent.TeleportCause.COMMAND)
                                .thenAccept(moved -> {
                                    if (moved) {
                                        back.messageSuccess().send(player);
                                    }
                                });
                    }));
        }
    }
}
