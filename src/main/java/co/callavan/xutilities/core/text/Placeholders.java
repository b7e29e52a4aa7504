package co.callavan.xutilities.core.text;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

/** Values filled into messages. */
public final class Placeholders {

    private Placeholders() {
    }

    /** The value as unparsed text, so a player's name can't inject tags. */
    public static TagResolver text(String key, Object value) {
        return Placeholder.unparsed(key, String.valueOf(value));
    }
}
