package com.prilavia.adm;

/**
 * The Byte primitive.
 */
public final class AdmByte extends AdmFixedLengthPrimitive {

	public AdmByte() {
		super(Type.Byte);
	}
}
