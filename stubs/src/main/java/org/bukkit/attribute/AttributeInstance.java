// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.attribute;

/** One entity's value of an attribute. */
public interface AttributeInstance {

    /** @return the value with every modifier applied */
    double getValue();
}
