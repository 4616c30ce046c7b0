/*
 * Uses an enumeration as the element type, named after it with "[]" appended, e.g. Side[], and
 * sharing its model.
 */
package com.prilavia.adm;

/**
 * An array of enumeration values.
 */
public final class AdmEnumerationArray extends AdmArray {

	private final AdmEnumeration type;

	public AdmEnumerationArray(final AdmEnumeration type) {
		super(type.getModel(), type.getName() + "[]");
		this.type = type;
	}

	public final AdmEnumeration getType() {
		return type;
	}

	@Override
	public final AdmType getComponentType() {
		return type;
	}
}
