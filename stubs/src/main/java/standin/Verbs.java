// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import java.util.Locale;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** The runner's lines: commands run as a player or the console, and the host's verbs. */
final class Verbs {

    static final String HELP = """
            NAME: /command args      run a command as the player (who joins first if needed)
            /command args            run a command as the console
            join NAME [ping]         quit NAME              op NAME            deop NAME
            grant NAME node          deny NAME node         far NAME (toggle: in another region)
            tp NAME x y z [world]    setblock world x y z MATERIAL
            damage NAME amount       food NAME level        fire NAME ticks    fly NAME (start flying)
            give NAME MATERIAL [damage] [slot]              effect NAME type [seconds]
            kill NAME                respawn NAME           state NAME
            complete NAME|console /partial command line     help               stop""";

    private static final Pattern COMMAND = Pattern.compile("(\\w{1,16}):\\s*/(.*)");
    private static final Pattern COMPLETE = Pattern.compile("\\s*complete\\s+(\\S+)\\s+/(.*)");

    private Verbs() {
    }

    static void run(StandInServer server, String line) {
        var commandLine = COMMAND.matcher(line.strip());
        if (commandLine.matches()) {
            var player = server.player(commandLine.group(1));
            if (player == null) {
                player = server.join(commandLine.group(1), 0);
            }
            server.getCommandMap().dispatch(player, commandLine.group(2).strip());
            return;
        }
        if (line.strip().startsWith("/")) {
            server.getCommandMap().dispatch(server.console(), line.strip().substring(1));
            return;
        }
        var completion = COMPLETE.matcher(line);
        if (completion.matches()) {
            var console = completion.group(1).equalsIgnoreCase("console");
            CommandSender sender = console ? server.console() : player(server, completion.group(1));
            server.emit("[" + (console ? "console" : sender.getName()) + "] completions: "
                    + server.getCommandMap().complete(sender, completion.group(2)));
            return;
        }
        var words = line.strip().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "help" -> HELP.lines().forEach(server::emit);
            case "join" -> {
                server.join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                server.emit("[host] " + words[1] + " joined");
            }
            case "quit" -> {
                server.quit(player(server, words[1]));
                server.emit("[host] " + words[1] + " left");
            }
            case "op", "deop" -> {
                server.setOp(words[1], words[0].equals("op"));
                server.emit("[host] " + words[1] + (words[0].equals("op") ? " is" : " is not") + " an operator");
            }
            case "grant", "deny" -> player(server, words[1]).permit(words[2], words[0].equals("grant"));
            case "far" -> server.emit("[host] " + words[1] + (server.toggleFar(player(server, words[1]))
                    ? " is in another region" : " is in this region"));
            case "tp" -> {
                var player = player(server, words[1]);
                var world = words.length > 5 ? server.getWorld(words[5]) : player.getWorld();
                if (world == null) {
                    throw new IllegalArgumentException("no world " + words[5]);
                }
                var at = player.getLocation();
                var to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), at.getYaw(), at.getPitch());
                if (!player.teleportAsync(to, PlayerTeleportEvent.TeleportCause.COMMAND).join()) {
                    server.emit("[host] the teleport was cancelled");
                }
            }
            case "setblock" -> server.getWorld(words[1]).set(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                    Integer.parseInt(words[4]), material(words[5]));
            case "damage" -> player(server, words[1]).damage(Double.parseDouble(words[2]));
            case "food" -> player(server, words[1]).setFoodLevel(Integer.parseInt(words[2]));
            case "fire" -> player(server, words[1]).setFireTicks(Integer.parseInt(words[2]));
            case "fly" -> {
                var player = player(server, words[1]);
                if (player.getAllowFlight()) {
                    player.setFlying(true);
                } else {
                    server.emit("[host] " + player.getName() + " may not fly");
                }
            }
            case "give" -> give(player(server, words[1]), words);
            case "effect" -> {
                var type = PotionEffectType.getByKey(NamespacedKey.fromString(words[2].toLowerCase(Locale.ROOT)));
                if (type == null) {
                    throw new IllegalArgumentException("no effect " + words[2]);
                }
                int seconds = words.length > 3 ? Integer.parseInt(words[3]) : 60;
                player(server, words[1]).addPotionEffect(new PotionEffect(type, seconds * 20, 0));
            }
            case "kill" -> player(server, words[1]).kill();
            case "respawn" -> player(server, words[1]).respawn();
            case "state" -> {
                var player = player(server, words[1]);
                player.describe().forEach(each -> server.emit("[state " + player.getName() + "] " + each));
            }
            case "stop" -> server.stop();
            default -> server.emit("[host] unknown line; type help");
        }
    }

    private static StandInPlayer player(StandInServer server, String name) {
        var player = server.player(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    /** Puts the item in the slot given, else the first empty main slot. */
    private static void give(StandInPlayer player, String[] words) {
        var item = new ItemStack(material(words[2]));
        if (words.length > 3) {
            var meta = (Damageable) item.getItemMeta();
            meta.setDamage(Integer.parseInt(words[3]));
            item.setItemMeta(meta);
        }
        var inventory = player.getInventory();
        int slot = words.length > 4 ? Integer.parseInt(words[4]) : 0;
        while (words.length <= 4 && slot < 36 && inventory.getItem(slot) != null) {
            slot++;
        }
        if (slot >= 36 && words.length <= 4) {
            throw new IllegalArgumentException(player.getName() + "'s inventory is full");
        }
        inventory.setItem(slot, item);
    }
}
