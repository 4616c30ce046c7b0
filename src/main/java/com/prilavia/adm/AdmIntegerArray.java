/*
 * Array type made from the string "Integer[]" and the Integer element kind.
 */
package com.prilavia.adm;

/**
 * An array of Integer.
 */
public final class AdmIntegerArray extends AdmPrimitiveArray {

	public AdmIntegerArray() {
		super(AdmPrimitive.Type.Integer.name() + "[]", AdmPrimitive.Type.Integer);
	}
}
