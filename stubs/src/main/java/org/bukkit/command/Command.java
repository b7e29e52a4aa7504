// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A command the server dispatches by label. */
public abstract class Command {

    private final String name;
    private final List<String> aliases;
    private String permission;
    private CommandMap commandMap;

    /** The description and usage are for a help command, which the stand-in hasn't. */
    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<>(aliases);
    }

    /**
     * Runs the command.
     *
     * @param commandLabel the label it was typed as
     * @return whether it ran
     */
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Completes the last argument, which may be empty. By default: online players' names.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        var last = args[args.length - 1].toLowerCase(Locale.ROOT);
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(last)).toList();
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** @return whether the sender has the permission (any one of a {@code ;} list); true when there is none */
    public boolean testPermissionSilent(CommandSender target) {
        if (permission == null || permission.isEmpty()) {
            return true;
        }
        for (String each : permission.split(";")) {
            if (target.hasPermission(each)) {
                return true;
            }
        }
        return false;
    }

    /** Called by the map it's registered in. */
    public boolean register(CommandMap commandMap) {
        if (this.commandMap != null && this.commandMap != commandMap) {
            return false;
        }
        this.commandMap = commandMap;
        return true;
    }

    /** Marks it unregistered from the map; the caller removes its labels. */
    public boolean unregister(CommandMap commandMap) {
        if (this.commandMap != null && this.commandMap != commandMap) {
            return false;
        }
        this.commandMap = null;
        return true;
    }
}
