// Stand-in for the Paper API: only the members this plugin calls.
package org.bukkit.configuration;

/** Thrown when a configuration's text can't be read as one. */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
