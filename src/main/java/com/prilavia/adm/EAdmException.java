package com.prilavia.adm;

import com.prilavia.build.codegen.CgCodeSource;

/**
 * Thrown on an invalid model or a failure to load or run a generator. When a code source is
 * given, it is shown in the message.
 */
public class EAdmException extends Exception {

	private static final long serialVersionUID = 1L;

	public EAdmException(final String message) {
		super(message);
	}

	public EAdmException(final Throwable cause) {
		super(cause);
	}

	public EAdmException(final String message, final CgCodeSource codeSource) {
		super(withCodeSource(message, codeSource));
	}

	public EAdmException(final String message, final Throwable cause, final CgCodeSource codeSource) {
		super(withCodeSource(message, codeSource), cause);
	}

	private static String withCodeSource(final String message, final CgCodeSource codeSource) {
		return codeSource == null ? message : message + " [" + codeSource + "]";
	}
}
