// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit;

import java.util.regex.Pattern;

/** A {@code namespace:key} name. */
public final class NamespacedKey {

    public static final String MINECRAFT = "minecraft";

    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9._-]+");
    private static final Pattern KEY = Pattern.compile("[a-z0-9/._-]+");

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        // Unlike Bukkit's constructor, this one sets no length limit; Bukkit also rejects a key
        // whose namespace:key text is 256 or more characters long.
        if (!NAMESPACE.matcher(namespace).matches() || !KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid key: " + namespace + ":" + key);
        }
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    /** @return the key read from {@code key} or {@code namespace:key}, or {@code null} when it isn't one */
    public static NamespacedKey fromString(String string) {
        // An empty string gives null here through the key pattern, while Bukkit throws
        // IllegalArgumentException for a null or empty string.
        var parts = string.split(":", -1);
        if (parts.length > 2) {
            return null;
        }
        var namespace = parts.length == 2 && !parts[0].isEmpty() ? parts[0] : MINECRAFT;
        var key = parts[parts.length - 1];
        return NAMESPACE.matcher(namespace).matches() && KEY.matcher(key).matches()
                ? new NamespacedKey(namespace, key) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey that && namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
