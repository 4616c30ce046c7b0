// Stand-in for the platform's com.prilavia.root.RootConfig: only the members ADM calls.
package com.prilavia.root;

import com.prilavia.config.Config;
import com.prilavia.trace.Tracer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the per-package configuration classes. Each package's settings are read, under its name
 * (e.g. <code>nv.adm</code>), into an {@link ObjectConfig} that is cached until it is flushed.
 */
public abstract class RootConfig {

    private static final ConcurrentHashMap<String, ObjectConfig> configs = new ConcurrentHashMap<String, ObjectConfig>();

    protected RootConfig() {
    }

    /**
     * The settings of one named package, read once when it is created. Setting
     * <code>&lt;name&gt;.trace</code> (debug, verbose, warning or off, any case; default warning)
     * gives the level of the tracers it creates.
     */
    public static final class ObjectConfig {

        private final String name;
        private final Tracer.Level traceLevel;

        private ObjectConfig(final String name) {
            this.name = name;
            this.traceLevel = parseTraceLevel(Config.getValue(name + ".trace", "warning"));
        }

        /**
         * Returns the level for a trace setting: null for "off", WARNING for unknown values.
         */
        private static Tracer.Level parseTraceLevel(String value) {
            value = value.trim();
            if ("off".equalsIgnoreCase(value)) {
                return null;
            }
            for (Tracer.Level level : Tracer.Level.values()) {
                if (level.name().equalsIgnoreCase(value)) {
                    return level;
                }
            }
            return Tracer.Level.WARNING;
        }

        /**
         * Creates a tracer named after the config, with the config's trace level.
         */
        public static Tracer createTracer(final ObjectConfig config) {
            if (config == null) {
                throw new IllegalArgumentException("config cannot be null");
            }
            return new Tracer(config.name, config.traceLevel);
        }
    }

    /**
     * Returns the cached config of the named package, reading it on first use.
     */
    public static ObjectConfig getObjectConfig(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("config name cannot be null");
        }
        return configs.computeIfAbsent(name, ObjectConfig::new);
    }

    /**
     * Drops the cached config of the named package, so the next {@link #getObjectConfig} reads it
     * again.
     */
    public static void flushObjectConfig(final String name) {
        if (name != null) {
            configs.remove(name);
        }
    }
}
