/*
 * Joins a namespace to the inherited name to form the full name. The full name doubles as the Java
 * type name, and wrapped in %{...} it becomes the placeholder form used in templated sources.
 */
package com.prilavia.adm;

/**
 * A type declared in a namespace. Its generation options answer the model's boolean directives
 * of the same name.
 */
public abstract class AdmScopedType extends AdmType {

	private final String namespace;

	protected AdmScopedType(final AdmModel model, final String namespace, final String name) {
		super(model, name);
		this.namespace = namespace;
	}

	public final String getNamespace() {
		return namespace;
	}

	@Override
	public final String getFullName() {
		// Namespace com.example with name Fill gives com.example.Fill; a null namespace leaves
		// just Fill.
		return namespace == null ? getName() : namespace + "." + getName();
	}

	@Override
	public String getJavaTypeName() {
		return getFullName();
	}

	@Override
	public String getTemplatedJavaTypeName() {
		// For example %{com.example.Fill}.
		return "%{" + getFullName() + "}";
	}

	/**
	 * The bare name inside the model's namespace, the full name elsewhere.
	 */
	@Override
	public final String getQualifiedName(final AdmModel model) {
		// From a model whose namespace is com.example, com.example.Fill comes out as Fill. A null
		// namespace, a null model or any other namespace gets the full name.
		if (namespace != null && model != null && namespace.equals(model.getNamespace())) {
			return getName();
		}
		return getFullName();
	}

	/**
	 * Each getter below goes through getModel(), so it needs a non-null model. A directive that
	 * was never set reads as false.
	 */
	public final boolean getGenerateDeprecatedAccessors() {
		return getModel().getBooleanDirective("generateDeprecatedAccessors");
	}

	public final boolean getGenerateFluentInterfaceSetters() {
		return getModel().getBooleanDirective("generateFluentInterfaceSetters");
	}

	public final boolean getGenerateDefaultGetters() {
		return getModel().getBooleanDirective("generateDefaultGetters");
	}

	public final boolean getGenerateThrowOnUnsetGetters() {
		return getModel().getBooleanDirective("generateThrowOnUnsetGetters");
	}

	public final boolean getGenerateEmbeddedEntityInterfaces() {
		return getModel().getBooleanDirective("generateEmbeddedEntityInterfaces");
	}

	public final boolean getGenerateRequiredFieldValidators() {
		return getModel().getBooleanDirective("generateRequiredFieldValidators");
	}

	public final boolean getGenerateEmbeddedEntitiesNonFinal() {
		return getModel().getBooleanDirective("generateEmbeddedEntitiesNonFinal");
	}

	public final boolean getGenerateFluentSetters() {
		return getModel().getBooleanDirective("generateFluentSetters");
	}
}
