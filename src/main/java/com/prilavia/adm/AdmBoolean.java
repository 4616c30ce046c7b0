/*
 * Boolean field type, built on the fixed-length primitive base.
 */
package com.prilavia.adm;

/**
 * The Boolean primitive.
 */
public final class AdmBoolean extends AdmFixedLengthPrimitive {

	public AdmBoolean() {
		super(Type.Boolean);
	}
}
