// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.permissions;

/** Something that holds permissions and may be an operator. */
public interface Permissible {

    boolean hasPermission(String name);

    boolean isOp();

    void setOp(boolean value);
}
