/*
 * Array type made from the string "Currency[]" and the Currency element kind.
 */
package com.prilavia.adm;

/**
 * An array of Currency.
 */
public final class AdmCurrencyArray extends AdmPrimitiveArray {

	public AdmCurrencyArray() {
		super(AdmPrimitive.Type.Currency.name() + "[]", AdmPrimitive.Type.Currency);
	}
}
