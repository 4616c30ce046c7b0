// Stand-in for the platform's com.prilavia.config.IConfigRepository: only the members ADM calls.
package com.prilavia.config;

/**
 * A configuration repository holding containers of simple entities by path. A container path looks
 * like <code>/adm/generators</code>; an entity path is its container path followed by
 * <code>/NAME</code>. Paths and names are matched ignoring case.
 */
public interface IConfigRepository {

    /**
     * Returns the container at the given path, or null if there is none.
     */
    public IConfigSimpleEntityContainer getSimpleEntityContainer(String path);

    /**
     * Creates a container at the given path.
     *
     * @throws EConfigException if the path is not of the form <code>/a/b...</code> or a container
     *             already exists there
     */
    public IConfigSimpleEntityContainer createSimpleEntityContainer(String path) throws EConfigException;

    /**
     * Returns the entity at the given path (container path + "/" + entity name), or null if the
     * container or the entity does not exist.
     */
    public IConfigSimpleEntity getSimpleEntity(String path);
}
