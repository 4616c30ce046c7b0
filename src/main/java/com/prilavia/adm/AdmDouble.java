/*
 * Double field type, built on the fixed-length primitive base.
 */
package com.prilavia.adm;

/**
 * The Double primitive.
 */
public final class AdmDouble extends AdmFixedLengthPrimitive {

	public AdmDouble() {
		super(Type.Double);
	}
}
