package com.prilavia.adm.runtime;

import com.prilavia.root.RootConfig;

/**
 * The AdmRuntimeConfig class defines all the configuration parameters used by
 * adm runtime services of the platform.
 *
 */
abstract class AdmRuntimeConfig extends RootConfig {

    /**
     * The adm runtime parameters package prefix.
     */
    public static final String PACKAGE_NAME = "nv.adm.runtime";


    /**
     * @return the ObjectConfig for the
     *         nv.adm.runtime package level attributes.
     */
    public static ObjectConfig getConfig() {
        // AdmCompatibility builds its tracer from this object config, keyed by "nv.adm.runtime".
        return RootConfig.getObjectConfig(PACKAGE_NAME);
    }

    /**
     * Clears any cached config values that are cached for the adm runtime parameters.
     */
    public static void flushConfig() {
        RootConfig.flushObjectConfig(PACKAGE_NAME);
    }


}
