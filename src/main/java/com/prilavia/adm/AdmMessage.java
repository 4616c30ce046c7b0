package com.prilavia.adm;

/**
 * A message of a model: an entity that is sent rather than held.
 */
public final class AdmMessage extends AdmEntity {

	public AdmMessage(final AdmModel model, final String namespace, final String name, final AdmFactory factory, final int id, final boolean transactional) {
		super(model, namespace, name, factory, id, transactional, false);
	}

	@Override
	public final boolean isMessage() {
		return true;
	}
}
