/*
 * Drives AdmRuntime through system properties named after a class: settings and pool parameters
 * sit under nv.adm, and storage policies under nv.optimizations.memory. Every property goes
 * through set, which records the key so that clearProperties removes it after each test and the
 * process-wide properties don't leak between tests. Results are read back for Order, which has
 * settings, and for the test class itself, which has none.
 */
package com.prilavia.adm.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.prilavia.adm.runtime.AdmRuntime.DataStoragePolicy;
import com.prilavia.util.UtlPool;

/**
 * Tests the per-class settings, pool parameters and data storage policies of AdmRuntime.
 */
public class AdmRuntimeTest {

	/**
	 * A stand-in for a generated class; its name contains '$'.
	 */
	static class Order {
	}

	/**
	 * Keys are built from getName(), the binary name, which is the form the lookups for Order are
	 * expected to use.
	 */
	private static final String ORDER = "nv.adm." + Order.class.getName();
	private static final String ORDER_POLICY = "nv.optimizations.memory." + Order.class.getName() + ".storagePolicy";

	private final List<String> keys = new ArrayList<String>();

	private void set(String key, String value) {
		keys.add(key);
		System.setProperty(key, value);
	}

	@After
	public void clearProperties() {
		for (String key : keys) {
			System.clearProperty(key);
		}
	}

	@Test
	public void readsPropertiesPerClass() {
		set(ORDER + ".depth", "42");
		set(ORDER + ".label", "fast");
		// The type of the default picks the type of the result, and since the test class has no
		// depth setting, its default of 7 comes back.
		assertEquals(42, AdmRuntime.getProperty(Order.class, "depth", 7));
		assertEquals("fast", AdmRuntime.getProperty(Order.class, "label", "none"));
		assertEquals(7, AdmRuntime.getProperty(AdmRuntimeTest.class, "depth", 7));
	}

	@Test
	public void configuresPoolParamsFromClassSettings() {
		set(ORDER + ".pool.initialCapacity", "16");
		set(ORDER + ".pool.maxCapacity", "64");
		set(ORDER + ".pool.preallocate", "true");
		// The class's pool.* settings are read into the Params, and the returned Params carries
		// the three values.
		UtlPool.Params params = AdmRuntime.configurePoolParams(Order.class, new UtlPool.Params());
		assertEquals(16, params.getInitialCapacity());
		assertEquals(64, params.getMaxCapacity());
		assertTrue(params.getPreallocate());
	}

	@Test
	public void storesBothFormsWithoutMemoryOptimization() {
		set(ORDER_POLICY, "OnlyPojo");
		// The per-class OnlyPojo setting has no effect while nv.optimizations.memory is unset, so
		// state and messages both keep SerializedAndPojo.
		assertEquals(DataStoragePolicy.SerializedAndPojo, AdmRuntime.getDataStoragePolicyForState(Order.class));
		assertEquals(DataStoragePolicy.SerializedAndPojo, AdmRuntime.getDataStoragePolicyForMessages(Order.class));
	}

	@Test
	public void resolvesPoliciesWithMemoryOptimization() {
		set("nv.optimizations.memory", "true");
		set("nv.optimizations.memory.messages.storagePolicy", "OnlyPojo");
		// With memory optimization on, state falls back to OnlySerialized when no policy is set,
		// while messages take the global messages policy.
		assertEquals(DataStoragePolicy.OnlySerialized, AdmRuntime.getDataStoragePolicyForState(Order.class));
		assertEquals(DataStoragePolicy.OnlyPojo, AdmRuntime.getDataStoragePolicyForMessages(Order.class));

		set(ORDER_POLICY, "SerializedOrPojo");
		assertEquals(DataStoragePolicy.SerializedOrPojo, AdmRuntime.getDataStoragePolicyForState(Order.class));
		assertEquals(DataStoragePolicy.SerializedOrPojo, AdmRuntime.getDataStoragePolicyForMessages(Order.class));
		assertEquals(DataStoragePolicy.OnlyPojo, AdmRuntime.getDataStoragePolicyForMessages(AdmRuntimeTest.class));
		assertEquals(DataStoragePolicy.OnlySerialized, AdmRuntime.getDataStoragePolicyForState(null));
	}

	@Test
	public void rejectsUnknownPolicyName() {
		set("nv.optimizations.memory", "true");
		set("nv.optimizations.memory.state.storagePolicy", "onlyserialized");
		// Policy names must match the constant's case, so the lower-case name throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> AdmRuntime.getDataStoragePolicyForState(Order.class));
	}
}
