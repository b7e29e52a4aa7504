/*
 * Turns an integer speed level into a Bukkit speed float by clamping it into a configured range,
 * dividing by ten and bounding the result between 0.05 and 1.0.
 */
package co.callavan.xutilities.util;

public final class SpeedScale {

    private static final float MIN_BUKKIT_SPEED = 0.05F;
    private static final float MAX_BUKKIT_SPEED = 1.0F;

    private SpeedScale() {}

    public static int clampLevel(int level, int min, int max) {
        // Bounds may arrive in either order and are swapped as needed, so clampLevel(7, 5, 1)
        // gives 5.
        int lo = Math.min(min, max);
        int hi = Math.max(min, max);
        return Math.max(lo, Math.min(hi, level));
    }

    public static boolean inRange(int level, int min, int max) {
        return level >= Math.min(min, max) && level <= Math.max(min, max);
    }

    public static float toBukkitSpeed(int level, int min, int max) {
        int clamped = clampLevel(level, min, max);
        float speed = clamped / 10.0F;
        // Level 3 gives 0.3; level 0 gives 0.0, raised to 0.05, and anything above 10 is capped at
        // 1.0.
        return Math.max(MIN_BUKKIT_SPEED, Math.min(MAX_BUKKIT_SPEED, speed));
    }
}
