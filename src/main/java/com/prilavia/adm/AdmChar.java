package com.prilavia.adm;

/**
 * The Char primitive.
 */
public final class AdmChar extends AdmFixedLengthPrimitive {

	public AdmChar() {
		super(Type.Char);
	}
}
