package com.prilavia.adm;

/**
 * An enumeration type of a model.
 */
public final class AdmEnumeration extends AdmScopedType {

	public AdmEnumeration(final AdmModel model, final String namespace, final String name) {
		super(model, namespace, name);
	}
}
