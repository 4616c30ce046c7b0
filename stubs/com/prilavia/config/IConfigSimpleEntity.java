// Stand-in for the platform's com.prilavia.config.IConfigSimpleEntity: only the members ADM calls.
package com.prilavia.config;

/**
 * A named entity of a configuration repository holding string properties.
 */
public interface IConfigSimpleEntity {

    /**
     * Returns the entity's name, in the case it was created with.
     */
    public String getName();

    /**
     * Returns the value of a property, or <code>defaultValue</code> when the property is not set.
     * Property names are case sensitive.
     */
    public String getProperty(String name, String defaultValue);

    /**
     * Sets (or overwrites) a property. A null value removes the property.
     *
     * @throws EConfigException if the property name is null or empty
     */
    public void setProperty(String name, String value) throws EConfigException;
}
