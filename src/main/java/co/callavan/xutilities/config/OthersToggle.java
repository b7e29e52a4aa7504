package co.callavan.xutilities.config;

import co.callavan.xutilities.core.command.Toggle;

/** A toggle command that can also act on another player. */
public interface OthersToggle extends Toggle {
    /**
     * The permission a player needs to aim the toggle at somebody else. The matching record
     * component of the same name is its implementation.
     */
    String permissionOthers();
}
