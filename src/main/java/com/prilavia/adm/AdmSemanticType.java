package com.prilavia.adm;

/**
 * A named meaning given to a field, such as a symbol, which may fix the field's length.
 */
public final class AdmSemanticType extends AdmScopedType {

	private int length;

	public AdmSemanticType(final AdmModel model, final String namespace, final String name) {
		super(model, namespace, name);
	}

	/**
	 * Returns the serialized length that fields of this type take, 0 if none.
	 */
	public final int getLength() {
		return length;
	}

	public final void setLength(final int length) {
		this.length = length;
	}
}
