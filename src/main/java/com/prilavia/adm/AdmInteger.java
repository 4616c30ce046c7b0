/*
 * Integer field type, built on the fixed-length primitive base.
 */
package com.prilavia.adm;

/**
 * The Integer primitive.
 */
public final class AdmInteger extends AdmFixedLengthPrimitive {

	public AdmInteger() {
		super(Type.Integer);
	}
}
