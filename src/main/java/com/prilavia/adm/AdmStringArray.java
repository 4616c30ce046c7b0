/*
 * Array type made from "String[]" and the String element kind.
 */
package com.prilavia.adm;

/**
 * An array of String.
 */
public final class AdmStringArray extends AdmPrimitiveArray {

	public AdmStringArray() {
		super(AdmPrimitive.Type.String.name() + "[]", AdmPrimitive.Type.String);
	}
}
