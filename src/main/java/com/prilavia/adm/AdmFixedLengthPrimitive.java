package com.prilavia.adm;

/**
 * A primitive whose values always take the same number of bytes.
 */
public abstract class AdmFixedLengthPrimitive extends AdmPrimitive {

	protected AdmFixedLengthPrimitive(final Type type) {
		super(null, type);
	}
}
