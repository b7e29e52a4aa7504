package co.callavan.xutilities.command;

import co.callavan.xutilities.core.command.Invocation;
import co.callavan.xutilities.core.task.Tasks;
import co.callavan.xutilities.core.text.Message;
import co.callavan.xutilities.core.text.Placeholders;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.entity.Player;

/**
 * Shared helpers for the player commands — sending the matching pair of messages, so each command
 * states the difference between self and others once instead of repeating the whole send in both
 * branches.
 */
final class Specs {

    private Specs() {
    }

    /**
     * Runs a player change on that player's own thread, then messages both ends.
     *
     * <p>The change and the messages live inside the same task, so the messages follow the change.
     *
     * @param tasks      schedules work onto the target's thread
     * @param invocation the invocation being answered
     * @param target     the player the change applies to
     * @param change     the change, run on the player's thread; returning {@code false} cancels the
     *                   messages, for a change that found nothing to do
     * @param self       sent to the target about themselves
     * @param others     sent to the sender about someone else's
     * @param resolvers  values bound to both messages' templates
     */
    static void changeIf(final Tasks tasks, final Invocation invocation, final Player target,
            final Predicate<Player> change, final Message self, final Message others,
            final TagResolver... resolvers) {
        // The change runs first. When it returns false, neither side gets a message.
        tasks.entity(target, () -> {
            if (!change.test(target)) {
                return;
            }
            self.send(target, resolvers);
            if (invocation.isOther(target)) {
                // The sender's message names the target, and it is sent only when the sender is
                // someone else.
                others.send(invocation.sender(), withPlayer(target, resolvers));
            }
        });
    }

    /** Runs a player change on that player's own thread, then messages both ends. */
    static void change(final Tasks tasks, final Invocation invocation, final Player target,
            final Consumer<Player> change, final Message self, final Message others,
            final TagResolver... resolvers) {
        changeIf(tasks, invocation, target, player -> {
            change.accept(player);
            // A plain change always counts as done, so its messages are always sent.
            return true;
        }, self, others, resolvers);
    }

    /**
     * The given resolvers with {@code <player>} added — for the message the sender sees about
     * someone else's action, which has to name them.
     */
    static TagResolver[] withPlayer(final Player target, final TagResolver... resolvers) {
        // The copy is one element longer, so the caller's array is left untouched. With two
        // resolvers, the player name lands at index 2.
        final TagResolver[] all = Arrays.copyOf(resolvers, resolvers.length + 1);
        all[resolvers.length] = Placeholders.text("player", target.getName());
        return all;
    }

    /** Renders a speed or rotation without a trailing {@code .0} on the whole numbers players type. */
    static String number(final double value) {
        // For example, 5.0 renders as 5 and 2.5 as 2.5. Whole values go through long to drop the
        // fraction.
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }
}
