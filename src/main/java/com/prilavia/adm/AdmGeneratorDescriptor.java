package com.prilavia.adm;

import com.prilavia.config.Config;
import com.prilavia.config.EConfigException;
import com.prilavia.config.IConfigRepository;
import com.prilavia.config.IConfigSimpleEntity;
import com.prilavia.config.IConfigSimpleEntityContainer;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The generator descriptor class representing information for an ADM generator
 */
public final class AdmGeneratorDescriptor extends AdmObject {

	private final String name;
	private final String className;

	/**
	 * Constructs an AdmGeneratorDescriptor
	 * 
	 * @param name The name of the generator
	 * @param className The class name of the generator
	 */
	private AdmGeneratorDescriptor(final String name, final String className) {
		super();
		this.name = name;
		this.className = className;
	}

	/**
	 * Returns the name of the generator
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Returns the class name of the generator
	 */
	public final String getClassName() {
		return className;
	}

	/**
	 * Saves the generator
	 * 
	 * @throws EAdmException on error
	 */
	public final void save(final IConfigRepository repo) throws EAdmException {

		// Sanity checks
		if (repo == null) {
			throw new IllegalArgumentException("configuration respository cannot be null");
		}

		// Only EConfigException is wrapped. The IllegalArgumentException above propagates
		// unchanged.
		try {
			// Get generators container
			IConfigSimpleEntityContainer container = repo.getSimpleEntityContainer("/adm/generators");

			// Create if needed
			if (container == null) {
				// The container is created on first save, so an empty repository needs no setup.
				container = repo.createSimpleEntityContainer("/adm/generators");
			}

			// Find entity if it exists
			IConfigSimpleEntity entity = container.getEntity(this.name);
			// An existing entity is reused, so saving again overwrites its Class property.
			if (entity == null) {

				// Create if needed
				entity = container.createEntity(this.name);
			}

			// Save class name
			entity.setProperty("Class", getClassName());
		} catch (EConfigException e) {
			throw new EAdmException(e);
		}
	}

	/**
	 * Deletes the generator from the repository
	 * 
	 * @param repo The configuration repository
	 * @throws EAdmException on error
	 */
	public final void delete(final IConfigRepository repo) throws EAdmException {

		// Sanity checks
		if (repo == null) {
			throw new IllegalArgumentException("configuration respository cannot be null");
		}

		// Get generators container
		IConfigSimpleEntityContainer container = repo.getSimpleEntityContainer("/adm/generators");
		// A missing container means nothing to delete, so the call returns without error.
		if (container != null) {

			// Remove it
			container.removeEntity(this.name);
		}
	}

	/**
	 * Returns a string representation of the generator
	 */
	@Override
	public final String toString() {
		return "(" + name + ", '" + className + ")";
	}

	/**
	 * Returns true if the generator exists in the repository
	 * 
	 * @param repo The configuration repository
	 * @param name The name of the generator
	 * @return true if the generator exists
	 */
	public static boolean exists(final IConfigRepository repo, final String name) {

		// Sanity checks
		if (repo == null) {
			throw new IllegalArgumentException("configuration respository cannot be null");
		} else if (name == null) {
			throw new IllegalArgumentException("generator name cannot be null");
		}

		// Find simple entity
		return repo.getSimpleEntity("/adm/generators/" + name) != null;
	}

	/**
	 * Returns true if a generator with the specified name exists in the Prilavia configuration
	 * 
	 * @param name The name of the generator to check for
	 * @see #exists(IConfigRepository, String)
	 */
	public static boolean exists(final String name) {
		return exists(Config.getRepository(), name);
	}

	/**
	 * Creates a AdmGeneratorDescriptor with the specified properties. Once created, the descriptor may be saved to the repository
	 * 
	 * @param name
	 *            The name of the generator
	 * @param className
	 *            The class name to use for the generator
	 * @see #save(IConfigRepository)
	 */
	public static AdmGeneratorDescriptor create(final String name, final String className) {

		// Sanity checks
		if (name == null) {
			throw new IllegalArgumentException("generator name cannot be null");
		} else if (className == null) {
			throw new IllegalArgumentException("generator class name cannot be null");
		}

		// Create it
		return new AdmGeneratorDescriptor(name, className);
	}

	/**
	 * Loads the specified generator descriptor from the repository
	 * 
	 * @param repo The configuration repository
	 * @param name The name of the generator
	 * @return The loaded descriptor
	 * @throws EAdmException on error
	 */
	public static AdmGeneratorDescriptor load(final IConfigRepository repo, final String name) throws EAdmException {

		// Sanity checks
		if (repo == null) {
			throw new IllegalArgumentException("configuration respository cannot be null");
		} else if (name == null) {
			throw new IllegalArgumentException("name cannot be null");
		}

		// Find simple entity
		final IConfigSimpleEntity entity = repo.getSimpleEntity("/adm/generators/" + name);
		if (entity != null) {

			// Resolve the class name
			String className = entity.getProperty("Class", null);
			// An entity without a Class property is rejected, not returned with a null class name.
			if (className == null) {
				throw new EAdmException("Invalid generator configuration [Missing 'Class' property]");
			}

			// Construct descriptor
			return create(name, className);
		} else {
			// A missing generator is an error here. Callers that need to test first use exists.
			throw new EAdmException("Generator '" + name + "' not found in repository");
		}
	}

	/**
	 * Returns the descriptor with the specified name from the Prilavia configuration
	 * 
	 * @param name The name of the generator
	 * @throws EAdmException on error
	 * @see #load(IConfigRepository, String)
	 */
	public static AdmGeneratorDescriptor load(final String name) throws EAdmException {
		return load(Config.getRepository(), name);
	}

	/**
	 * Returns all generators
	 * 
	 * @param repo The configuration repository
	 * @return The loaded descriptors
	 * @throws EAdmException on error
	 */
	public static Set<AdmGeneratorDescriptor> loadAll(final IConfigRepository repo) throws EAdmException {

		// Sanity checks
		if (repo == null) {
			throw new IllegalArgumentException("configuration respository cannot be null");
		}

		// Create set
		final Set<AdmGeneratorDescriptor> generators = new LinkedHashSet<AdmGeneratorDescriptor>();

		// Find container
		final IConfigSimpleEntityContainer container = repo.getSimpleEntityContainer("/adm/generators");
		if (container != null) {

			// Load each
			final Iterator<IConfigSimpleEntity> iterator = container.iterator();
			// The first descriptor that fails to load aborts the whole call. Its message is folded
			// into the new exception text.
			while (iterator.hasNext()) {
				final IConfigSimpleEntity entity = iterator.next();
				try {
					generators.add(load(repo, entity.getName()));
				} catch (EAdmException e) {
					throw new EAdmException("Failure in loading descriptor for generator '" + entity.getName() + "' [" + e.toString() + "]");
				}
			}
		}

		// Return them
		return generators;
	}

	/**
	 * Returns all generators from the Prilavia configuration
	 * 
	 * @throws EAdmException on error
	 * @see #loadAll(IConfigRepository)
	 */
	public static Set<AdmGeneratorDescriptor> loadAll() throws EAdmException {
		return loadAll(Config.getRepository());
	}
}
