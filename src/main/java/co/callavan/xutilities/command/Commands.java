/*
 * Calls each command group's register in a fixed order. The link commands come last: setup.taken()
 * is read after the other groups have registered, and any link whose name or alias is already in
 * that set is skipped.
 */
package co.callavan.xutilities.command;

import co.callavan.xutilities.XUtilities;
import co.callavan.xutilities.config.XConfig;
import co.callavan.xutilities.core.Setup;

/**
 * Registers every command group from the current config.
 */
public final class Commands {

    private Commands() {
    }

    public static void register(Setup setup, XUtilities utilities, XConfig config, BackTracker tracker) {
        GamemodeCommands.register(setup, utilities.tasks(), config.commands());
        PlayerCommands.register(setup, utilities.tasks(), config);
        TravelCommands.register(setup, utilities.tasks(), config.commands(), tracker);
        MenuCommands.register(setup, utilities.tasks(), config.commands());
        LinkCommands.register(setup, config.infoCommands(), setup.taken(), utilities.getLogger());
    }

}
