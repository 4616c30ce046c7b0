package com.prilavia.adm;

/**
 * An array of UUID.
 */
public final class AdmUUIDArray extends AdmPrimitiveArray {

	public AdmUUIDArray() {
		super(AdmPrimitive.Type.UUID.name() + "[]", AdmPrimitive.Type.UUID);
	}
}
