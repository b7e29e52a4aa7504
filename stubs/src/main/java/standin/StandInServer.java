// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The server: worlds "world" and "world_nether", players, plugins, permissions, services, events,
 * commands and one queue of tasks that {@link #runTasks()} drains. Everything it prints (what
 * players and the console are sent, sounds, menus, log lines) goes through {@link #emit(String)}.
 *
 * <pre>{@code
 * var server = StandInServer.start(folder);
 * server.loadPlugin(Path.of("target/classes"));
 * server.enablePlugins();
 * server.type("Steve: /fly");   // [[Steve] Flight enabled.]
 * server.stop();
 * }</pre>
 */
public final class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {

    private final Path folder;
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Set<UUID> far = new HashSet<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Service> services = new ArrayList<>();
    private final Queue<Task> tasks = new ConcurrentLinkedQueue<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Loader> loaders = new ArrayList<>();
    private final StandInCommandMap commandMap = new StandInCommandMap(this);
    private final StandInConsole console = new StandInConsole(this);
    private final List<String> output = new ArrayList<>();
    private Thread typing;
    private List<String> typed;
    private boolean echo;
    private boolean running = true;

    private record Service(Class<?> service, Object provider, Plugin plugin, ServicePriority priority) {
    }

    private StandInServer(Path folder) {
        this.folder = folder;
        worlds.put("world", new StandInWorld("world", false));
        worlds.put("world_nether", new StandInWorld("world_nether", true));
    }

    /**
     * Starts a server in the folder and makes it Bukkit's. It writes plugins/bStats/config.yml
     * with bStats turned off, since nothing here reaches the network.
     */
    public static StandInServer start(Path folder) throws IOException {
        Files.createDirectories(folder.resolve("plugins/bStats"));
        Files.writeString(folder.resolve("plugins/bStats/config.yml"), "enabled: false\n");
        var server = new StandInServer(folder);
        Bukkit.setServer(server);
        return server;
    }

    /** Prints each line as it's emitted, besides keeping it for {@link #type(String)}. */
    public StandInServer echo(boolean echo) {
        this.echo = echo;
        return this;
    }

    /**
     * Loads a plugin from a jar or a classes folder through its plugin.yml: makes its main class,
     * hands it this server, its description, plugins/NAME and a logger, and calls onLoad.
     */
    public JavaPlugin loadPlugin(Path jarOrClasses) throws Exception {
        var loader = new Loader(jarOrClasses.toUri().toURL());
        loaders.add(loader);
        var yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException("No plugin.yml in " + jarOrClasses);
        }
        PluginDescriptionFile description;
        try (var reader = new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
        }
        var plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, folder.resolve("plugins").resolve(description.getName()).toFile(),
                logger(description.getName()));
        plugin.getLogger().info("Loading " + description.getFullName());
        plugin.onLoad();
        plugins.add(plugin);
        return plugin;
    }

    /** Enables every loaded plugin not enabled yet, in load order; one that throws is disabled again. */
    public void enablePlugins() {
        for (var plugin : plugins) {
            if (!plugin.isEnabled()) {
                plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
                try {
                    plugin.setEnabled(true);
                } catch (Throwable e) {
                    plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling", e);
                    disable(plugin);
                }
            }
        }
    }

    /** Disables the plugin: onDisable, then its listeners, services and tasks go. */
    public void disable(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
            try {
                plugin.setEnabled(false);
            } catch (Throwable e) {
                plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling", e);
            }
        }
        HandlerList.unregisterAll(plugin);
        services.removeIf(each -> each.plugin() == plugin);
        tasks.removeIf(task -> task.getOwner() == plugin);
    }

    /** Disables the plugins in reverse, takes the players offline and clears Bukkit's server. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        for (int i = plugins.size() - 1; i >= 0; i--) {
            disable(plugins.get(i));
        }
        players.values().forEach(StandInPlayer::leave);
        players.clear();
        for (var loader : loaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
                // Nothing is left to read from it.
            }
        }
        Bukkit.setServer(null);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Handles one line as the runner does: {@code NAME: /command}, {@code /command} for the console,
     * or a host verb (see {@code help}); then drains the tasks.
     *
     * @return the lines it printed; lines other threads print meanwhile wait for {@link #takeOutput()}
     */
    public List<String> type(String line) {
        var printed = new ArrayList<String>();
        synchronized (this) {
            typing = Thread.currentThread();
            typed = printed;
        }
        try {
            Verbs.run(this, line);
        } catch (IndexOutOfBoundsException e) {
            emit("[host] error: a word is missing or a number is out of range; type help");
        } catch (RuntimeException e) {
            emit("[host] error: " + e.getMessage());
        }
        runTasks();
        synchronized (this) {
            typing = null;
        }
        return printed;
    }

    /** @return the lines printed outside {@link #type(String)} (loading, other threads) since the last call */
    public synchronized List<String> takeOutput() {
        var lines = List.copyOf(output);
        output.clear();
        return lines;
    }

    /** Prints a line: kept for {@link #type(String)} or {@link #takeOutput()}, and echoed when asked. */
    public synchronized void emit(String line) {
        (Thread.currentThread() == typing ? typed : output).add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    /** Runs every queued task, including ones queued meanwhile. */
    public void runTasks() {
        for (Task task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** @return the online player of that name, case aside, or {@code null} */
    public StandInPlayer player(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** Joins a new player at the overworld's spawn; they are offline after {@link #quit}. */
    public StandInPlayer join(String name, int ping) {
        if (player(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        var player = new StandInPlayer(this, name, ping, worlds.get("world").getSpawnLocation());
        players.put(name.toLowerCase(Locale.ROOT), player);
        return player;
    }

    /** Fires the quit event while they're online, then takes them offline. */
    public void quit(StandInPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        player.leave();
        players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    public StandInConsole console() {
        return console;
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    void setOp(String name, boolean op) {
        if (op) {
            ops.add(name.toLowerCase(Locale.ROOT));
        } else {
            ops.remove(name.toLowerCase(Locale.ROOT));
        }
    }

    /** Puts the entity in another region, or back, for {@link #isOwnedByCurrentRegion}; returns whether it's away. */
    public boolean toggleFar(Entity entity) {
        if (far.remove(entity.getUniqueId())) {
            return false;
        }
        return far.add(entity.getUniqueId());
    }

    /** Queues the entity's task, or returns {@code null} when it's already gone. */
    ScheduledTask schedule(Plugin plugin, StandInPlayer entity, Consumer<ScheduledTask> task, Runnable retired) {
        if (!entity.isOnline()) {
            return null;
        }
        return queue(new Task(plugin, each -> {
            if (entity.isOnline()) {
                task.accept(each);
            } else if (retired != null) {
                retired.run();
            }
        }));
    }

    private Task queue(Task task) {
        tasks.add(task);
        return task;
    }

    /** A plugin's class loader; it also finds the classes of the other plugins, as depend allows. */
    private final class Loader extends URLClassLoader {

        Loader(URL url) {
            super(new URL[] {url}, StandInServer.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return own(name);
            } catch (ClassNotFoundException e) {
                for (var other : loaders) {
                    if (other != this) {
                        try {
                            return other.own(name);
                        } catch (ClassNotFoundException ignored) {
                            // Not that plugin's either.
                        }
                    }
                }
                throw e;
            }
        }

        private Class<?> own(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                var loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }

    private Logger logger(String name) {
        return new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                var level = record.getLevel() == Level.SEVERE ? "ERROR"
                        : record.getLevel() == Level.WARNING ? "WARN" : "INFO";
                var thrown = record.getThrown();
                emit("[" + level + "] [" + name + "] " + new SimpleFormatter().formatMessage(record)
                        + (thrown == null ? "" : " (" + thrown + ")"));
                if (thrown != null) {
                    thrown.printStackTrace();
                }
            }
        };
    }

    // Server

    @Override
    public String getName() {
        return "Paper";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.21.4)";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayerExact(String name) {
        return player(name);
    }

    @Override
    public StandInWorld getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public StandInCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public boolean isOwnedByCurrentRegion(Entity entity) {
        return !far.contains(entity.getUniqueId());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54");
        }
        return new StandInInventory(size, title, null);
    }

    // PluginManager

    @Override
    public void addPermission(Permission permission) {
        var name = permission.getName().toLowerCase(Locale.ROOT);
        if (permissions.putIfAbsent(name, permission) != null) {
            throw new IllegalArgumentException("The permission " + name + " is already defined!");
        }
    }

    @Override
    public void removePermission(String name) {
        permissions.remove(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        var methods = new LinkedHashSet<Method>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (var method : methods) {
            var handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            handlers(method.getParameterTypes()[0]).register(new RegisteredListener(
                    listener, method, plugin, handler.priority(), handler.ignoreCancelled()));
        }
    }

    private static HandlerList handlers(Class<?> event) {
        for (Class<?> type = event; type != null; type = type.getSuperclass()) {
            try {
                var method = type.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                // Look in the superclass.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(event.getName() + " has no static getHandlerList method");
    }

    @Override
    public void callEvent(Event event) {
        event.callEvent();
    }

    // ServicesManager

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        services.add(new Service(service, provider, plugin, priority));
    }

    @Override
    public void unregister(Class<?> service, Object provider) {
        services.removeIf(each -> each.service() == service && each.provider() == provider);
    }

    @Override
    public <T> T load(Class<T> service) {
        return services.stream().filter(each -> each.service() == service)
                .max(Comparator.comparing(Service::priority))
                .map(each -> service.cast(each.provider())).orElse(null);
    }

    // BukkitScheduler

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return queue(new Task(plugin, each -> task.run()));
    }

    /** A queued task; it's skipped when its plugin is disabled by then. */
    private static final class Task implements BukkitTask, ScheduledTask, Runnable {

        private final Plugin plugin;
        private final Consumer<Task> body;

        Task(Plugin plugin, Consumer<Task> body) {
            this.plugin = plugin;
            this.body = body;
        }

        @Override
        public void run() {
            if (!plugin.isEnabled()) {
                return;
            }
            try {
                body.accept(this);
            } catch (Throwable e) {
                plugin.getLogger().log(Level.WARNING, "A task threw", e);
            }
        }

        @Override
        public Plugin getOwner() {
            return plugin;
        }

    }
}
