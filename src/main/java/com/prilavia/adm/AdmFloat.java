/*
 * Float field type, built on the fixed-length primitive base.
 */
package com.prilavia.adm;

/**
 * The Float primitive.
 */
public final class AdmFloat extends AdmFixedLengthPrimitive {

	public AdmFloat() {
		super(Type.Float);
	}
}
