// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.ConsoleCommandSender;

/** The console: an operator with every permission; what it's sent prints as {@code [console] text}. */
public final class StandInConsole implements ConsoleCommandSender {

    private final StandInServer server;

    StandInConsole(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(Component message) {
        for (String line : PlainTextComponentSerializer.plainText().serialize(message).split("\n", -1)) {
            server.emit("[console] " + line);
        }
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("The console is always an operator");
    }
}
