/*
 * Sets a player's movement speed from an integer level, for the sender or, when configured, for a
 * named player. The Brigadier argument accepts any int, so the configured min and max are enforced
 * only in apply. When the level is out of range, apply reports those bounds and changes nothing.
 * Otherwise SpeedScale turns the level into a Bukkit speed, which is applied on the target's
 * scheduler to fly speed or walk speed.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Schedulers;
import co.callavan.xutilities.util.SpeedScale;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /speed <level>, and (others) /speed <level> <player>. */
public final class SpeedCommand {

	private SpeedCommand() {}

	public static void register(final Commands registrar, final XUtilitiesPlugin plugin) {
		final Settings.Speed cfg = plugin.settings().speed();
		if (!cfg.spec().enabled()) {
			return;
		}
		// The argument has no bounds, so a level such as 0 or 99 parses fine and reaches apply,
		// which answers with messageInvalid.
		final RequiredArgumentBuilder<CommandSourceStack, Integer> level = Commands.argument("level",
						IntegerArgumentType.integer())
				.executes(ctx -> {
					self(plugin, ctx);
					return Command.SINGLE_SUCCESS;
				});
		// With hasOthers the tree is /speed <level> <player>. Without it, only /speed <level>
		// exists.
		if (cfg.spec().hasOthers()) {
			level.then(Commands.argument("target", ArgumentTypes.player())
					.executes(ctx -> {
						others(plugin, ctx);
						return Command.SINGLE_SUCCESS;
					}));
		}

		final LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("speed")
				.then(level);

		registrar.register(root.build(),
				"Set movement speed (1-10) for yourself or another player.", cfg.spec().aliases());
	}

	private static void self(final XUtilitiesPlugin plugin,
			final CommandContext<CommandSourceStack> ctx) {
		final Settings s = plugin.settings();
		final Settings.Speed cfg = s.speed();
		final CommandSender sender = Cmd.sender(ctx);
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
		apply(plugin, sender, self, IntegerArgumentType.getInteger(ctx, "level"), true);
	}

	private static void others(final XUtilitiesPlugin plugin,
			final CommandContext<CommandSourceStack> ctx) {
		final Settings s = plugin.settings();
		final Settings.Speed cfg = s.speed();
		final CommandSender sender = Cmd.sender(ctx);
		if (!cfg.spec().enabled()) {
			Text.send(sender, s.errors().disabled());
			return;
		}
		// Requires the base permission and then the others permission, stopping at the first that
		// fails.
		if (!Cmd.allowed(sender, cfg.spec().permission(), s)
				|| !Cmd.allowed(sender, cfg.spec().othersPermission(), s)) {
			return;
		}
		final Player target = Cmd.target(ctx, "target", sender, s);
		if (target == null) {
			return;
		}
		apply(plugin, sender, target, IntegerArgumentType.getInteger(ctx, "level"), false);
	}

	private static void apply(final XUtilitiesPlugin plugin, final CommandSender sender,
			final Player target, final int level, final boolean self) {
		final Settings s = plugin.settings();
		final Settings.Speed cfg = s.speed();
		// The range check comes before the conversion, so toBukkitSpeed only ever receives levels
		// inside the configured bounds.
		if (!SpeedScale.inRange(level, cfg.min(), cfg.max())) {
			Text.send(sender, cfg.messageInvalid(),
					Placeholder.unparsed("min", Integer.toString(cfg.min())),
					Placeholder.unparsed("max", Integer.toString(cfg.max())));
			return;
		}

		// The speed is computed once, outside the task. The placeholder shows the level the sender
		// typed, not the converted float.
		final float speed = SpeedScale.toBukkitSpeed(level, cfg.min(), cfg.max());
		final TagResolver.Single speedPh = Placeholder.unparsed("speed", Integer.toString(level));
		Schedulers.onEntity(plugin, target, () -> {
			// Players who fly or may fly get fly speed; everyone else gets walk speed.
			if (target.isFlying() || target.getAllowFlight()) {
				target.setFlySpeed(speed);
			} else {
				target.setWalkSpeed(speed);
			}
			// The messages are sent inside the task, after the speed has been set.
			if (self) {
				Text.send(sender, cfg.messageSelf(), speedPh);
			} else {
				Text.send(sender, cfg.messageOthers(), speedPh,
						Text.player(target.getName()));
				Text.send(target, cfg.messageSelf(), speedPh);
			}
		});
	}
}
