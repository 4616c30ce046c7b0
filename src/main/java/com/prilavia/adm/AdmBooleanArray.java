/*
 * Array type made from the string "Boolean[]" and the Boolean element kind.
 */
package com.prilavia.adm;

/**
 * An array of Boolean.
 */
public final class AdmBooleanArray extends AdmPrimitiveArray {

	public AdmBooleanArray() {
		super(AdmPrimitive.Type.Boolean.name() + "[]", AdmPrimitive.Type.Boolean);
	}
}
