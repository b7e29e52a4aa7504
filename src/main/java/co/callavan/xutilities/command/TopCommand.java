package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Schedulers;
import co.callavan.xutilities.util.Text;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /top - teleport to the highest block above the player. */
public final class TopCommand {

	private TopCommand() {}

	public static void register(final Commands registrar, final XUtilitiesPlugin plugin) {
		final Settings.Top cfg = plugin.settings().top();
		if (!cfg.spec().enabled()) {
			return;
		}
		final LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("top")
				.executes(ctx -> {
					run(plugin, Cmd.sender(ctx));
					return Command.SINGLE_SUCCESS;
				});
		registrar.register(root.build(), "Teleport to the highest block above you.", cfg.spec().aliases());
	}

	private static void run(final XUtilitiesPlugin plugin, final CommandSender sender) {
		final Settings s = plugin.settings();
		final Settings.Top cfg = s.top();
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
		Schedulers.onEntity(plugin, self, () -> {
			final Location loc = self.getLocation();
			final World world = loc.getWorld();
			if (world == null) {
				Text.send(sender, cfg.messageUnsafe());
				return;
			}

			final int x = loc.getBlockX();
			final int z = loc.getBlockZ();
			// Stand one block above the highest non-air block in this column. Under a ceiling that
			// block is the roof, so the highest standing space below it is taken instead.
			final Block highest = world.hasCeiling() ? TravelCommands.highestUnderCeiling(loc)
					: world.getHighestBlockAt(x, z);
			final int y = highest == null ? world.getMinHeight() - 1 : highest.getY();
			// A column with no floor, only air or a harmful block, or whose floor would not raise
			// the player, reports unsafe and does no teleport.
			if (y < world.getMinHeight() || highest.getType().isAir() || y + 1 <= loc.getY()
					|| TravelCommands.UNSAFE.contains(highest.getType())
					|| TravelCommands.UNSAFE.contains(highest.getRelative(0, 1, 0).getType())) {
				Text.send(sender, cfg.messageUnsafe());
				return;
			}

			// The destination is centred on the block, x + 0.5 and z + 0.5, one block above it,
			// and keeps the player's current facing.
			final Location dest = new Location(world, x + 0.5, y + 1, z + 0.5, loc.getYaw(),
					loc.getPitch());
			self.teleportAsync(dest).thenAccept(ok -> {
				// Success is only reported when the teleport finishes with true; a failed or
				// refused teleport sends nothing.
				if (Boolean.TRUE.equals(ok)) {
					Text.send(sender, cfg.messageSuccess());
				}
			});
		});
	}
}
