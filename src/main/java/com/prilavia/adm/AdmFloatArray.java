/*
 * Array type made from "Float[]" and the Float element kind.
 */
package com.prilavia.adm;

/**
 * An array of Float.
 */
public final class AdmFloatArray extends AdmPrimitiveArray {

	public AdmFloatArray() {
		super(AdmPrimitive.Type.Float.name() + "[]", AdmPrimitive.Type.Float);
	}
}
