package com.prilavia.adm;

/**
 * The Date primitive.
 */
public final class AdmDate extends AdmFixedLengthPrimitive {

	public AdmDate() {
		super(Type.Date);
	}
}
