package com.prilavia.adm;

/**
 * A factory type whose changes may be tracked for rollback.
 */
public abstract class AdmTransactionalType extends AdmFactoryType {

	private final boolean transactional;

	protected AdmTransactionalType(final AdmModel model, final String namespace, final String name, final AdmFactory factory, final int id, final boolean transactional) {
		super(model, namespace, name, factory, id);
		this.transactional = transactional;
	}

	public final boolean isTransactional() {
		return transactional;
	}
}
