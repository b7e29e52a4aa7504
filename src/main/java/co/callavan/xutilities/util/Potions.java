/*
 * Classifies a potion effect type as harmful, first by reflectively reading its category and
 * otherwise by matching its key path against a fixed set of lowercase names.
 */
package co.callavan.xutilities.util;

import java.util.Locale;
import java.util.Set;

import org.bukkit.potion.PotionEffectType;

public final class Potions {

    /**
     * Lowercase key paths only, because the fallback lowercases the type's key before looking it
     * up.
     */
    private static final Set<String> HARMFUL_KEYS = Set.of(
            "slowness", "mining_fatigue", "instant_damage", "nausea", "blindness", "hunger",
            "weakness", "poison", "wither", "levitation", "unluck", "darkness",
            "bad_omen", "infested", "oozing", "weaving", "wind_charged"
    );

    private Potions() {}

    @SuppressWarnings("deprecation")
    public static boolean isHarmful(PotionEffectType type) {
        if (type == null) return false;
        // Prefer the effect's own category when available, otherwise fall back to the key list.
        try {
            // Reflection lets this compile and run where getCategory is absent; any failure falls
            // through to the key check.
            Object category = type.getClass().getMethod("getCategory").invoke(type);
            // The category's string form is compared, so an enum constant named HARMFUL matches in
            // any case; a null category also falls through.
            if (category != null) return "HARMFUL".equalsIgnoreCase(category.toString());
        } catch (Throwable ignored) {
        }
        try {
            return HARMFUL_KEYS.contains(type.getKey().getKey().toLowerCase(Locale.ROOT));
        } catch (Throwable ignored) {
            return false;
        }
    }
}
