// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Plays the server's part: {@code java -jar paper-stand-in-2.0.0-server.jar [folder]} (default
 * {@code run}) loads and enables every jar in {@code folder/plugins}, then handles the lines of
 * standard input (see {@code help}) and prints what happens.
 */
public final class Runner {

    private Runner() {
    }

    public static void main(String[] args) throws Exception {
        var folder = Path.of(args.length > 0 ? args[0] : "run");
        try (var release = ReleaseServer.start(System.getProperty("standin.latest-release", "9.9.9"))) {
            if (System.getProperty("xena.update-checker.url") == null) {
                System.setProperty("xena.update-checker.url", release.url());
            }
            var server = StandInServer.start(folder).echo(true);
            try (var jars = Files.newDirectoryStream(folder.resolve("plugins"), "*.jar")) {
                for (var jar : jars) {
                    try {
                        server.loadPlugin(jar);
                    } catch (Exception e) {
                        server.emit("[ERROR] Could not load " + jar + ": " + e);
                    }
                }
            }
            server.enablePlugins();
            server.runTasks();
            server.emit("[host] ready; type help");
            var input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; server.isRunning() && (line = input.readLine()) != null; ) {
                System.out.println("> " + line);
                server.type(line);
                server.takeOutput();
            }
            server.stop();
        }
    }
}
