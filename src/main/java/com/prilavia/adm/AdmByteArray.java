package com.prilavia.adm;

/**
 * An array of Byte.
 */
public final class AdmByteArray extends AdmPrimitiveArray {

	public AdmByteArray() {
		super(AdmPrimitive.Type.Byte.name() + "[]", AdmPrimitive.Type.Byte);
	}
}
