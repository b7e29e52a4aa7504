// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.permissions;

/** Who has a permission nobody was granted or denied. */
public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    /** @return whether someone with this op status has it */
    public boolean getValue(boolean op) {
        return switch (this) {
            case TRUE -> true;
            case FALSE -> false;
            case OP -> op;
            case NOT_OP -> !op;
        };
    }
}
