/*
 * Reads and flushes the ADM object configuration by passing the same package key to the RootConfig
 * helpers, so both calls address one entry.
 */
package com.prilavia.adm;

import com.prilavia.root.RootConfig;

/**
 * ADM configurations
 *
 */
public abstract class AdmConfig extends RootConfig
{
	public final static String PACKAGE_NAME = "nv.adm";
	
    /**
     * Get configs of the ADM package
     */
	public static ObjectConfig getConfig()
    {
        return getObjectConfig(PACKAGE_NAME);
    }
    
    public static void flushConfig()
    {
        flushObjectConfig(PACKAGE_NAME);
    }
}
