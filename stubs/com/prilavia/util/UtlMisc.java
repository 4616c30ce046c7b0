// Stand-in for the platform's com.prilavia.util.UtlMisc: only the members ADM calls.
package com.prilavia.util;

/**
 * Miscellaneous helpers.
 */
public final class UtlMisc {

    private UtlMisc() {
    }

    /**
     * Returns <code>value</code> if it is not null, else <code>fallback</code>.
     */
    public static <T> T coalesce(final T value, final T fallback) {
        return value != null ? value : fallback;
    }
}
