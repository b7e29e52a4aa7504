package co.callavan.xutilities;

import co.callavan.xutilities.command.BackTracker;
import co.callavan.xutilities.command.Commands;
import co.callavan.xutilities.config.XConfig;
import co.callavan.xutilities.core.Setup;
import co.callavan.xutilities.core.XenaPlugin;
import co.callavan.xutilities.core.config.ConfigSpec;
import co.callavan.xutilities.core.text.SoundEffect;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The xUtilities entry point. It wires the config, the API module and the commands together.
 */
public class XUtilities extends XenaPlugin<XConfig> {

    /** Built once and reused by every setup. See {@link Api} and {@link Commands}. */
    private BackTracker backTracker;
    private Api api;

    @Override
    protected ConfigSpec<XConfig> configSpec() {
        return XConfig.SPEC;
    }

    /** The short name admins get by default. */
    @Override
    protected List<String> adminAliases() {
        return List.of("xu");
    }

    @Override
    protected int bStatsId() {
        return 34866;
    }

    @Override
    protected void setup(Setup setup, XConfig config) {
        // Built on the first setup only, so every later setup reuses one tracker and one API
        // instance.
        if (backTracker == null) {
            backTracker = new BackTracker(this);
            api = new Api(this, backTracker);
        }

        setup.module("api", () -> api);
        Commands.register(setup, this, config, backTracker);
        // Must follow Commands.register so setup.taken() already holds every command registered
        // above.
        api.commands(setup.taken());

        warnAboutUnknownSounds(config.commands());
    }

    // Warns about every configured command sound that the server doesn't know.
    private void warnAboutUnknownSounds(XConfig.Commands commands) {
        // Insertion order keeps the warnings in the same order as the config.
        var sounds = new LinkedHashMap<String, SoundEffect>();
        sounds.put("enderchest", commands.enderchest().sound());
        sounds.put("anvil", commands.anvil().sound());
        sounds.put("craft", commands.craft().sound());
        sounds.put("grinder", commands.grinder().sound());
        sounds.put("loom", commands.loom().sound());
        sounds.put("smith", commands.smith().sound());
        sounds.put("stonecutter", commands.stonecutter().sound());
        sounds.put("cartography", commands.cartography().sound());
        sounds.put("trash", commands.trash().sound());

        sounds.forEach((name, effect) -> {
            // Only warns; the sound is kept and still played.
            if (!effect.isKnown()) {
                getLogger().warning("config.yml: commands." + name + ".sound \"" + effect
                        + "\" isn't a sound this server knows. Only a resource pack that adds it will play it.");
            }
        });
    }

}
