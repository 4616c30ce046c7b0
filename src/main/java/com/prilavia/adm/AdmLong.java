package com.prilavia.adm;

/**
 * The Long primitive.
 */
public final class AdmLong extends AdmFixedLengthPrimitive {

	public AdmLong() {
		super(Type.Long);
	}
}
