// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.potion;

/** An effect on an entity: its type, how long it lasts in ticks and its level less one. */
public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
