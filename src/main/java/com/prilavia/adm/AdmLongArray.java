package com.prilavia.adm;

/**
 * An array of Long.
 */
public final class AdmLongArray extends AdmPrimitiveArray {

	public AdmLongArray() {
		super(AdmPrimitive.Type.Long.name() + "[]", AdmPrimitive.Type.Long);
	}
}
