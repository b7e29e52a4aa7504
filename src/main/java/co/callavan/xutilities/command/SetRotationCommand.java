/*
 * Sets a player's yaw and pitch from two bounded float arguments, for the sender or, when the
 * config enables others, for a named player. Brigadier rejects a yaw outside -180..180 or a pitch
 * outside -90..90 before either executor runs. self and others re-check enabled state and
 * permissions, then read both values from the context and hand them to apply. apply queues the
 * rotation on the target's scheduler and sends the confirmation, showing whole numbers without a
 * decimal part.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Schedulers;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.FloatArgumentType;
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

/** /setrotation <yaw> <pitch>, and (others) /setrotation <yaw> <pitch> <player>. */
public final class SetRotationCommand {

	private SetRotationCommand() {}

	public static void register(final Commands registrar, final XUtilitiesPlugin plugin) {
		final Settings.SetRotation cfg = plugin.settings().setRotation();
		if (!cfg.spec().enabled()) {
			return;
		}
		// The tree is setrotation <yaw> <pitch> [target]. Pitch is the node that executes for
		// self, and the optional target hangs under it.
		final RequiredArgumentBuilder<CommandSourceStack, Float> pitch = Commands.argument("pitch",
						FloatArgumentType.floatArg(-90f, 90f))
				.executes(ctx -> {
					self(plugin, ctx);
					return Command.SINGLE_SUCCESS;
				});
		if (cfg.spec().hasOthers()) {
			pitch.then(Commands.argument("target", ArgumentTypes.player())
					.executes(ctx -> {
						others(plugin, ctx);
						return Command.SINGLE_SUCCESS;
					}));
		}

		final LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("setrotation")
				.then(Commands.argument("yaw", FloatArgumentType.floatArg(-180f, 180f))
						.then(pitch));

		registrar.register(root.build(),
				"Set yaw/pitch rotation for yourself or another player.", cfg.spec().aliases());
	}

	private static void self(final XUtilitiesPlugin plugin,
			final CommandContext<CommandSourceStack> ctx) {
		final Settings s = plugin.settings();
		final Settings.SetRotation cfg = s.setRotation();
		final CommandSender sender = Cmd.sender(ctx);
		// Settings are read again here, so a command registered while enabled still answers with
		// the disabled error if the current config turns it off.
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
		apply(plugin, sender, self, yaw(ctx), pitch(ctx), true);
	}

	private static void others(final XUtilitiesPlugin plugin,
			final CommandContext<CommandSourceStack> ctx) {
		final Settings s = plugin.settings();
		final Settings.SetRotation cfg = s.setRotation();
		final CommandSender sender = Cmd.sender(ctx);
		if (!cfg.spec().enabled()) {
			Text.send(sender, s.errors().disabled());
			return;
		}
		// Needs both the base and the others permission, and the || stops at the first failed
		// check.
		if (!Cmd.allowed(sender, cfg.spec().permission(), s)
				|| !Cmd.allowed(sender, cfg.spec().othersPermission(), s)) {
			return;
		}
		// Returning on a null target leaves the rotation untouched and sends no confirmation from
		// this class.
		final Player target = Cmd.target(ctx, "target", sender, s);
		if (target == null) {
			return;
		}
		apply(plugin, sender, target, yaw(ctx), pitch(ctx), false);
	}

	private static float yaw(final CommandContext<CommandSourceStack> ctx) {
		return FloatArgumentType.getFloat(ctx, "yaw");
	}

	private static float pitch(final CommandContext<CommandSourceStack> ctx) {
		return FloatArgumentType.getFloat(ctx, "pitch");
	}

	private static void apply(final XUtilitiesPlugin plugin, final CommandSender sender,
			final Player target, final float yaw, final float pitch, final boolean self) {
		final Settings.SetRotation cfg = plugin.settings().setRotation();
		// Only the rotation runs in the scheduled task. The messages below are sent outside it, so
		// they do not wait for the rotation to take place.
		Schedulers.onEntity(plugin, target, () -> target.setRotation(yaw, pitch));

		// Unparsed placeholders insert the formatted numbers as plain text.
		final TagResolver.Single yawPh = Placeholder.unparsed("yaw", trim(yaw));
		final TagResolver.Single pitchPh = Placeholder.unparsed("pitch", trim(pitch));
		if (self) {
			Text.send(sender, cfg.messageSelf(), yawPh, pitchPh);
		} else {
			Text.send(sender, cfg.messageOthers(), yawPh, pitchPh, Text.player(target.getName()));
			Text.send(target, cfg.messageSelf(), yawPh, pitchPh);
		}
	}

	/**
	 * 90.0 equals rint(90.0) and prints as "90", while 45.5 prints as "45.5". The argument bounds
	 * keep the int cast far from overflow.
	 */
	private static String trim(final float value) {
		return value == Math.rint(value) ? Integer.toString((int) value) : Float.toString(value);
	}
}
