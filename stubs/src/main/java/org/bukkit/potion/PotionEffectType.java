// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** A kind of potion effect. */
public final class PotionEffectType implements Keyed {

    /** Whether an effect helps, hurts or neither. */
    public enum Category {
        BENEFICIAL, HARMFUL, NEUTRAL
    }

    private static final Map<NamespacedKey, PotionEffectType> BY_KEY = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("speed", Category.BENEFICIAL);
    public static final PotionEffectType SLOWNESS = of("slowness", Category.HARMFUL);
    public static final PotionEffectType REGENERATION = of("regeneration", Category.BENEFICIAL);
    public static final PotionEffectType NIGHT_VISION = of("night_vision", Category.BENEFICIAL);
    public static final PotionEffectType BLINDNESS = of("blindness", Category.HARMFUL);
    public static final PotionEffectType WEAKNESS = of("weakness", Category.HARMFUL);
    public static final PotionEffectType POISON = of("poison", Category.HARMFUL);
    public static final PotionEffectType WITHER = of("wither", Category.HARMFUL);
    public static final PotionEffectType GLOWING = of("glowing", Category.NEUTRAL);

    private final NamespacedKey key;
    private final Category category;

    private PotionEffectType(NamespacedKey key, Category category) {
        this.key = key;
        this.category = category;
    }

    private static PotionEffectType of(String key, Category category) {
        var type = new PotionEffectType(NamespacedKey.minecraft(key), category);
        BY_KEY.put(type.key, type);
        return type;
    }

    /** @return the effect type of that key, or {@code null} */
    public static PotionEffectType getByKey(NamespacedKey key) {
        // Only the nine types declared above are registered, so a key such as minecraft:haste
        // gives null in this stub, unlike Paper, which knows every vanilla effect.
        return BY_KEY.get(key);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    public Category getEffectCategory() {
        return category;
    }

    @Override
    public String toString() {
        return key.getKey();
    }
}
