// Stand-in for the platform's com.prilavia.config.EConfigException: only the members ADM calls.
package com.prilavia.config;

/**
 * Checked exception raised when the configuration repository cannot carry out a change
 * (an invalid path or name, or an item that already exists).
 */
public class EConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs an exception with the given message.
     */
    public EConfigException(final String message) {
        super(message);
    }
}
