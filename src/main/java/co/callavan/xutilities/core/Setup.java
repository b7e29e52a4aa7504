package co.callavan.xutilities.core;

import co.callavan.xutilities.core.command.CommandSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.bukkit.permissions.PermissionDefault;

/**
 * What one run of {@link XenaPlugin#setup} asks for: modules, commands and permissions. The plugin
 * applies it once the setup returns.
 */
public final class Setup {

    final Map<String, Supplier<? extends Module>> modules = new LinkedHashMap<>();
    final List<CommandSpec> commands = new ArrayList<>();
    final Map<String, PermissionDefault> permissions = new LinkedHashMap<>();
    private final Set<String> taken = new LinkedHashSet<>();

    Setup() {
    }

    /**
     * A module kept under this name. One that was already running under the name keeps running, so
     * the supplier is only asked for a new one.
     */
    public void module(String name, Supplier<? extends Module> supplier) {
        modules.put(name, supplier);
    }

    /** A command, with its permission declared at the spec's default. */
    public void command(CommandSpec spec) {
        commands.add(spec);
        permission(spec.permission(), spec.permissionDefault());
        taken.add(spec.name().toLowerCase(Locale.ROOT));
        spec.aliases().forEach(alias -> taken.add(alias.toLowerCase(Locale.ROOT)));
    }

    /** Declares a permission with its default; a blank node declares nothing. */
    public void permission(String node, PermissionDefault permissionDefault) {
        if (node != null && !node.isBlank()) {
            permissions.putIfAbsent(node, permissionDefault);
        }
    }

    /** Every command name and alias claimed so far, lower case. */
    public Set<String> taken() {
        return Set.copyOf(taken);
    }
}
