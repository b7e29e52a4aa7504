package co.callavan.xutilities.core;

/** Whether to ask, on start, if a newer version is out. */
public record UpdateCheckerSettings(boolean enabled) {

    public static final UpdateCheckerSettings DEFAULTS = new UpdateCheckerSettings(true);
}
