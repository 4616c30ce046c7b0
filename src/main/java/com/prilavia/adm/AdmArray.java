package com.prilavia.adm;

/**
 * This class represents an ADM Array
 * 
 *
 */
public abstract class AdmArray extends AdmType {

	/**
	 * Constructor
	 * 
	 * @param model
	 * @param name
	 */
	protected AdmArray(AdmModel model, String name) {
		super(model, name);
	}
	
	/**
	 * Returns the component type
	 * 
	 * @return the componentType
	 */
	public abstract AdmType getComponentType();

	/**
	 * The component type's full name with "[]".
	 */
	@Override
	public String getFullName() {
		return getComponentType().getFullName() + "[]";
	}

	@Override
	public String getJavaTypeName() {
		return getComponentType().getJavaTypeName() + "[]";
	}

	@Override
	public String getTemplatedJavaTypeName() {
		return getComponentType().getTemplatedJavaTypeName() + "[]";
	}

	
    /**
     * {@inheritDoc}
     */
	@Override
    public AdmDeprecation getDeprecation() 
    {
    	// An array's own deprecation wins. Otherwise it takes its component type's, so an array of
    	// a deprecated type reports that type's deprecation.
    	if (super.isDeprecated()) {
    		return super.getDeprecation();
    	} else {
    		return getComponentType().getDeprecation();
    	}
    }
	

	/**
     * {@inheritDoc}
     */
    public boolean isDeprecated()
    {
    	return super.isDeprecated() || getComponentType().isDeprecated();
    }

    
	/**
     * {@inheritDoc}
     */
    public final boolean isArray() {
		return true;
	}


}
