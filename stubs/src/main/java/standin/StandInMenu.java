// Stand-in Paper server: a plain working server behind the stand-in API, for the runner and for tests.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.MenuType;
import org.bukkit.inventory.view.builder.LocationInventoryViewBuilder;

/** A menu type that is its own builder: it holds nothing between calls. */
public final class StandInMenu implements MenuType.Typed<InventoryView, LocationInventoryViewBuilder<InventoryView>>,
        LocationInventoryViewBuilder<InventoryView> {

    private final NamespacedKey key;
    private final Component title;
    private final int slots;

    private StandInMenu(String key, String title, int slots) {
        this.key = NamespacedKey.minecraft(key);
        this.title = Component.text(title);
        this.slots = slots;
    }

    public static StandInMenu type(String key, String title, int slots) {
        return new StandInMenu(key, title, slots);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public LocationInventoryViewBuilder<InventoryView> builder() {
        return this;
    }

    @Override
    public LocationInventoryViewBuilder<InventoryView> checkReachable(boolean checkReachable) {
        return this;
    }

    @Override
    public InventoryView build(Player player) {
        return new View((StandInPlayer) player, this, new StandInInventory(slots, title, null));
    }

    /** What one player sees: a menu, or a plain inventory when {@code menu} is {@code null}. */
    public record View(StandInPlayer player, MenuType menu, StandInInventory inventory) implements InventoryView {

        @Override
        public MenuType getMenuType() {
            return menu;
        }

        @Override
        public StandInInventory getTopInventory() {
            return inventory;
        }

        @Override
        public Component title() {
            return inventory.title();
        }

        @Override
        public void open() {
            player.open(this);
        }

        /** @return e.g. {@code menu anvil "Repair & Name"}, or the inventory's own description */
        String describe() {
            return menu == null ? inventory.describe() : "menu " + menu.getKey().getKey() + " \""
                    + PlainTextComponentSerializer.plainText().serialize(title()) + "\"";
        }
    }
}
