package com.prilavia.adm;

/**
 * An array of Date.
 */
public final class AdmDateArray extends AdmPrimitiveArray {

	public AdmDateArray() {
		super(AdmPrimitive.Type.Date.name() + "[]", AdmPrimitive.Type.Date);
	}
}
