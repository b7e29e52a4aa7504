/*
 * Thin helpers for sending a Message to a command sender and building the "player" placeholder
 * resolver for MiniMessage.
 */
package co.callavan.xutilities.util;

import co.callavan.xutilities.core.text.Message;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;

public final class Text {

    private Text() {}

    public static void send(CommandSender to, Message msg, TagResolver... resolvers) {
        // A null recipient or message is silently ignored.
        if (to == null || msg == null) return;
        msg.send(to, resolvers);
    }

    public static TagResolver player(String name) {
        // Unparsed inserts the name as literal text, so tags inside it are not interpreted; null
        // becomes an empty string.
        return Placeholder.unparsed("player", name == null ? "" : name);
    }
}
