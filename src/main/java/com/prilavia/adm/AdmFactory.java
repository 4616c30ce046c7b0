package com.prilavia.adm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A factory of a model: it creates the entities, messages and collections that name it. It adds
 * itself to its model.
 */
public final class AdmFactory extends AdmScopedType {

	private final int id;
	private final List<AdmFactoryType> types = new ArrayList<AdmFactoryType>();

	public AdmFactory(final AdmModel model, final String namespace, final String name, final int id) {
		super(model, namespace, name);
		this.id = id;
		model.addFactory(this);
	}

	final void addType(final AdmFactoryType type) {
		types.add(type);
	}

	/**
	 * Returns the factory's types in the order they were created.
	 */
	public final Iterator<AdmFactoryType> typeIterator() {
		return types.iterator();
	}

	/**
	 * Returns the id of the factory.
	 */
	public final int calcFactoryId() {
		return id;
	}
}
