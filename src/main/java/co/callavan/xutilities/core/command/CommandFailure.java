package co.callavan.xutilities.core.command;

import co.callavan.xutilities.core.text.Message;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/** Thrown from a command: its message goes to the sender and the command ends. */
public final class CommandFailure extends RuntimeException {

    private final transient Message message;
    private final transient TagResolver[] resolvers;

    public CommandFailure(Message message, TagResolver... resolvers) {
        super(message.text(), null, false, false);
        this.message = message;
        this.resolvers = resolvers;
    }

    void send(Audience sender) {
        message.send(sender, resolvers);
    }
}
