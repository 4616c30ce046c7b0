// Stand-in for the platform's com.prilavia.config.Config: only the members ADM calls.
package com.prilavia.config;

import java.util.function.Function;

/**
 * Access to configuration: settings are read from the JVM's system properties (each call reads the
 * current value), and a single in-memory {@link IConfigRepository} serves the whole process.
 * <p>
 * A setting that is absent, or whose value cannot be parsed as the requested type, yields the
 * supplied default. Numbers and booleans are parsed after trimming; booleans accept
 * <code>true</code>/<code>false</code> in any case.
 */
public final class Config {

    /**
     * The setting that turns on memory optimizations.
     */
    private static final String PROP_OPTIMIZE_MEMORY = "nv.optimizations.memory";

    private static final IConfigRepository repository = new MemoryConfigRepository();

    private Config() {
    }

    /**
     * Returns the raw, trimmed value of a setting, or null if it is not set.
     */
    private static String get(final String key) {
        final String value = System.getProperty(key);
        return value == null ? null : value.trim();
    }

    /**
     * Returns a boolean setting, or <code>defaultValue</code>.
     */
    public static boolean getValue(final String key, final boolean defaultValue) {
        final String value = get(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Returns a number setting, or <code>defaultValue</code> when it is not set or not a number.
     */
    private static <T> T parse(final String key, final T defaultValue, final Function<String, T> parser) {
        final String value = get(key);
        try {
            return value == null ? defaultValue : parser.apply(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns an int setting, or <code>defaultValue</code>.
     */
    public static int getValue(final String key, final int defaultValue) {
        return parse(key, defaultValue, Integer::valueOf);
    }

    /**
     * Returns a long setting, or <code>defaultValue</code>.
     */
    public static long getValue(final String key, final long defaultValue) {
        return parse(key, defaultValue, Long::valueOf);
    }

    /**
     * Returns a float setting, or <code>defaultValue</code>.
     */
    public static float getValue(final String key, final float defaultValue) {
        return parse(key, defaultValue, Float::valueOf);
    }

    /**
     * Returns a double setting, or <code>defaultValue</code>.
     */
    public static double getValue(final String key, final double defaultValue) {
        return parse(key, defaultValue, Double::valueOf);
    }

    /**
     * Returns a string setting (untrimmed), or <code>defaultValue</code> when it is not set.
     */
    public static String getValue(final String key, final String defaultValue) {
        final String value = System.getProperty(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Returns true if memory optimizations are enabled (setting <code>nv.optimizations.memory</code>,
     * default false).
     */
    public static boolean optimizeMemoryUsage() {
        return getValue(PROP_OPTIMIZE_MEMORY, false);
    }

    /**
     * Returns the process-wide configuration repository.
     */
    public static IConfigRepository getRepository() {
        return repository;
    }
}
