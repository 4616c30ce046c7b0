/*
 * Uses an entity as the element type, named after it with "[]" appended, e.g. Fill[], and sharing
 * its model.
 */
package com.prilavia.adm;

/**
 * An array of entities.
 */
public final class AdmEntityArray extends AdmArray {

	private final AdmEntity type;

	public AdmEntityArray(final AdmEntity type) {
		super(type.getModel(), type.getName() + "[]");
		this.type = type;
	}

	public final AdmEntity getType() {
		return type;
	}

	@Override
	public final AdmType getComponentType() {
		return type;
	}
}
