package com.prilavia.adm;

/**
 * Base for model elements that carry optional documentation and deprecation. Both start out null
 * until set.
 */
public abstract class AdmDocumentedType extends AdmModelElement
{
    private AdmDocumentation documentation;
    private AdmDeprecation deprecation;
    
    /**
     * @return the name
     */
    public abstract String getName();
    
    /**
     * Sets the type's documentation
     * @param doc 
     */
    public void setDocumentation(AdmDocumentation doc)
    {
        this.documentation = doc;
    }
    
    /**
     * Returns the documentation associated with this type
     * @return the documentation associated with this type
     */
    public AdmDocumentation getDocumentation()
    {
        return this.documentation;
    }

    /**
     * Returns the deprecation associated with this type
     * @return the deprecation associated with this type
     */
    public AdmDeprecation getDeprecation()
    {
        return this.deprecation;
    }

    /**
     * Sets the type's deprecation
     * @param deprecation the deprecation
     */
    public void setDeprecation(AdmDeprecation deprecation)
    {
        this.deprecation = deprecation;
    }

    /**
     * Returns whether this type is deprecated
     * @return whether this type is deprecated
     */
    public boolean isDeprecated()
    {
        // Deprecated exactly when a deprecation object is set. Arrays and collections widen this
        // to include their component or contained type.
        return deprecation != null;
    }

}
