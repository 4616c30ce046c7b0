package com.prilavia.adm;

/**
 * Base of every type of a model: primitives, arrays, entities, collections and enumerations.
 */
public abstract class AdmType extends AdmDocumentedType {

	private final AdmModel model;
	private final String name;

	/**
	 * Constructor
	 * 
	 * @param model the model, null for the built-in primitive types
	 * @param name the name
	 */
	protected AdmType(final AdmModel model, final String name) {
		if (name == null) {
			throw new IllegalArgumentException("type name cannot be null");
		}
		this.model = model;
		this.name = name;
	}

	public AdmModel getModel() {
		return model;
	}

	@Override
	public final String getName() {
		return name;
	}

	/**
	 * Returns the name that identifies the type across models.
	 */
	public String getFullName() {
		return name;
	}

	public abstract String getJavaTypeName();

	/**
	 * Returns the Java type name with each class name as a %{full.Name} placeholder.
	 */
	public String getTemplatedJavaTypeName() {
		return getJavaTypeName();
	}

	public String getPrimitiveTypeName() {
		return getJavaTypeName();
	}

	public String getTemplatedPrimitiveTypeName() {
		return getTemplatedJavaTypeName();
	}

	/**
	 * Returns the name of the type as seen from the given model.
	 */
	public String getQualifiedName(final AdmModel model) {
		return getFullName();
	}

	public boolean isArray() {
		return false;
	}

	@Override
	public int hashCode() {
		return getFullName().hashCode();
	}
}
