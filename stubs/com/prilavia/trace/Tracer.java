// Stand-in for the platform's com.prilavia.trace.Tracer: only the members ADM calls.
package com.prilavia.trace;

/**
 * Writes trace messages of a named component. A message is written when its level is at or above
 * the tracer's threshold (DEBUG &lt; VERBOSE &lt; WARNING); warnings go to System.err, the rest to
 * System.out. A tracer with no threshold writes nothing.
 */
public final class Tracer {

    /**
     * Trace levels, from the most detailed to the most severe.
     */
    public enum Level {
        DEBUG, VERBOSE, WARNING
    }

    /**
     * True when debug messages are written. Callers test it before building a debug message.
     */
    public final boolean debug;

    private final String name;
    private final Level threshold;

    /**
     * Constructs a tracer.
     *
     * @param name The component name written with each message
     * @param threshold The least severe level written, or null to write nothing
     */
    public Tracer(final String name, final Level threshold) {
        this.name = name;
        this.threshold = threshold;
        this.debug = threshold == Level.DEBUG;
    }

    /**
     * Writes a message if its level is enabled.
     */
    public void log(final String message, final Level level) {
        if (threshold == null || level == null || level.compareTo(threshold) < 0) {
            return;
        }
        final String line = "[" + name + "] " + level + ": " + message;
        if (level == Level.WARNING) {
            System.err.println(line);
        } else {
            System.out.println(line);
        }
    }
}
