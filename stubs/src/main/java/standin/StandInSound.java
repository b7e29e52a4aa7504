// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;

/** A vanilla sound; the server knows the few below. */
public record StandInSound(NamespacedKey key) implements Sound {

    private static final Set<String> KNOWN = Set.of(
            "block.ender_chest.open", "block.barrel.open", "block.chest.open", "block.anvil.use",
            "block.grindstone.use", "block.note_block.pling", "entity.experience_orb.pickup",
            "entity.player.levelup", "ui.button.click", "ui.toast.challenge_complete");

    /** @return the sound of that key, or {@code null} when the server doesn't know it */
    public static Sound get(NamespacedKey key) {
        return key != null && key.getNamespace().equals(NamespacedKey.MINECRAFT) && KNOWN.contains(key.getKey())
                ? new StandInSound(key) : null;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
