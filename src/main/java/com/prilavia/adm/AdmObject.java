package com.prilavia.adm;

import com.prilavia.root.RootConfig;
import com.prilavia.trace.Tracer;

/**
 * Base of the ADM objects: registry, descriptors, lookups and model elements. It gives each the
 * tracer of the ADM package configuration.
 */
public abstract class AdmObject {

	/**
	 * The tracer of the 'nv.adm' configuration.
	 */
	protected static final Tracer tracer = RootConfig.ObjectConfig.createTracer(AdmConfig.getConfig());
}
