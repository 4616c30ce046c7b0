/*
 * Array type made from "Double[]" and the Double element kind.
 */
package com.prilavia.adm;

/**
 * An array of Double.
 */
public final class AdmDoubleArray extends AdmPrimitiveArray {

	public AdmDoubleArray() {
		super(AdmPrimitive.Type.Double.name() + "[]", AdmPrimitive.Type.Double);
	}
}
