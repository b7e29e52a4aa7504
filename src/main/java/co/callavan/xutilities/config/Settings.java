package co.callavan.xutilities.config;

import co.callavan.xutilities.core.command.Toggle;
import co.callavan.xutilities.core.config.Comment;
import co.callavan.xutilities.core.config.Range;
import co.callavan.xutilities.core.text.Message;
import co.callavan.xutilities.core.text.SoundEffect;

import java.util.List;

/**
 * Per-command settings, one shape per kind of command. The command records share the
 * {@link Toggle} base.
 *
 * <p>The player-targeting commands also share the {@link OthersToggle} base:
 * every one of them has exactly one extra permission, to act on somebody else.
 */
public final class Settings {

    /**
     * This class only groups the nested records. The private constructor means no Settings object
     * is ever made.
     */
    private Settings() {}

    /**
     * A setting applied to a player, by themselves and, with {@code permissionOthers}, to somebody else.
     * Shared by {@code /survival}, {@code /creative}, {@code /feed} and other one-shot commands.
     */
    public record PlayerCommand(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers,
            Message messageSelf,
            Message messageOthers) implements OthersToggle {}

    /** {@code /gamemode <mode> [player]}. No messages of its own: each mode confirms itself. */
    public record Gamemode(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers) implements OthersToggle {}

    /** {@code /fly [player]}. {@code <state>} in the messages becomes a word from {@code messages.state}. */
    public record Fly(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers,
            Message messageOnSelf,
            Message messageOffSelf,
            Message messageOnOthers,
            Message messageOffOthers) implements OthersToggle {}

    /**
     * {@code /speed <speed> [player]}. {@code min} and {@code max} bound the values accepted and are
     * on the 1 to 10 scale used on screen: Minecraft's native 0.1 to 1.0 range times ten. The type words
     * are given in the messages by {@code <type>}, and the speed by {@code <speed>}.
     */
    public record Speed(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers,
            @Range(min = 1, max = 10)
            int min,
            @Range(min = 1, max = 10)
            int max,
            @Comment("The words filled in for <type>: which speed changed.")
            String typeFlying,
            String typeWalking,
            Message messageSelf,
            Message messageOthers,
            Message messageInvalid) implements OthersToggle {

        public Speed {
            // A reversed range is refused.
            if (min > max) {
                // This is thrown while the record is being built, so no Speed with a reversed
                // range can exist, whether it comes from the file or from code. XConfig.DEFAULTS
                // builds its Speed through this constructor too, so a reversed default pair there
                // would fail XConfig's static initialisation with an ExceptionInInitializerError.
                throw new IllegalArgumentException("min is above max");
            }
        }
    }

    /** {@code /top}: a player-only teleport, with a message for when there is no safe block. */
    public record Top(
            boolean enabled,
            List<String> aliases,
            String permission,
            Message messageSuccess,
            Message messageUnsafe) implements Toggle {}

    /** {@code /back}: a player-only teleport to wherever the player was before their last teleport, or their death. */
    public record Back(
            boolean enabled,
            List<String> aliases,
            String permission,
            Message messageSuccess,
            Message messageNone) implements Toggle {}

    /**
     * {@code /heal [player]}: health back up, plus three extras that can each be switched off:
     * restoring hunger, putting out fire and clearing negative effects.
     */
    public record Heal(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers,
            boolean restoreHunger,
            boolean extinguishFire,
            boolean clearNegativeEffects,
            Message messageSelf,
            Message messageOthers) implements OthersToggle {}

    /**
     * {@code /repair [all] [player]}: repair the held item, or with {@code all} the whole inventory.
     */
    public record Repair(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers,
            Message messageSelf,
            Message messageOthers,
            Message messageNothing) implements OthersToggle {}

    /**
     * {@code /clear [player]}. {@code include-armor} false clears only the main grid and the hotbar,
     * leaving armour and the off-hand alone.
     */
    public record Clear(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers,
            boolean includeArmor,
            Message messageSelf,
            Message messageOthers) implements OthersToggle {}

    /**
     * {@code /enderchest [player]}. Opens an ender chest from anywhere rather than just on ender chest
     * blocks. {@code sound} is played as it opens.
     */
    public record EnderChest(
            boolean enabled,
            List<String> aliases,
            String permission,
            String permissionOthers,
            @Comment("Played as the chest opens.")
            SoundEffect sound,
            Message messageOthers,
            @Comment("Folia only: the other player is too far away to share their chest safely.")
            Message messageTooFar) implements OthersToggle {}

    /**
     * The workstation menus: open the real vanilla menu, with no block behind it. Every one is the same
     * shape, so they share a record and a factory. {@code message} and {@code sound} are sent and played
     * when the menu opens; a blank message is none, and a blank sound is silence.
     */
    public record Workstation(
            boolean enabled,
            List<String> aliases,
            String permission,
            Message message,
            SoundEffect sound) implements Toggle {}

    /** {@code /trash}: an empty menu whose contents are thrown away when it closes. */
    public record Trash(
            boolean enabled,
            List<String> aliases,
            String permission,
            Message title,
            Message message,
            SoundEffect sound) implements Toggle {}

    /** A command whose whole job is to send a message, usually a clickable link. */
    public record LinkCommand(
            boolean enabled,
            List<String> aliases,
            String permission,
            Message message) {}
}
