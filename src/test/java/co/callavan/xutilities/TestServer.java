package co.callavan.xutilities;

import org.bukkit.plugin.java.JavaPlugin;
import standin.StandInPlayer;
import standin.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * The stand-in server with the plugin loaded from its built classes through plugin.yml, as the
 * runner loads the jar. Lines are typed as in the runner: {@code Steve: /fly}, {@code /xu reload},
 * or a host verb.
 */
public final class TestServer implements AutoCloseable {

    public final StandInServer server;
    public final JavaPlugin plugin;
    private final Path folder;

    private TestServer(Path folder, String config) throws Exception {
        this.folder = folder;
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        server = StandInServer.start(folder);
        plugin = server.loadPlugin(Path.of(XUtilities.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        server.enablePlugins();
        server.runTasks();
    }

    /** Starts with no config file, so the plugin writes its defaults. */
    public static TestServer start(Path folder) throws Exception {
        return new TestServer(folder, null);
    }

    /** Starts with this config.yml in place. */
    public static TestServer start(Path folder, String config) throws Exception {
        return new TestServer(folder, config);
    }

    /** Types each line and returns what they printed, log lines included. */
    public List<String> type(String... lines) {
        var printed = new ArrayList<String>();
        for (var line : lines) {
            printed.addAll(server.type(line));
        }
        return printed;
    }

    /** What was printed outside typed lines since the last call: loading, enabling, other threads. */
    public List<String> log() {
        return server.takeOutput();
    }

    /** The online player, who joins first if needed. */
    public StandInPlayer player(String name) {
        var player = server.player(name);
        return player != null ? player : server.join(name, 0);
    }

    /** An operator, who joins first if needed. */
    public StandInPlayer op(String name) {
        var player = player(name);
        player.setOp(true);
        return player;
    }

    public Path configFile() {
        return folder.resolve("plugins/xUtilities/config.yml");
    }

    public String config() {
        try {
            return Files.readString(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Edits config.yml and reloads it from the console; returns what the reload printed. */
    public List<String> reload(UnaryOperator<String> edit) {
        try {
            Files.writeString(configFile(), edit.apply(config()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return type("/xu reload");
    }

    @Override
    public void close() {
        server.stop();
    }
}
