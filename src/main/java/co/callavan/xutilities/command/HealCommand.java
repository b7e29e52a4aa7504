/*
 * Registers a heal command with an optional player argument, but only when the settings enable it
 * at registration time. Both executors check the current settings again for enablement and
 * permissions, then resolve a player and pass it to apply. apply schedules the work on that
 * player's entity thread. There it sets health to the maximum and, depending on config flags,
 * refills hunger, puts out fire and strips harmful potion effects. It then sends the configured
 * messages.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilitiesPlugin;
import co.callavan.xutilities.config.Settings;
import co.callavan.xutilities.util.Attributes;
import co.callavan.xutilities.util.Potions;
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
import org.bukkit.potion.PotionEffect;

/** /heal [player]  -  full health and optional hunger/fire/effect cleanup. */
public final class HealCommand {

    private HealCommand() {}

    public static void register(Commands registrar, XUtilitiesPlugin plugin) {
        Settings.Heal cfg = plugin.settings().heal();
        // When disabled at registration time, no node is registered here at all, so the later
        // enabled checks only matter if settings change after registration.
        if (!cfg.spec().enabled()) return;

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("heal")
                .executes(ctx -> { self(plugin, Cmd.sender(ctx)); return Command.SINGLE_SUCCESS; });

        // The target branch exists only when others use is configured, so without it the command
        // accepts no argument.
        if (cfg.spec().hasOthers()) {
            root.then(Commands.argument("target", ArgumentTypes.player())
                    .executes(ctx -> { others(plugin, ctx); return Command.SINGLE_SUCCESS; }));
        }

        registrar.register(root.build(), "Restore health for yourself or another player.", cfg.spec().aliases());
    }

    private static void self(XUtilitiesPlugin plugin, CommandSender sender) {
        Settings s = plugin.settings();
        Settings.Heal cfg = s.heal();
        // Settings are read on every run, so a command registered while enabled still refuses once
        // the config disables it.
        if (!cfg.spec().enabled()) { Text.send(sender, s.errors().disabled()); return; }
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        Player self = Cmd.self(sender, s);
        if (self == null) return;
        // Passing true means only the sender gets the self message.
        apply(plugin, sender, self, true);
    }

    private static void others(XUtilitiesPlugin plugin, CommandContext<CommandSourceStack> ctx) {
        Settings s = plugin.settings();
        Settings.Heal cfg = s.heal();
        CommandSender sender = Cmd.sender(ctx);
        if (!cfg.spec().enabled()) { Text.send(sender, s.errors().disabled()); return; }
        if (!Cmd.allowed(sender, cfg.spec().permission(), s)) return;
        // Acting on others needs both the base permission and the others permission, checked in
        // that order and stopping at the first failure.
        if (!Cmd.allowed(sender, cfg.spec().othersPermission(), s)) return;
        Player target = Cmd.target(ctx, "target", sender, s);
        // A null result means the target could not be resolved, so nothing is healed.
        if (target == null) return;
        apply(plugin, sender, target, false);
    }

    // runs on the target's entity thread; when used on others, both sender and target are told.
    // re-reads cfg inside so late reloads still apply
    private static void apply(XUtilitiesPlugin plugin, CommandSender sender, Player target, boolean self) {
        Schedulers.onEntity(plugin, target, () -> {
            Settings.Heal cfg = plugin.settings().heal();
            // Health is set to the value from Attributes.maxHealth, so any maximum health change
            // on the target is respected.
            target.setHealth(Attributes.maxHealth(target));
            if (cfg.restoreHunger()) {
                // Food 20 and saturation 20 fill both bars, and zero exhaustion prevents immediate
                // hunger loss afterwards.
                target.setFoodLevel(20);
                target.setSaturation(20f);
                target.setExhaustion(0f);
            }
            if (cfg.extinguishFire()) target.setFireTicks(0);
            if (cfg.clearEffects()) {
                for (PotionEffect effect : target.getActivePotionEffects()) {
                    // Only effects that Potions.isHarmful flags are removed, so beneficial effects
                    // stay on the player.
                    if (Potions.isHarmful(effect.getType())) target.removePotionEffect(effect.getType());
                }
            }

            if (self) {
                Text.send(sender, cfg.messageSelf());
            } else {
                // The sender gets the others message with the target's name as a placeholder, and
                // the target separately gets the self message.
                Text.send(sender, cfg.messageOthers(), Text.player(target.getName()));
                Text.send(target, cfg.messageSelf());
            }
        });
    }
}
