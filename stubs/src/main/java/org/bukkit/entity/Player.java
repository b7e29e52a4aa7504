// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player on the server. */
public interface Player extends Entity {

    boolean isOnline();

    int getPing();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    /** @return the attribute, or {@code null} when the player has none of it */
    AttributeInstance getAttribute(Attribute attribute);

    double getHealth();

    /** @throws IllegalArgumentException outside 0 to the maximum health */
    void setHealth(double health);

    int getFoodLevel();

    void setFoodLevel(int level);

    float getSaturation();

    void setSaturation(float saturation);

    void setExhaustion(float exhaustion);

    int getFireTicks();

    void setFireTicks(int ticks);

    Collection<PotionEffect> getActivePotionEffects();

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    boolean getAllowFlight();

    /** Turning it off ends any flight. */
    void setAllowFlight(boolean flight);

    boolean isFlying();

    /** @throws IllegalArgumentException when starting to fly without flight allowed */
    void setFlying(boolean value);

    float getFlySpeed();

    /** @throws IllegalArgumentException outside -1 to 1 */
    void setFlySpeed(float value);

    float getWalkSpeed();

    /** @throws IllegalArgumentException outside -1 to 1 */
    void setWalkSpeed(float value);

    PlayerInventory getInventory();

    Inventory getEnderChest();

    /** @return the view of the menu or inventory they have open, or {@code null} when none */
    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    /** Sends the player the commands they may use again. */
    void updateCommands();
}
