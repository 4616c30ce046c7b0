package com.prilavia.adm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An entity of a model: a type made of fields. An embedded entity lives inside the entity that
 * holds it; any other may be held in collections.
 */
public class AdmEntity extends AdmTransactionalType {

	/**
	 * The order in which the fields of an entity are laid out.
	 */
	public enum FieldOrderingPolicy {
		AsBuilt,
		ByFieldId,
		FixedLengthFirst,
		OptimizeForSpeed
	}

	private final boolean embedded;
	private final Map<String, AdmField> fields = new LinkedHashMap<String, AdmField>();
	private final List<AdmEntity> inlined = new ArrayList<AdmEntity>();
	private final Set<AdmCollection.Type> containedIn = EnumSet.noneOf(AdmCollection.Type.class);
	private FieldOrderingPolicy fieldOrderingPolicy = FieldOrderingPolicy.FixedLengthFirst;
	private boolean root;
	private String pojoClassname;

	public AdmEntity(final AdmModel model, final String namespace, final String name, final AdmFactory factory, final int id, final boolean transactional, final boolean embedded) {
		super(model, namespace, name, factory, id, transactional);
		this.embedded = embedded;
		addToFactory();
	}

	/**
	 * Adds a field, replacing any field of the same name.
	 */
	public final void addField(final AdmField field) {
		fields.put(field.getName(), field);
	}

	/**
	 * Returns the fields by name, in the order they were added.
	 */
	public final Map<String, AdmField> fields() {
		return fields;
	}

	/**
	 * Returns the key field whose type is of the given class, or null if there is none.
	 */
	public final AdmField findKey(final Class<?> typeClass) {
		for (AdmField field : fields.values()) {
			if (field.isKey() && typeClass.isInstance(field.getType())) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Inlines another entity: this entity takes a copy of each of its fields and extends its
	 * interface.
	 */
	public final void addInlined(final AdmEntity entity) {
		inlined.add(entity);
		for (AdmField field : entity.fields().values()) {
			addField(field.copy());
		}
	}

	public final List<AdmEntity> getInlined() {
		return inlined;
	}

	/**
	 * Returns the kinds of collection that hold this entity.
	 */
	public final Set<AdmCollection.Type> containedInSet() {
		return containedIn;
	}

	final void setContainedIn(final AdmCollection.Type type) {
		containedIn.add(type);
	}

	/**
	 * Whether a field holds a non-embedded entity or a collection.
	 */
	public final boolean containsChildren() {
		for (AdmField field : fields.values()) {
			final AdmType type = field.getType();
			if (type instanceof AdmCollection || (type instanceof AdmEntity && !((AdmEntity) type).isEmbedded())) {
				return true;
			}
		}
		return false;
	}

	public final boolean isEmbedded() {
		return embedded;
	}

	public boolean isMessage() {
		return false;
	}

	public final boolean isRoot() {
		return root;
	}

	public final void setRoot(final boolean root) {
		this.root = root;
	}

	/**
	 * Returns the name of the POJO class that the entity shadows, or null.
	 */
	public final String pojoClassname() {
		return pojoClassname;
	}

	public final void setPojoClassname(final String pojoClassname) {
		this.pojoClassname = pojoClassname;
	}

	public final boolean isPojoShadow() {
		return pojoClassname != null;
	}

	public final FieldOrderingPolicy fieldOrderingPolicy() {
		return fieldOrderingPolicy;
	}

	public final void setFieldOrderingPolicy(final FieldOrderingPolicy fieldOrderingPolicy) {
		this.fieldOrderingPolicy = fieldOrderingPolicy;
	}

	final void generateInterface(final boolean generateArrayGetterEmptyIfNull, final AdmSourceCodeBuilder codeBuilder) {
		writeInterfaceHeader(codeBuilder);
		new AdmGenerator().generateInterface(this, generateArrayGetterEmptyIfNull, codeBuilder);
	}

	final void generateInterface(final File baseOutDir, final boolean absolute, final boolean generateArrayGetterEmptyIfNull) throws Exception {
		// When absolute is set, no namespace is passed for resolving the file location.
		final File file = AdmModel.resolveAbsoluteClassFile(baseOutDir, absolute ? null : getNamespace(), AdmGenerator.interfaceName(this), true);
		final AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder(getModel());
		try {
			generateInterface(generateArrayGetterEmptyIfNull, codeBuilder);
			codeBuilder.write(file);
		} catch (IOException e) {
			throw new EAdmException("Failed to create entity interface file '" + file.getPath() + "' [" + e.toString() + "]", e, getCodeSource());
		}
	}
}
