/*
 * Registers a command for each enabled workstation and, when enabled, a trash command. Each
 * handler passes its work to tasks.entity for the invoking player, then sends the configured
 * message and plays the configured sound. The workstations come from one ordered table that pairs
 * each command name with its settings, its menu type and the phrase used in its description. The
 * trash command opens a holder-less inventory, and this code keeps no reference to it.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.config.XConfig;
import co.callavan.xutilities.core.Setup;
import co.callavan.xutilities.core.command.CommandSpec;
import co.callavan.xutilities.core.task.Tasks;

import java.util.LinkedHashMap;

import org.bukkit.Bukkit;
import org.bukkit.inventory.MenuType;
import org.bukkit.inventory.view.builder.LocationInventoryViewBuilder;

/**
 * The commands that open a menu: the workstations and the trash menu.
 */
final class MenuCommands {

    /**
     * Four rows of nine, since Bukkit requires a created inventory's size to be a multiple of
     * nine.
     */
    private static final int TRASH_SLOTS = 36;

    private MenuCommands() {
    }

    static void register(Setup setup, Tasks tasks, XConfig.Commands commands) {
        var stations = new LinkedHashMap<String, Station>();
        stations.put("anvil", new Station(commands.anvil(), MenuType.ANVIL, "an anvil"));
        stations.put("craft", new Station(commands.craft(), MenuType.CRAFTING, "a crafting table"));
        stations.put("grinder", new Station(commands.grinder(), MenuType.GRINDSTONE, "a grindstone"));
        stations.put("loom", new Station(commands.loom(), MenuType.LOOM, "a loom"));
        stations.put("smith", new Station(commands.smith(), MenuType.SMITHING, "a smithing table"));
        stations.put("stonecutter", new Station(commands.stonecutter(), MenuType.STONECUTTER, "a stonecutter"));
        stations.put("cartography", new Station(commands.cartography(), MenuType.CARTOGRAPHY_TABLE, "a cartography table"));

        stations.forEach((name, station) -> {
            // A disabled station registers no command, so its name stays free for later groups.
            if (!station.settings().enabled()) {
                return;
            }

            setup.command(CommandSpec.named(name, station.settings())
                    .description("Open " + station.what() + ".")
                    .executes(invocation -> {
                        var player = invocation.player();

                        // Opened without a reachability check, since there's no real block.
                        tasks.entity(player, () -> {
                            // A new menu is built on each use, with no reachability check because
                            // no block backs it. The message and sound are sent only after it
                            // opens.
                            station.menu().builder().checkReachable(false).build(player).open();
                            station.settings().message().send(player);
                            station.settings().sound().play(player);
                        });
                    }));
        });

        var trash = commands.trash();
        if (trash.enabled()) {
            setup.command(CommandSpec.named("trash", trash)
                    .description("Open a menu that deletes what's left in it.")
                    .executes(invocation -> {
                        var player = invocation.player();

                        tasks.entity(player, () -> {
                            // A null holder means no block or entity owns the inventory, and the
                            // title is rendered from config on each opening.
                            player.openInventory(Bukkit.createInventory(
                                    null, TRASH_SLOTS, trash.title().render()));

                            trash.message().send(player);
                            trash.sound().play(player);
                        });
                    }));
        }
    }

    /**
     * Pairs a workstation's settings with the menu type to open and the phrase for its
     * description, so "a loom" gives "Open a loom.".
     */
    private record Station(
            Settings.Workstation settings, MenuType.Typed<?, ? extends LocationInventoryViewBuilder<?>> menu,
            String what) {
    }

}
