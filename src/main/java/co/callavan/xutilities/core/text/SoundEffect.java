package co.callavan.xutilities.core.text;

import java.util.Locale;

import net.kyori.adventure.key.InvalidKeyException;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.entity.Player;

/**
 * A sound from the config, written as {@code "name [volume [pitch]]"}: volume 0 to 10, pitch 0.5 to 2.
 * Blank is {@link #NONE}, silence.
 */
public final class SoundEffect {

    public static final SoundEffect NONE = new SoundEffect("", null, 0F, 0F);

    private final String text;
    private final Key key;
    private final float volume;
    private final float pitch;

    private SoundEffect(String text, Key key, float volume, float pitch) {
        this.text = text;
        this.key = key;
        this.volume = volume;
        this.pitch = pitch;
    }

    /**
     * @throws IllegalArgumentException when the text isn't a sound name with an optional volume and pitch
     */
    public static SoundEffect parse(String text) {
        if (text.isBlank()) {
            return NONE;
        }

        var words = text.trim().split("\\s+");
        if (words.length > 3) {
            throw new IllegalArgumentException("a sound is a name, a volume and a pitch at most");
        }

        final Key key;
        try {
            key = Key.key(words[0].toLowerCase(Locale.ROOT));
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("\"" + words[0] + "\" isn't a sound name");
        }
        var volume = words.length > 1 ? number(words[1], 0F, 10F, "volume") : 1F;
        var pitch = words.length > 2 ? number(words[2], 0.5F, 2F, "pitch") : 1F;
        return new SoundEffect(String.join(" ", words), key, volume, pitch);
    }

    private static float number(String word, float min, float max, String what) {
        try {
            var value = Float.parseFloat(word);
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException ignored) {
            // Falls through to the same refusal as a value out of range.
        }
        throw new IllegalArgumentException("the " + what + " must be a number from " + min + " to " + max);
    }

    /** Whether the server's sound registry has it. {@link #NONE} counts as known. */
    public boolean isKnown() {
        if (key == null) {
            return true;
        }
        var name = NamespacedKey.fromString(key.asString());
        return name != null && Registry.SOUNDS.get(name) != null;
    }

    /** Played by name, so a sound that only a resource pack adds plays too. */
    public void play(Player player) {
        if (key != null) {
            player.playSound(Sound.sound(key, Sound.Source.MASTER, volume, pitch));
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SoundEffect sound && sound.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    /** The text it was parsed from. */
    @Override
    public String toString() {
        return text;
    }
}
