package co.callavan.xutilities.core;

import co.callavan.xutilities.core.command.CommandSpec;
import co.callavan.xutilities.core.command.Completions;
import co.callavan.xutilities.core.config.ConfigSpec;
import co.callavan.xutilities.core.task.Tasks;
import co.callavan.xutilities.core.text.Message;
import co.callavan.xutilities.core.text.Theme;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bstats.bukkit.Metrics;
import org.bukkit.command.Command;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A plugin built from one config file and a setup that turns it into modules, commands and
 * permissions. A reload loads the file again and runs the setup again, so everything applies.
 */
public abstract class XenaPlugin<C extends XenaConfig> extends JavaPlugin {

    private static final Message RELOADED = Message.of("<prefix><success>Reloaded</success> config.yml.");
    private static final Message NOT_RELOADED = Message.of(
            "<prefix><error>config.yml couldn't be loaded, so nothing changed. The console says why.");

    private final Tasks tasks = new Tasks(this);
    /** The running modules by name, in the order they were enabled. */
    private final Map<String, Module> modules = new LinkedHashMap<>();
    /** What the current setup registered, so a reload or disable can take it down. */
    private final List<Command> commands = new ArrayList<>();
    private final List<String> permissions = new ArrayList<>();
    private Metrics metrics;
    private C config;

    protected abstract ConfigSpec<C> configSpec();

    /** Other names for the admin command, which is named after the plugin. */
    protected List<String> adminAliases() {
        return List.of();
    }

    protected abstract int bStatsId();

    /** Turns the config into modules, commands and permissions; runs on enable and on every reload. */
    protected abstract void setup(Setup setup, C config);

    public Tasks tasks() {
        return tasks;
    }

    @Override
    public void onEnable() {
        config = load();
        if (config == null) {
            config = configSpec().defaults();
        }
        metrics = new Metrics(this, bStatsId());
        if (config.updateChecker().enabled()) {
            checkForUpdates();
        }
        setUp();
    }

    @Override
    public void onDisable() {
        takeDown();
        var running = new ArrayList<>(modules.values());
        for (int i = running.size() - 1; i >= 0; i--) {
            running.get(i).disable();
        }
        modules.clear();
        if (metrics != null) {
            metrics.shutdown();
        }
    }

    /** Loads config.yml again and, when it loads, sets everything up from it. */
    private boolean reload() {
        var loaded = load();
        if (loaded == null) {
            return false;
        }
        config = loaded;
        takeDown();
        setUp();
        getServer().getOnlinePlayers().forEach(Player::updateCommands);
        return true;
    }

    /** The config from the file, or {@code null} when it can't be read; the reason goes to the console. */
    private C load() {
        try {
            return configSpec().load(new File(getDataFolder(), "config.yml"), getLogger());
        } catch (IOException | InvalidConfigurationException e) {
            getLogger().severe("config.yml couldn't be loaded: " + e.getMessage());
            return null;
        }
    }

    private void setUp() {
        Theme.use(config.theme());
        var setup = new Setup();
        var name = getName().toLowerCase(Locale.ROOT);
        // The admin command, on its own op-only permission, claims its names before the setup's.
        setup.command(CommandSpec.named(name)
                .aliases(adminAliases())
                .permission(name + ".admin")
                .description("Reload " + getName() + "'s config.")
                .usage("/" + name + " reload")
                .completes((sender, args) -> args.length == 1 ? Completions.matching(args[0], List.of("reload")) : List.of())
                .executes(invocation -> {
                    if (!"reload".equalsIgnoreCase(invocation.arg(0))) {
                        throw invocation.usage();
                    }
                    (reload() ? RELOADED : NOT_RELOADED).send(invocation.sender());
                }));

        setup(setup, config);

        // Modules that left are disabled, and those that joined are enabled; the rest keep running.
        modules.entrySet().removeIf(entry -> {
            var leaving = !setup.modules.containsKey(entry.getKey());
            if (leaving) {
                entry.getValue().disable();
            }
            return leaving;
        });
        setup.modules.forEach((module, supplier) -> modules.computeIfAbsent(module, key -> {
            var started = supplier.get();
            started.enable();
            return started;
        }));

        var manager = getServer().getPluginManager();
        setup.permissions.forEach((node, permissionDefault) -> {
            if (manager.getPermission(node) == null) {
                manager.addPermission(new Permission(node, permissionDefault));
                permissions.add(node);
            }
        });
        setup.commands.forEach(this::register);
    }

    private void register(CommandSpec spec) {
        var command = spec.command(() -> config.errorMessages());
        getServer().getCommandMap().register(getName().toLowerCase(Locale.ROOT), command);
        commands.add(command);
    }

    /** Takes down the current setup's commands and permissions. */
    private void takeDown() {
        var map = getServer().getCommandMap();
        commands.forEach(command -> {
            command.unregister(map);
            map.getKnownCommands().values().removeIf(known -> known == command);
        });
        commands.clear();
        permissions.forEach(getServer().getPluginManager()::removePermission);
        permissions.clear();
    }

    /** Off the main thread, asks the release server for the newest version and warns when it's newer. */
    private void checkForUpdates() {
        var running = getDescription().getVersion();
        // Where the checker asks; the system property points it elsewhere.
        var releases = System.getProperty("xena.update-checker.url", "https://hangar.papermc.io");
        var request = HttpRequest.newBuilder(URI.create(releases + "/api/v1/projects/" + getName() + "/latestrelease"))
                .timeout(Duration.ofSeconds(10))
                .build();
        HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> {
                    if (response.statusCode() != 200) {
                        throw new IllegalStateException("the release server answered " + response.statusCode());
                    }
                    var latest = response.body().trim();
                    if (newer(latest, running)) {
                        getLogger().warning("A new version of " + getName() + " is out: " + latest
                                + " (this server runs " + running + ").");
                    }
                })
                .exceptionally(failure -> {
                    getLogger().info("Couldn't check for updates: " + failure.getMessage());
                    return null;
                });
    }

    /** Compares versions number by number, so 2.10.0 is newer than 2.9.1. */
    static boolean newer(String latest, String running) {
        var ours = running.split("[.-]");
        var theirs = latest.split("[.-]");
        for (int i = 0; i < Math.max(ours.length, theirs.length); i++) {
            var difference = part(theirs, i) - part(ours, i);
            if (difference != 0) {
                return difference > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
