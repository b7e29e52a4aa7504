/*
 * Clears durability damage from the sender's held item or whole inventory, or from a named
 * player's when the config enables the others form. register builds the command tree only when the
 * command is enabled at that moment. Each executor goes through self or others, which repeat the
 * enabled test against current settings and check permissions before resolving the player. apply
 * then repairs on the target's entity scheduler, counts the stacks it changed and picks the reply
 * from that count.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Schedulers;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/** /repair, /repair all, and (others) /repair [all] <player>. */
public final class RepairCommand {

	private RepairCommand() {}

	public static void register(final Commands registrar, final XUtilitiesPlugin plugin) {
		final Settings.Repair cfg = plugin.settings().repair();
		// When disabled, no node is registered at all. The enabled checks in self and others
		// re-read settings at execution time.
		if (!cfg.spec().enabled()) {
			return;
		}
		final LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("repair")
				.executes(ctx -> {
					self(plugin, Cmd.sender(ctx), false);
					return Command.SINGLE_SUCCESS;
				});

		final LiteralArgumentBuilder<CommandSourceStack> all = Commands.literal("all")
				.executes(ctx -> {
					self(plugin, Cmd.sender(ctx), true);
					return Command.SINGLE_SUCCESS;
				});

		// The target argument is hung under both the root and "all", giving /repair <player> and
		// /repair all <player>. Without hasOthers, only the two self forms exist.
		if (cfg.spec().hasOthers()) {
			all.then(Commands.argument("target", ArgumentTypes.player())
					.executes(ctx -> {
						others(plugin, ctx, true);
						return Command.SINGLE_SUCCESS;
					}));
			root.then(Commands.argument("target", ArgumentTypes.player())
					.executes(ctx -> {
						others(plugin, ctx, false);
						return Command.SINGLE_SUCCESS;
					}));
		}
		root.then(all);

		registrar.register(root.build(), "Repair your held item, or the whole inventory with 'all'.",
				cfg.spec().aliases());
	}

	private static void self(final XUtilitiesPlugin plugin, final CommandSender sender,
			final boolean all) {
		final Settings s = plugin.settings();
		final Settings.Repair cfg = s.repair();
		if (!cfg.spec().enabled()) {
			Text.send(sender, s.errors().disabled());
			return;
		}
		if (!Cmd.allowed(sender, cfg.spec().permission(), s)) {
			return;
		}
		final Player self = Cmd.self(sender, s);
		if (self == null) {
			return;
		}
		apply(plugin, sender, self, all, true);
	}

	private static void others(final XUtilitiesPlugin plugin,
			final CommandContext<CommandSourceStack> ctx, final boolean all) {
		final Settings s = plugin.settings();
		final Settings.Repair cfg = s.repair();
		final CommandSender sender = Cmd.sender(ctx);
		if (!cfg.spec().enabled()) {
			Text.send(sender, s.errors().disabled());
			return;
		}
		// Both the base permission and the others permission are required, and the || stops at the
		// first check that fails.
		if (!Cmd.allowed(sender, cfg.spec().permission(), s)
				|| !Cmd.allowed(sender, cfg.spec().othersPermission(), s)) {
			return;
		}
		final Player target = Cmd.target(ctx, "target", sender, s);
		if (target == null) {
			return;
		}
		apply(plugin, sender, target, all, false);
	}

	private static void apply(final XUtilitiesPlugin plugin, final CommandSender sender,
			final Player target, final boolean all, final boolean self) {
		// The inventory is read, changed and reported on inside one task on the target's
		// scheduler, so the count is final before any message is sent.
		Schedulers.onEntity(plugin, target, () -> {
			final PlayerInventory inv = target.getInventory();
			int repaired = 0;
			if (all) {
				// Each changed stack is written back by its index i. For example, a damaged sword
				// and an undamaged pickaxe among empty slots give repaired = 1.
				final ItemStack[] contents = inv.getContents();
				for (int i = 0; i < contents.length; i++) {
					final ItemStack item = contents[i];
					if (repair(item)) {
						inv.setItem(i, item);
						repaired++;
					}
				}
			} else {
				final ItemStack held = inv.getItemInMainHand();
				if (repair(held)) {
					inv.setItemInMainHand(held);
					repaired = 1;
				}
			}

			final Settings.Repair cfg = plugin.settings().repair();
			// Zero means no stack had damage. Only the sender hears about it, and the target gets
			// no message in that case.
			if (repaired == 0) {
				Text.send(sender, cfg.messageNothing());
				return;
			}
			if (self) {
				Text.send(sender, cfg.messageSelf());
			} else {
				Text.send(sender, cfg.messageOthers(), Text.player(target.getName()));
				Text.send(target, cfg.messageSelf());
			}
		});
	}

	/** Zero out damage on a damageable item; true if it was damaged before. */
	private static boolean repair(final ItemStack item) {
		// Null and air slots count as not repaired. So does an item whose meta is not Damageable
		// or has no damage, so these never raise the count.
		if (item == null || item.getType().isAir()) {
			return false;
		}
		final ItemMeta meta = item.getItemMeta();
		if (meta instanceof final Damageable damageable && damageable.hasDamage()) {
			damageable.setDamage(0);
			// The damage change reaches the stack only once the edited meta is set back on it.
			item.setItemMeta(meta);
			return true;
		}
		return false;
	}
}
