package com.prilavia.adm;

import com.prilavia.build.codegen.CgCodeSource;

/**
 * Base of the elements of a model. An element may record where it was declared.
 */
public abstract class AdmModelElement extends AdmObject {

	private CgCodeSource codeSource;

	/**
	 * Returns where the element was declared, or null if unknown.
	 */
	public final CgCodeSource getCodeSource() {
		return codeSource;
	}

	/**
	 * Sets where the element was declared.
	 */
	public final void setCodeSource(final CgCodeSource codeSource) {
		this.codeSource = codeSource;
	}
}
