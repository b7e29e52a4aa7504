package co.callavan.xutilities.core;

/** A part of the plugin that runs while its setup keeps it. */
public interface Module {

    void enable();

    void disable();
}
