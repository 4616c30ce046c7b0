/*
 * String field type; unlike the numeric primitives here, it skips the fixed-length base.
 */
package com.prilavia.adm;

/**
 * The String primitive.
 */
public final class AdmString extends AdmPrimitive {

	public AdmString() {
		super(null, Type.String);
	}
}
