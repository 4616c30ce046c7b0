package com.prilavia.adm.runtime;

/**
 * Thrown when a generated class is not compatible with the ADM runtime.
 */
public class EAdmCompatibilityException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EAdmCompatibilityException(final String message) {
		super(message);
	}
}
