// Stand-in for the platform's com.prilavia.config.IConfigSimpleEntityContainer: only the members ADM calls.
package com.prilavia.config;

import java.util.Iterator;

/**
 * A container of simple entities at a repository path (e.g. <code>/adm/generators</code>).
 * Entity names are matched ignoring case.
 */
public interface IConfigSimpleEntityContainer extends Iterable<IConfigSimpleEntity> {

    /**
     * Returns the entity with the given name (ignoring case), or null if there is none.
     */
    public IConfigSimpleEntity getEntity(String name);

    /**
     * Creates an entity with the given name.
     *
     * @throws EConfigException if the name is null, empty or contains '/', or an entity with that
     *             name (ignoring case) already exists
     */
    public IConfigSimpleEntity createEntity(String name) throws EConfigException;

    /**
     * Removes the entity with the given name (ignoring case).
     *
     * @return true if an entity was removed, false if there was none
     */
    public boolean removeEntity(String name);

    /**
     * Returns an iterator over a snapshot of the entities, in the order they were created.
     */
    @Override
    public Iterator<IConfigSimpleEntity> iterator();
}
