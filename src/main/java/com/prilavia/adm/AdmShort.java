/*
 * Short field type, built on the fixed-length primitive base.
 */
package com.prilavia.adm;

/**
 * The Short primitive.
 */
public final class AdmShort extends AdmFixedLengthPrimitive {

	public AdmShort() {
		super(Type.Short);
	}
}
