package com.prilavia.adm;

/**
 * The UUID primitive.
 */
public final class AdmUUID extends AdmFixedLengthPrimitive {

	public AdmUUID() {
		super(Type.UUID);
	}
}
