// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.attribute;

/** An entity attribute. */
public enum Attribute {
    MAX_HEALTH
}
