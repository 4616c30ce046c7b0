/*
 * Currency field type, built on the fixed-length primitive base.
 */
package com.prilavia.adm;

/**
 * The Currency primitive.
 */
public final class AdmCurrency extends AdmFixedLengthPrimitive {

	public AdmCurrency() {
		super(Type.Currency);
	}
}
