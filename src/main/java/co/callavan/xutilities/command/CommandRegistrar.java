/*
 * Registers every command group with Paper's Brigadier registrar in a fixed order. It is called
 * from the COMMANDS lifecycle handler set up in the plugin's onEnable. Each group is wrapped in
 * guard, so an exception in one group is logged under its label and the remaining groups still
 * register.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;

import io.papermc.paper.command.brigadier.Commands;

import java.util.logging.Level;

public final class CommandRegistrar {

    private CommandRegistrar() {}

    public static void registerAll(Commands registrar, XUtilitiesPlugin plugin) {
        guard(plugin, "gamemode", () -> GamemodeCommands.register(registrar, plugin));
        guard(plugin, "fly", () -> FlyCommand.register(registrar, plugin));
        guard(plugin, "speed", () -> SpeedCommand.register(registrar, plugin));
        guard(plugin, "top", () -> TopCommand.register(registrar, plugin));
        guard(plugin, "setrotation", () -> SetRotationCommand.register(registrar, plugin));
        guard(plugin, "ping", () -> PingCommand.register(registrar, plugin));
        guard(plugin, "back", () -> BackCommand.register(registrar, plugin));
        guard(plugin, "heal", () -> HealCommand.register(registrar, plugin));
        guard(plugin, "feed", () -> FeedCommand.register(registrar, plugin));
        guard(plugin, "repair", () -> RepairCommand.register(registrar, plugin));
        guard(plugin, "clear", () -> ClearCommand.register(registrar, plugin));
        guard(plugin, "enderchest", () -> EnderChestCommand.register(registrar, plugin));
        guard(plugin, "menus", () -> MenuCommands.register(registrar, plugin));
        guard(plugin, "info-commands", () -> InfoCommands.register(registrar, plugin));
        guard(plugin, "xutilities", () -> XUtilitiesCommand.register(registrar, plugin));
    }

    /**
     * Catches Throwable, so even an Error from one registration does not stop the ones after it.
     */
    private static void guard(XUtilitiesPlugin plugin, String label, Runnable registration) {
        try {
            registration.run();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.WARNING, "Failed to register '" + label + "' command(s) (skipped).", t);
        }
    }
}
