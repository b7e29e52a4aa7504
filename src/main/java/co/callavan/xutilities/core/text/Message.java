package co.callavan.xutilities.core.text;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * A MiniMessage text from the config, rendered with the current {@link Theme}'s tags.
 *
 * @param text the MiniMessage source, as written in config.yml
 */
public record Message(String text) {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    public static Message of(String miniMessage) {
        return new Message(miniMessage);
    }

    /** A message that sends nothing. */
    public static Message empty() {
        return new Message("");
    }

    public Component render(TagResolver... resolvers) {
        return MINI_MESSAGE.deserialize(text, TagResolver.resolver(Theme.tags(), TagResolver.resolver(resolvers)));
    }

    /** A blank message sends nothing, so clearing a text in the config silences it. */
    public void send(Audience audience, TagResolver... resolvers) {
        if (!text.isBlank()) {
            audience.sendMessage(render(resolvers));
        }
    }
}
