// Stand-in for the platform's com.prilavia.util.UtlPool: only the members ADM calls.
package com.prilavia.util;

import com.prilavia.config.Config;

/**
 * Object pool support. Only the pool parameters are provided.
 */
public final class UtlPool {

    private UtlPool() {
    }

    /**
     * Parameters of an object pool: its initial capacity, its maximum capacity (0 for unbounded)
     * and whether it is filled to its initial capacity when created.
     */
    public static final class Params {

        private int initialCapacity;
        private int maxCapacity;
        private boolean preallocate;

        /**
         * Constructs parameters for an empty, unbounded pool without preallocation.
         */
        public Params() {
        }

        private Params(final Params other) {
            this.initialCapacity = other.initialCapacity;
            this.maxCapacity = other.maxCapacity;
            this.preallocate = other.preallocate;
        }

        public int getInitialCapacity() {
            return initialCapacity;
        }


        public int getMaxCapacity() {
            return maxCapacity;
        }


        public boolean getPreallocate() {
            return preallocate;
        }


        /**
         * Reads the settings <code>&lt;prefix&gt;.initialCapacity</code>,
         * <code>&lt;prefix&gt;.maxCapacity</code> and <code>&lt;prefix&gt;.preallocate</code>;
         * each one that is not set keeps its current value.
         *
         * @param prefix The settings prefix, e.g. <code>nv.adm.com.x.Order.pool</code>
         * @param copy If true, the settings are applied to a copy and these parameters are left
         *            unchanged; if false, they are applied to these parameters
         * @return The parameters the settings were applied to
         */
        public Params loadFromConfig(final String prefix, final boolean copy) {
            final Params target = copy ? new Params(this) : this;
            target.initialCapacity = Config.getValue(prefix + ".initialCapacity", target.initialCapacity);
            target.maxCapacity = Config.getValue(prefix + ".maxCapacity", target.maxCapacity);
            target.preallocate = Config.getValue(prefix + ".preallocate", target.preallocate);
            return target;
        }
    }
}
