package com.prilavia.adm;

import com.prilavia.trace.Tracer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The AdmGeneratorRegistry maintains a cache of instantiated generators and is responsible for the loading and
 * instantiation of such.
 */
public final class AdmGeneratorRegistry extends AdmObject {

	/**
	 * Eagerly created singleton. The constructor is private.
	 */
	private static final AdmGeneratorRegistry instance = new AdmGeneratorRegistry();
	/**
	 * Keys are lower-cased names, and all access is synchronized on this map.
	 */
	private final HashMap<String, IAdmGenerator> generators = new HashMap<String, IAdmGenerator>();

	private AdmGeneratorRegistry() {
	}

	/**
	 * Returns the singleton instance.
	 */
	public static final AdmGeneratorRegistry getInstance() {
		return instance;
	}

	/**
	 * Creates a generator based on the specified class name and generator name.
	 */
	@SuppressWarnings("unchecked")
	private final IAdmGenerator createGenerator(final String generatorClassName, final String generatorName) throws EAdmException {

		// Load class
		Class<IAdmGenerator> generatorClass = null;
		try {
			// Unchecked cast. The class is not verified to implement IAdmGenerator until the
			// create result is cast below.
			generatorClass = (Class<IAdmGenerator>) Class.forName(generatorClassName);
		} catch (ClassNotFoundException e) {
			throw new EAdmException("Generator class [" + generatorClassName + "] could not be found");
		} catch (UnsupportedClassVersionError e) {
			throw new EAdmException("Generator class [" + generatorClassName + "] is not supported by this VM <version=" + System.getProperty("java.vm.version") + ">");
		}

		// Get creation method from class
		Method generatorCreateMethod = null;
		try {
			// A generator class must expose a public static create(String), as AdmNoopGenerator
			// does.
			generatorCreateMethod = generatorClass.getMethod("create", new Class<?>[] { Class.forName("java.lang.String") });
		} catch (ClassNotFoundException e) {
			throw new InternalError("Failed to load java.lang.String during instantiation of generator class [" + generatorClassName + "]");
		} catch (SecurityException e) {
			throw new EAdmException("Access to instantiation method in generator class [" + generatorClassName + "] is denied");
		} catch (NoSuchMethodException e) {
			throw new EAdmException("Instantiation method in generator class [" + generatorClassName + "] could not be found");
		}

		// Invoke creation method to instantiate handler
		IAdmGenerator generator = null;
		try {
			// The null receiver works only because create is static.
			generator = (IAdmGenerator) generatorCreateMethod.invoke(null, new Object[] { generatorName });
			if (generator == null) {
				throw new EAdmException("Instantiation method in generator class [" + generatorClassName + "] returned a null object");
			}
		} catch (ClassCastException e) {
			throw new EAdmException("Instantiation method in generator class [" + generatorClassName + "] returned object of incorrect type");
		} catch (IllegalAccessException e) {
			throw new EAdmException("Access to instantiation method in generator class [" + generatorClassName + "] is denied");
		} catch (InvocationTargetException e) {
			// An EAdmException thrown inside create is rethrown as is, not wrapped a second time.
			if (e.getCause() instanceof EAdmException) {
				throw (EAdmException) e.getCause();
			} else {
				throw new EAdmException(e.getCause());
			}
		}

		// Return handler
		return generator;
	}

	/**
	 * Creates a IAdmGenerator instance by the specified generator name.
	 */
	private final IAdmGenerator createGenerator(final String generatorName) throws EAdmException {

		// Resolve generator
		if (AdmGeneratorDescriptor.exists(generatorName)) {

			// Return handler
			AdmGeneratorDescriptor descriptor = AdmGeneratorDescriptor.load(generatorName);
			// Passes the descriptor's stored name, so the generator keeps the original case while
			// the cache key is lower-cased.
			return createGenerator(descriptor.getClassName(), descriptor.getName());
		} else {
			throw new EAdmException("invalid encoding type '" + generatorName + "'");
		}
	}

	final Object[] getGeneratorNames() {
		try {
			synchronized (this.generators) {
				ArrayList<Object> names = new ArrayList<Object>();
				// Names come from the configuration repository, not the cache, so generators added
				// only through registerGenerator are not listed.
				for (AdmGeneratorDescriptor descriptor : AdmGeneratorDescriptor.loadAll()) {
					names.add(descriptor.getName());
				}
				return names.toArray(new Object[names.size()]);
			}
		} catch (EAdmException e) {
			// The checked exception is wrapped so callers of this package-private method need not
			// declare it.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Programmatically registers (and overwrites) a generator
	 * 
	 * @param generator
	 *            The generator to register
	 * @throws EAdmException on error
	 */
	public final void registerGenerator(final IAdmGenerator generator) throws EAdmException {

		// Sanity checks
		if (generator == null) {
			throw new IllegalArgumentException("generator cannot be null");
		}

		// Register
		synchronized (this.generators) {
			if (tracer.debug) {
				tracer.log("[AdmGeneratorRegistry] Registering generator '" + generator.getName() + "'...", Tracer.Level.DEBUG);
			}
			// Lower-casing makes lookups case-insensitive. An existing entry with the same name is
			// replaced.
			generators.put(generator.getName().toLowerCase(), generator);
		}
	}

	/**
	 * Returns an instance of the registered generator type, creating it if necessary.
	 * 
	 * @param name
	 *            The name of the generator
	 * @return The requested generator.
	 * @throws EAdmException on error
	 */
	public final IAdmGenerator getGenerator(String name) throws EAdmException {

		// Sanity checks
		if (name == null) {
			throw new IllegalArgumentException("generator name cannot be null");
		}

		// Normalize name
		name = name.toLowerCase();

		// Return cached instance if available
		synchronized (this.generators) {
			if (tracer.debug) {
				tracer.log("[AdmGeneratorRegistry] Getting generator '" + name + "'...", Tracer.Level.DEBUG);
			}
			IAdmGenerator generator = generators.get(name);
			if (generator == null) {
				if (tracer.debug) {
					tracer.log("[AdmGeneratorRegistry] Generator not created. Creating...", Tracer.Level.DEBUG);
				}
				// Creation happens under the lock, so concurrent calls for one name create at most
				// one instance. If creation throws, nothing is cached and the next call tries
				// again.
				generators.put(name, generator = createGenerator(name));
			} else if (tracer.debug) {
				tracer.log("[AdmGeneratorRegistry] Generator already created. Returning...", Tracer.Level.DEBUG);
			}

			// Done
			return generator;
		}
	}
}
