package com.prilavia.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.prilavia.config.Config;
import com.prilavia.config.IConfigSimpleEntityContainer;

/**
 * Tests generator descriptors in the configuration repository and the generator registry. The
 * repository and the registry are shared by the process, so each test uses its own names.
 */
public class AdmGeneratorRegistryTest {

	/**
	 * A generator class without the static create(String) the registry needs.
	 */
	public static class NoCreateGenerator {
	}

	private static final AdmGeneratorRegistry registry = AdmGeneratorRegistry.getInstance();

	private static void save(String name, String className) throws EAdmException {
		AdmGeneratorDescriptor.create(name, className).save(Config.getRepository());
	}

	private static void assertGetFails(String name, String expectedMessagePart) {
		EAdmException e = assertThrows(EAdmException.class, () -> registry.getGenerator(name));
		assertTrue(e.getMessage(), e.getMessage().contains(expectedMessagePart));
	}

	@Test
	public void descriptorIsSavedLoadedListedAndDeleted() throws Exception {
		save("RegTestDescriptor", AdmNoopGenerator.class.getName());

		assertTrue(AdmGeneratorDescriptor.exists("regtestdescriptor"));
		assertEquals(AdmNoopGenerator.class.getName(), AdmGeneratorDescriptor.load("RegTestDescriptor").getClassName());
		boolean listed = false;
		for (AdmGeneratorDescriptor descriptor : AdmGeneratorDescriptor.loadAll()) {
			listed |= descriptor.getName().equals("RegTestDescriptor");
		}
		assertTrue(listed);

		AdmGeneratorDescriptor.load("RegTestDescriptor").delete(Config.getRepository());
		assertFalse(AdmGeneratorDescriptor.exists("RegTestDescriptor"));
		assertThrows(EAdmException.class, () -> AdmGeneratorDescriptor.load("RegTestDescriptor"));
	}

	@Test
	public void registryCreatesAndCachesGeneratorsIgnoringCase() throws Exception {
		save("RegTestNoop", AdmNoopGenerator.class.getName());

		IAdmGenerator generator = registry.getGenerator("RegTestNoop");
		assertTrue(generator instanceof AdmNoopGenerator);
		assertSame(generator, registry.getGenerator("REGTESTNOOP"));

		// A registration replaces a cached generator of the same name, and needs no descriptor.
		IAdmGenerator registered = AdmNoopGenerator.create("RegTestNoop");
		registry.registerGenerator(registered);
		assertSame(registered, registry.getGenerator("regtestnoop"));
		IAdmGenerator programmatic = AdmNoopGenerator.create("RegTestProgrammatic");
		registry.registerGenerator(programmatic);
		assertSame(programmatic, registry.getGenerator("regTestProgrammatic"));
		assertFalse(AdmGeneratorDescriptor.exists("RegTestProgrammatic"));
	}

	@Test
	public void registryRejectsUnknownAndInvalidGenerators() throws Exception {
		assertGetFails("RegTestUnknown", "invalid encoding type 'regtestunknown'");

		save("RegTestNoCreate", NoCreateGenerator.class.getName());
		assertGetFails("RegTestNoCreate", "Instantiation method in generator class [" + NoCreateGenerator.class.getName() + "] could not be found");

		// A failed creation is not cached: once the descriptor is fixed, the next call succeeds.
		save("RegTestMissingClass", "com.prilavia.adm.NoSuchGenerator");
		assertGetFails("RegTestMissingClass", "Generator class [com.prilavia.adm.NoSuchGenerator] could not be found");
		save("RegTestMissingClass", AdmNoopGenerator.class.getName());
		assertTrue(registry.getGenerator("RegTestMissingClass") instanceof AdmNoopGenerator);
	}

	@Test
	public void descriptorWithoutClassPropertyIsRejected() throws Exception {
		// Saving a descriptor makes sure the container exists.
		save("RegTestContainer", AdmNoopGenerator.class.getName());
		IConfigSimpleEntityContainer container = Config.getRepository().getSimpleEntityContainer("/adm/generators");
		container.createEntity("RegTestNoClass");
		try {
			assertGetFails("RegTestNoClass", "Missing 'Class' property");
			// One bad descriptor fails the whole listing, naming the generator.
			EAdmException e = assertThrows(EAdmException.class, () -> AdmGeneratorDescriptor.loadAll());
			assertTrue(e.getMessage(), e.getMessage().contains("'RegTestNoClass'"));
		} finally {
			container.removeEntity("RegTestNoClass");
		}
	}
}
