package co.callavan.xutilities.core.text;

import co.callavan.xutilities.core.config.Comment;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.Style;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/**
 * The look every message shares, as the tags {@code <prefix>}, {@code <highlight>}, {@code <success>}
 * and {@code <error>}. Each value is written as MiniMessage tags.
 */
public record Theme(
        @Comment("Put in front of messages as <prefix>.")
        String prefix,
        @Comment("Names and values, as <highlight>.")
        String highlight,
        @Comment("Things turned on or done, as <success>.")
        String success,
        @Comment("Things turned off or refused, as <error>.")
        String error) {

    public static final Theme DEFAULTS = new Theme(
            "<dark_gray>[<#B48CFF>xUtilities</#B48CFF>]</dark_gray> ", "<#B48CFF>", "<green>", "<red>");

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    /** The tags every message is rendered with; swapped whole when a config is loaded. */
    private static volatile TagResolver tags = DEFAULTS.resolver();

    /** Makes this theme the one every message uses from now on. */
    public static void use(Theme theme) {
        tags = theme.resolver();
    }

    static TagResolver tags() {
        return tags;
    }

    private TagResolver resolver() {
        var styles = TagResolver.resolver(
                style("highlight", highlight), style("success", success), style("error", error));
        // The prefix may use the other three, as any message can.
        return TagResolver.resolver(
                TagResolver.resolver("prefix", Tag.inserting(MINI_MESSAGE.deserialize(prefix, styles))), styles);
    }

    /** A tag that applies the style the given tags open, such as {@code <gold><bold>}. */
    private static TagResolver style(String name, String tags) {
        var style = styleOf(MINI_MESSAGE.deserialize(tags + "x"));
        return TagResolver.resolver(name, Tag.styling(builder -> builder.merge(style)));
    }

    /** The style of the first piece of text, with what its parents set. */
    private static Style styleOf(Component component) {
        var style = component.style();
        return component.children().isEmpty() ? style : style.merge(styleOf(component.children().get(0)));
    }
}
