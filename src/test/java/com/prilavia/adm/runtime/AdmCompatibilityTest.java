/*
 * Checks how AdmCompatibility compares the compatibility level in a class's AdmGenerated
 * annotation with a runtime level, and how it describes that annotation. Three nested classes
 * supply the cases: a matching annotation, an annotation with a higher level, and no annotation at
 * all. The last test loads AdmCompatibility again in its own class loader to see the effect of the
 * disabling system property.
 */
package com.prilavia.adm.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

import com.prilavia.adm.runtime.annotations.AdmGenerated;

/**
 * Tests the compatibility check of ADM generated classes against the platform's level.
 */
public class AdmCompatibilityTest {

	/**
	 * All five attributes are set so the generation details can be checked in full.
	 */
	@AdmGenerated(encoding = "Xbuf", compatLevel = "5.0.0", admVersion = "4.0.460", date = "2024-05-01", buildInfo = "b7")
	public static class Compatible {
	}

	/**
	 * Its compatLevel of 6.0.0 is expected to fail against COMPATIBILITY_LEVEL, which Compatible's
	 * 5.0.0 passes.
	 */
	@AdmGenerated(compatLevel = "6.0.0", admVersion = "5.0.1", date = "2024-05-01")
	public static class Incompatible {
	}

	public static class Plain {
	}

	@Test
	public void checksAnnotatedClassesAndSkipsOthers() {
		AdmCompatibility.assertRuntimeCompatibility(AdmCompatibility.COMPATIBILITY_LEVEL, Compatible.class);
		// A class without the annotation passes without any check.
		AdmCompatibility.assertRuntimeCompatibility(AdmCompatibility.COMPATIBILITY_LEVEL, Plain.class);
		EAdmCompatibilityException e = assertThrows(EAdmCompatibilityException.class,
				() -> AdmCompatibility.assertRuntimeCompatibility(AdmCompatibility.COMPATIBILITY_LEVEL, Incompatible.class));
		assertTrue(e.getMessage(), e.getMessage().contains(Incompatible.class.getCanonicalName() + " generated with ADM '5.0.1' and a compatibility level of '6.0.0'"));
	}

	@Test
	public void compatibilityRules() {
		// Against a first level of 5.2.0, a second level passes when it has the same major and a
		// minor no higher, whatever its patch: 5.0.1 and 5.2.9 pass, while 5.3.0 and 4.2.0 fail.
		assertTrue(AdmCompatibility.isRuntimeCompatible("5.2.0", "5.0.1"));
		assertTrue(AdmCompatibility.isRuntimeCompatible("5.2.0", "5.2.9"));
		assertFalse(AdmCompatibility.isRuntimeCompatible("5.2.0", "5.3.0"));
		assertFalse(AdmCompatibility.isRuntimeCompatible("5.2.0", "4.2.0"));
		// A missing minor counts as 0.
		assertFalse(AdmCompatibility.isRuntimeCompatible("5", "5.1"));
		// A null level on either side throws IllegalArgumentException instead of returning false.
		assertThrows(IllegalArgumentException.class, () -> AdmCompatibility.isRuntimeCompatible(null, "5.0"));
		assertThrows(IllegalArgumentException.class, () -> AdmCompatibility.isRuntimeCompatible("5.0", null));
	}

	@Test
	public void describesGeneration() {
		StringBuilder builder = new StringBuilder();
		AdmCompatibility.getAdmGenerationDetails(Compatible.class, builder);
		// Details follow the order encoding, compatLevel, buildDate, admVersion and buildInfo,
		// with buildDate taken from the annotation's date.
		assertEquals("ADM generated (encoding=Xbuf, compatLevel=5.0.0, buildDate=2024-05-01, admVersion=4.0.460, buildInfo=b7)", builder.toString());
		builder.setLength(0);
		AdmCompatibility.getAdmGenerationDetails(Plain.class, builder);
		assertEquals("Not ADM generated.", builder.toString());
	}

	/**
	 * The switch is read when AdmCompatibility loads, so it is set before loading it afresh.
	 */
	@Test
	public void disabledCheckLetsIncompatibleClassPass() throws Exception {
		// One location provides AdmCompatibility and the other the nested test classes loaded
		// below.
		URL[] urls = { AdmCompatibility.class.getProtectionDomain().getCodeSource().getLocation(),
				AdmCompatibilityTest.class.getProtectionDomain().getCodeSource().getLocation() };
		System.setProperty(AdmCompatibility.PROP_DISABLE_COMPATIBILITY_CHECKS, "true");
		// With the system loader's parent as the parent loader, AdmCompatibility is loaded and
		// initialized again here, after the property was set.
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent())) {
			Class<?> compatibility = loader.loadClass(AdmCompatibility.class.getName());
			Class<?> incompatible = loader.loadClass(Incompatible.class.getName());
			// The test passes if no exception is thrown, because with the check off even
			// Incompatible is let through; reflection is needed because these classes belong to
			// the other loader.
			compatibility.getMethod("assertRuntimeCompatibility", String.class, Class.class).invoke(null, AdmCompatibility.COMPATIBILITY_LEVEL, incompatible);
		} finally {
			// The property is cleared in finally so that later class loads see the check enabled
			// again, even when the call above fails.
			System.clearProperty(AdmCompatibility.PROP_DISABLE_COMPATIBILITY_CHECKS);
		}
	}
}
