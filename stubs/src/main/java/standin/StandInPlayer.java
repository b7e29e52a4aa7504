// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player: their state, and what they are sent printed as {@code [NAME] text}. */
public final class StandInPlayer implements org.bukkit.entity.Player {

    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final int ping;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final StandInInventory.Slots inventory = new StandInInventory.Slots();
    private final StandInInventory enderChest;
    private final MaxHealth maxHealth = new MaxHealth();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int food = 20;
    private float saturation = 5;
    private float exhaustion;
    private int fireTicks;
    private boolean allowFlight;
    private boolean flying;
    private float flySpeed = 0.1F;
    private float walkSpeed = 0.2F;
    private boolean dead;
    private boolean online = true;
    private StandInMenu.View view;

    StandInPlayer(StandInServer server, String name, int ping, Location location) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.ping = ping;
        this.location = location;
        this.enderChest = new StandInInventory(27, Component.text("Ender Chest"), name + "'s ender chest");
    }

    /** Grants ({@code true}) or denies ({@code false}) a permission node, over its default. */
    public void permit(String node, boolean value) {
        permissions.put(node.toLowerCase(Locale.ROOT), value);
    }

    /** Takes damage; at no health the player dies. */
    public void damage(double amount) {
        if (!dead) {
            setHealth(Math.max(0, health - amount));
        }
    }

    /** Dies where they stand: the death event, then no health; a cancelled death changes nothing. */
    public void kill() {
        if (!dead) {
            if (!new PlayerDeathEvent(this).callEvent()) {
                server.emit("[host] " + name + "'s death was cancelled");
                return;
            }
            health = 0;
            dead = true;
            flying = false;
            server.emit("[host] " + name + " died");
        }
    }

    /** Comes back at the overworld's spawn with full health and food and no fire or effects. */
    public void respawn() {
        if (dead) {
            dead = false;
            health = maxHealth.getValue();
            food = 20;
            saturation = 5;
            exhaustion = 0;
            fireTicks = 0;
            effects.clear();
            location = server.getWorld("world").getSpawnLocation();
            server.emit("[host] " + name + " respawned");
        }
    }

    void leave() {
        online = false;
        view = null;
    }

    void open(StandInMenu.View view) {
        this.view = view;
        server.emit("[" + name + "] opened " + view.describe());
    }

    /** @return the player's state, one line per topic, as {@code state NAME} prints it */
    public List<String> describe() {
        var lines = new ArrayList<String>();
        lines.add("at " + location.getWorld().getName() + " " + num(location.getX()) + " " + num(location.getY())
                + " " + num(location.getZ()) + " yaw " + num(location.getYaw()) + " pitch " + num(location.getPitch()));
        lines.add("gamemode " + gameMode.name().toLowerCase(Locale.ROOT) + ", health " + num(health) + "/"
                + num(maxHealth.getValue()) + (dead ? " (dead)" : "") + ", food " + food + ", saturation "
                + num(saturation) + ", exhaustion " + num(exhaustion) + ", fire " + fireTicks);
        var shown = new ArrayList<String>();
        effects.values().forEach(each -> shown.add(each.getType() + " " + (each.getAmplifier() + 1)
                + " " + each.getDuration() / 20 + "s"));
        lines.add("effects " + (shown.isEmpty() ? "none" : String.join(", ", shown)));
        lines.add("allow-flight " + allowFlight + ", flying " + flying + ", fly speed " + num(flySpeed)
                + ", walk speed " + num(walkSpeed) + ", ping " + ping + ", op " + isOp() + ", online " + online);
        lines.add("menu " + (view == null ? "none" : view.describe()));
        lines.add("inventory " + inventory.describe() + ", held slot " + inventory.getHeldItemSlot());
        lines.add("ender chest " + enderChest.describe());
        return lines;
    }

    /** A number without a trailing {@code .0}. */
    static String num(Number value) {
        var text = value.toString();
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    // What the player is sent

    @Override
    public void sendMessage(Component message) {
        for (String line : PlainTextComponentSerializer.plainText().serialize(message).split("\n", -1)) {
            server.emit("[" + name + "] " + line);
        }
    }

    @Override
    public void playSound(Sound sound) {
        var key = sound.name();
        server.emit("[" + name + "] sound " + (key.namespace().equals("minecraft") ? key.value() : key.asString())
                + " " + num(sound.volume()) + " " + num(sound.pitch()));
    }

    // CommandSender and Permissible

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        var set = permissions.get(node.toLowerCase(Locale.ROOT));
        if (set != null) {
            return set;
        }
        var declared = server.getPermission(node);
        return declared == null ? isOp() : declared.getDefault().getValue(isOp());
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public void setOp(boolean value) {
        server.setOp(name, value);
    }

    // Entity

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to, PlayerTeleportEvent.TeleportCause cause) {
        var event = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
        if (!online || !event.callEvent()) {
            return CompletableFuture.completedFuture(false);
        }
        location = event.getTo().clone();
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public void setRotation(float yaw, float pitch) {
        yaw %= 360;
        location.setYaw(yaw >= 180 ? yaw - 360 : yaw < -180 ? yaw + 360 : yaw);
        location.setPitch(Math.max(-90, Math.min(90, pitch)));
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public EntityScheduler getScheduler() {
        return (plugin, task, retired) -> server.schedule(plugin, this, task, retired);
    }

    // Player

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public int getPing() {
        // The ping is fixed when the player joins and never changes, unlike Paper, where it
        // follows the connection's measured latency.
        return ping;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // No PlayerGameModeChangeEvent is fired in this stub, so no listener can cancel or see the
        // change, unlike Paper, which fires that event before switching modes.
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR || flying && allowFlight;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Only max health is modelled, and every other attribute gives null in this stub, unlike
        // Paper, where a player also carries instances such as movement speed.
        return attribute == Attribute.MAX_HEALTH ? maxHealth : null;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + ", was " + health);
        }
        this.health = health;
        if (health == 0) {
            kill();
        }
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setFoodLevel(int level) {
        food = level;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void setExhaustion(float exhaustion) {
        this.exhaustion = exhaustion;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return List.copyOf(effects.values());
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    @Override
    public float getFlySpeed() {
        return flySpeed;
    }

    @Override
    public void setFlySpeed(float value) {
        flySpeed = speed(value);
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void setWalkSpeed(float value) {
        walkSpeed = speed(value);
    }

    private static float speed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is not between -1 and 1");
        }
        return value;
    }

    @Override
    public StandInInventory.Slots getInventory() {
        return inventory;
    }

    @Override
    public StandInInventory getEnderChest() {
        return enderChest;
    }

    @Override
    public InventoryView getOpenInventory() {
        // Gives null while no menu is open, unlike Paper, where a player always has a view, which
        // is their own inventory and crafting grid when nothing else is open.
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Opens at once, with no InventoryOpenEvent and no InventoryCloseEvent for the view it
        // replaces, unlike Paper, where a cancelled open event keeps the inventory shut. The cast
        // means only this stub's inventories are accepted.
        var opened = new StandInMenu.View(this, null, (StandInInventory) inventory);
        open(opened);
        return opened;
    }

    /**
     * The empty body does nothing here, whereas Paper resends the command tree so the client's
     * suggestions follow permission changes.
     */
    @Override
    public void updateCommands() {
    }

    @Override
    public String toString() {
        return "StandInPlayer{" + name + "}";
    }

    /** The maximum health: 20 unless changed. */
    private final class MaxHealth implements AttributeInstance {

        private double base = 20;

        @Override
        public double getValue() {
            return base;
        }
    }
}
