// Stand-in for the platform's com.prilavia.util.UtlText: only the members ADM calls.
package com.prilavia.util;

/**
 * Text helpers.
 */
public final class UtlText {

    private UtlText() {
    }

    /**
     * Returns true if the text is null or has no characters.
     */
    public static boolean isNullOrEmpty(final String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Returns the text with each line break ("\r\n", "\r" or "\n") replaced by one space, so that
     * it fits on a single line. Null is returned as is.
     */
    public static String removeLineBreaks(final String text) {
        return text == null ? null : text.replaceAll("\r\n|\r|\n", " ");
    }

    /**
     * Returns the text with its first character in upper case. Null and empty text are returned as
     * is.
     */
    public static String toFirstLetterUppercase(final String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
