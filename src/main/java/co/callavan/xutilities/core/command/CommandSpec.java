package co.callavan.xutilities.core.command;

import co.callavan.xutilities.core.ErrorMessages;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionDefault;

/** A command as a setup declares it: names, permission, help, completion and what it does. */
public final class CommandSpec {

    private final String name;
    private List<String> aliases = List.of();
    private String permission = "";
    private PermissionDefault permissionDefault = PermissionDefault.OP;
    private String description = "";
    private String usage;
    private Completer completer = (sender, args) -> List.of();
    private Consumer<Invocation> executor = invocation -> { };

    private CommandSpec(String name) {
        this.name = name;
    }

    public static CommandSpec named(String name) {
        return new CommandSpec(name);
    }

    /** Named, with the toggle's aliases and permission. */
    public static CommandSpec named(String name, Toggle toggle) {
        return named(name).aliases(toggle.aliases()).permission(toggle.permission());
    }

    public CommandSpec aliases(List<String> aliases) {
        this.aliases = List.copyOf(aliases);
        return this;
    }

    /** Blank lets anyone. */
    public CommandSpec permission(String permission) {
        this.permission = permission == null ? "" : permission;
        return this;
    }

    /** Who has the permission when nothing grants or denies it; OP unless set. */
    public CommandSpec permissionDefault(PermissionDefault permissionDefault) {
        this.permissionDefault = permissionDefault;
        return this;
    }

    public CommandSpec description(String description) {
        this.description = description;
        return this;
    }

    public CommandSpec usage(String usage) {
        this.usage = usage;
        return this;
    }

    public CommandSpec completes(Completer completer) {
        this.completer = completer;
        return this;
    }

    public CommandSpec executes(Consumer<Invocation> executor) {
        this.executor = executor;
        return this;
    }

    public String name() {
        return name;
    }

    public List<String> aliases() {
        return aliases;
    }

    public String permission() {
        return permission;
    }

    public PermissionDefault permissionDefault() {
        return permissionDefault;
    }

    /** The usage as set, else the bare command. */
    public String usage() {
        return usage == null ? "/" + name : usage;
    }

    /**
     * The server's command for this spec. Errors are read when the command runs, so they follow the
     * config that's loaded then.
     */
    public Command command(Supplier<ErrorMessages> errors) {
        var command = new Command(name, description, usage(), aliases) {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                var invocation = new Invocation(CommandSpec.this, sender, args, errors.get());
                try {
                    invocation.require(permission);
                    executor.accept(invocation);
                } catch (CommandFailure failure) {
                    failure.send(sender);
                }
                return true;
            }

            @Override
            public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
                // Only offered to a sender allowed to run the command.
                return Invocation.allowed(sender, permission) ? completer.complete(sender, args) : List.of();
            }
        };
        command.setPermission(permission.isBlank() ? null : permission);
        return command;
    }
}
