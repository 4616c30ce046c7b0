/*
 * Array type made from "Short[]" and the Short element kind.
 */
package com.prilavia.adm;

/**
 * An array of Short.
 */
public final class AdmShortArray extends AdmPrimitiveArray {

	public AdmShortArray() {
		super(AdmPrimitive.Type.Short.name() + "[]", AdmPrimitive.Type.Short);
	}
}
