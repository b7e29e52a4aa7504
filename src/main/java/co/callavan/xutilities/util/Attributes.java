/*
 * Reads a player's maximum health, resolving the max-health attribute constant once by reflection
 * at class load and falling back to 20.0 when it cannot be found or read.
 */
package co.callavan.xutilities.util;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

public final class Attributes {

    private static final Attribute MAX_HEALTH = resolveMaxHealth();

    private Attributes() {}

    // Looks the max-health attribute up by either of its known field names.
    private static Attribute resolveMaxHealth() {
        // Names are tried in order, and the first public static field holding an Attribute wins; a
        // missing field or access failure moves on to the next name, and null is left if neither
        // works.
        for (String name : new String[]{"MAX_HEALTH", "GENERIC_MAX_HEALTH"}) {
            try {
                Object value = Attribute.class.getField(name).get(null);
                if (value instanceof Attribute attribute) return attribute;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static double maxHealth(Player player) {
        if (MAX_HEALTH != null) {
            try {
                AttributeInstance instance = player.getAttribute(MAX_HEALTH);
                // 20.0 also covers an unresolved constant, a player with no instance, and a lookup
                // that throws.
                return instance == null ? 20.0D : instance.getValue();
            } catch (Throwable ignored) {
            }
        }
        return 20.0D;
    }
}
