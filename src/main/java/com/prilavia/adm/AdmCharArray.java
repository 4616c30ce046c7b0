package com.prilavia.adm;

/**
 * An array of Char.
 */
public final class AdmCharArray extends AdmPrimitiveArray {

	public AdmCharArray() {
		super(AdmPrimitive.Type.Char.name() + "[]", AdmPrimitive.Type.Char);
	}
}
