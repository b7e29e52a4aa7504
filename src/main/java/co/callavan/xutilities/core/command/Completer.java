package co.callavan.xutilities.core.command;

import java.util.List;

import org.bukkit.command.CommandSender;

/** Offers completions for the last of the arguments typed so far. */
@FunctionalInterface
public interface Completer {

    List<String> complete(CommandSender sender, String[] args);
}
