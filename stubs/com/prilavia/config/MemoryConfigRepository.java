// Stand-in for the platform's configuration repository: an in-memory IConfigRepository used by Config.
package com.prilavia.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory, thread safe configuration repository. Paths and entity names are matched ignoring
 * case (as {@link String#equalsIgnoreCase} does); the original spelling is kept for
 * {@link IConfigSimpleEntity#getName()}.
 */
final class MemoryConfigRepository implements IConfigRepository {

    private final Map<String, Container> containers = new LinkedHashMap<String, Container>();

    MemoryConfigRepository() {
    }

    /**
     * Folds a path or name so that keys compare like {@link String#equalsIgnoreCase}.
     */
    private static String fold(final String s) {
        final StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append(Character.toLowerCase(Character.toUpperCase(s.charAt(i))));
        }
        return sb.toString();
    }

    /**
     * Returns the path without trailing '/', or null if it is not of the form /a/b...
     */
    private static String normalize(String path) {
        if (path == null) {
            return null;
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (!path.startsWith("/") || path.length() < 2 || path.contains("//")) {
            return null;
        }
        return path;
    }

    @Override
    public synchronized IConfigSimpleEntityContainer getSimpleEntityContainer(final String path) {
        final String normalized = normalize(path);
        return normalized == null ? null : containers.get(fold(normalized));
    }

    @Override
    public synchronized IConfigSimpleEntityContainer createSimpleEntityContainer(final String path) throws EConfigException {
        final String normalized = normalize(path);
        if (normalized == null) {
            throw new EConfigException("invalid container path '" + path + "'");
        }
        final String key = fold(normalized);
        if (containers.containsKey(key)) {
            throw new EConfigException("container '" + normalized + "' already exists");
        }
        final Container container = new Container(this);
        containers.put(key, container);
        return container;
    }

    @Override
    public IConfigSimpleEntity getSimpleEntity(final String path) {
        final String normalized = normalize(path);
        if (normalized == null) {
            return null;
        }
        final int slash = normalized.lastIndexOf('/');
        if (slash <= 0) {
            return null;
        }
        final IConfigSimpleEntityContainer container = getSimpleEntityContainer(normalized.substring(0, slash));
        return container == null ? null : container.getEntity(normalized.substring(slash + 1));
    }

    /**
     * A container of entities keyed by folded name, kept in creation order. Guarded by the
     * repository's lock.
     */
    private static final class Container implements IConfigSimpleEntityContainer {

        private final Object lock;
        private final Map<String, Entity> entities = new LinkedHashMap<String, Entity>();

        Container(final Object lock) {
            this.lock = lock;
        }

        @Override
        public IConfigSimpleEntity getEntity(final String name) {
            if (name == null) {
                return null;
            }
            synchronized (lock) {
                return entities.get(fold(name));
            }
        }

        @Override
        public IConfigSimpleEntity createEntity(final String name) throws EConfigException {
            if (name == null || name.isEmpty() || name.indexOf('/') >= 0) {
                throw new EConfigException("invalid entity name '" + name + "'");
            }
            synchronized (lock) {
                final String key = fold(name);
                if (entities.containsKey(key)) {
                    throw new EConfigException("entity '" + name + "' already exists");
                }
                final Entity entity = new Entity(name, lock);
                entities.put(key, entity);
                return entity;
            }
        }

        @Override
        public boolean removeEntity(final String name) {
            if (name == null) {
                return false;
            }
            synchronized (lock) {
                return entities.remove(fold(name)) != null;
            }
        }

        @Override
        public Iterator<IConfigSimpleEntity> iterator() {
            final List<IConfigSimpleEntity> snapshot;
            synchronized (lock) {
                snapshot = new ArrayList<IConfigSimpleEntity>(entities.values());
            }
            return java.util.Collections.unmodifiableList(snapshot).iterator();
        }
    }

    /**
     * An entity with case-sensitive string properties. Guarded by the repository's lock.
     */
    private static final class Entity implements IConfigSimpleEntity {

        private final String name;
        private final Object lock;
        private final Map<String, String> properties = new LinkedHashMap<String, String>();

        Entity(final String name, final Object lock) {
            this.name = name;
            this.lock = lock;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getProperty(final String property, final String defaultValue) {
            synchronized (lock) {
                final String value = properties.get(property);
                return value != null ? value : defaultValue;
            }
        }

        @Override
        public void setProperty(final String property, final String value) throws EConfigException {
            if (property == null || property.isEmpty()) {
                throw new EConfigException("property name cannot be null or empty");
            }
            synchronized (lock) {
                if (value == null) {
                    properties.remove(property);
                } else {
                    properties.put(property, value);
                }
            }
        }
    }
}
