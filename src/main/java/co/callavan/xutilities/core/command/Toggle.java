package co.callavan.xutilities.core.command;

import java.util.List;

/** The settings every command shares: on or off, its other names and the permission it needs. */
public interface Toggle {

    boolean enabled();

    List<String> aliases();

    /** Blank lets anyone use it. */
    String permission();
}
