/*
 * Holds the four error messages every command answers with. ConfigSpec writes each @Comment above
 * its component's kebab-case key, such as player-not-found. Invocation picks one of these messages
 * when a command fails.
 */
package co.callavan.xutilities.core;

import co.callavan.xutilities.core.config.Comment;
import co.callavan.xutilities.core.text.Message;

/** The errors every command shares. */
public record ErrorMessages(
        @Comment("The console used a command that needs a player.")
        Message playerOnly,
        Message noPermission,
        @Comment("<player> is the name that was typed.")
        Message playerNotFound,
        @Comment("A command was typed wrong. <usage> is how to type it.")
        Message usage) {

    /**
     * Invocation fills <player> with the typed name and <usage> with the spec's usage text.
     */
    public static final ErrorMessages DEFAULTS = new ErrorMessages(
            Message.of("<prefix><error>Only players can use this command."),
            Message.of("<prefix><error>You don't have permission to do that."),
            Message.of("<prefix><error>No player named <highlight><player></highlight> is online."),
            Message.of("<prefix><error>Usage: <usage>"));
}
