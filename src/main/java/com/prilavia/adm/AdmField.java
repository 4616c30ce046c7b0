package com.prilavia.adm;

import java.util.LinkedList;

/**
 * Representation of a field within an AdmEntity.
 *
 * @see AdmEntity
 */
public final class AdmField extends AdmModelElement implements Comparable<AdmField> {

    /**
     * Name, type and model are final and checked non-null in the constructor, so every method may
     * dereference them without a null check.
     */
    private final String name;
    private final AdmType type;
    private final AdmModel model;
    /**
     * Equal to model unless the field was built through the import constructor; isImported
     * compares the two by reference.
     */
    private AdmModel originModel;
    private LinkedList<AdmModelImport> importPath;
    /**
     * The constructor requires an id above 0, but setId does not check its argument.
     */
    private short id;
    private String jsonName;
    /**
     * 0 means no explicit length. getLength then falls back to the semantic type's length.
     */
    private int length;
    private boolean isKey;
    private boolean isUsedAsKey;
    private boolean isReflected;
    private boolean isPinned;
    private boolean required;
    private int index;
    private AdmDocumentation documentation;
    private AdmDeprecation deprecation;
    private AdmSemanticType semanticType;

    /**
     * Constructs an AdmField
     *
     * @param model The model this field is being created in
     * @param name  The field name
     * @param id    The field id
     * @param type  The field type
     */
    public AdmField(final AdmModel model, final String name, final short id, final AdmType type) {

        // Sanity checks
        if (model == null) {
            // All four checks run before any assignment, so a rejected call never yields a partly
            // built field.
            throw new IllegalArgumentException("model cannot be null");
        } else if (name == null) {
            throw new IllegalArgumentException("field name cannot be null");
        } else if (id <= 0) {
            throw new IllegalArgumentException("field id must be > 0");
        } else if (type == null) {
            throw new IllegalArgumentException("field type cannot be null");
        }

        // Assign
        this.model = model;
        // Defaulting the origin to the owning model keeps isImported false for fields that were
        // not imported.
        this.originModel = model;
        this.name = name;
        this.type = type;
        this.id = id;
        // The JSON name starts as the field name. setJsonName(null) restores it, so getJsonName
        // never returns null.
        this.jsonName = name;
    }

    /**
     * Constructs an AdmField
     *
     * @param model       The model this field is being created in
     * @param originModel The originating model this field is being imported from
     * @param importPath  The import path
     * @param name        The field name
     * @param id          The field id
     * @param type        The field type
     */
    public AdmField(final AdmModel model, final AdmModel originModel, final LinkedList<AdmModelImport> importPath, final String name, final short id, final AdmType type) {
        // The delegated constructor validates the common arguments and sets originModel to model.
        // The import origin then overwrites it.
        this(model, name, id, type);
        if (originModel == null) {
            throw new IllegalArgumentException("'originModel' cannot be null");
        }
        this.originModel = originModel;
        // Stored as given, with no null check and no copy, so the caller's list stays shared with
        // this field.
        this.importPath = importPath;
    }

    /**
     * Sets the index of the field. This index is a sequence number that should
     * reflect the relative sort order of the field for the entity it belongs to
     *
     * @param val the index of the field for the entity it belongs to
     */
    public final void setIndex(final int val) {
        // AdmFieldBlock.add resets a member field's index to 0 after taking it into the block's
        // own index.
        this.index = val;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Returns the name of the field.
     * <p>
     * The field name should conform to Java identifier naming conventions.
     *
     * @return The name of the field
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the field id for the field.
     *
     * @param val The id of the field
     */
    public final void setId(final short val) {
        id = val;
    }

    /**
     * Returns the field id of the field
     *
     * @return the field id of the field
     */
    public final short getId() {
        return id;
    }

    /**
     * Returns the field type of the field
     *
     * @return the field type of the field
     */
    public final AdmType getType() {
        return type;
    }

    /**
     * Returns the Qualified semantic Type name of the field
     *
     * @return the Qualified semantic Type name of the field
     */
    public final String getQualifiedSemanticTypeName(AdmModel model) {
        // A semantic type, when set, takes precedence over the underlying type for naming.
        if (semanticType != null) {
            return semanticType.getQualifiedName(model);
        } else {
            return type.getQualifiedName(model);
        }
    }

    /**
     * Sets the JSON field name for the field
     */
    public final AdmField setJsonName(String val) {
        this.jsonName = (val != null) ? val : this.name;
        return this;
    }

    /**
     * Returns the JSON field name of the field
     */
    public final String getJsonName() {
        return jsonName;
    }

    /**
     * Sets the length of a field.
     * <p>
     * Only string fields can have their serialized length set.
     *
     * @param length The length to set
     * @return the field
     */
    public final AdmField setLength(final int length) {
        // Only AdmString and AdmPooledString fields accept a length, and it must be positive. Zero
        // or a negative value throws before the type check.
        if (length <= 0) {
            throw new IllegalArgumentException("field length must be > 0");
        } else if (!(type instanceof AdmString) && !(type instanceof AdmPooledString)) {
            throw new IllegalStateException("length can only be set on string fields");
        } else {
            this.length = length;
            return this;
        }
    }

    /**
     * Returns the serialized length of the field
     *
     * @return the serialized length of the field
     */
    public final int getLength() {
        // An explicit length wins, then the semantic type's length. A result of 0 means the field
        // has no serialized length.
        if (length > 0) {
            return length;
        } else if (semanticType != null) {
            return semanticType.getLength();
        } else {
            return length;
        }

    }

    /**
     * Sets this field as a collection key
     */
    public final void setAsKey() {
        // Embedded entities are rejected as collection keys. Any other type, including a
        // non-embedded entity, is accepted.
        if (this.type instanceof AdmEntity && ((AdmEntity) this.type).isEmbedded()) {
            throw new IllegalStateException("an embedded entity type cannot serve as a collection key");
        } else {
            this.isKey = true;
        }
    }

    /**
     * Whether or not this field is a collection key
     */
    public final boolean isKey() {
        return this.isKey;
    }

    /**
     * Sets this field as a used as a collection key
     */
    public final void setUsedAsKey() {
        this.isUsedAsKey = true;
    }

    /**
     * Whether or not this field is used as a collection key
     */
    public final boolean isUsedAsKey() {
        // A key field always counts as used as a key, even if setUsedAsKey was never called.
        return this.isUsedAsKey || this.isKey;
    }

    /**
     * Sets this field reflected from the parent field. This is only valid if the field is contained in an embedded type,
     */
    public final void setAsReflected() {
        this.isReflected = true;
    }

    /**
     * Whether or not this field is reflected from the parent field
     */
    public final boolean isReflected() {
        return this.isReflected;
    }

    /**
     * Pins the field to a fixed location for an alias type. This is only permissible for if the field is of a fixed length type.
     */
    public final void setAsPinned() {
        // Pinning needs a fixed length. For a string field that means setLength must be called
        // first.
        if (!isFixedLength()) {
            throw new IllegalStateException("cannot pin variable length field '" + getName() + "'");
        } else {
            isPinned = true;
        }
    }

    /**
     * Whether or not this field is pinned
     */
    public final boolean isPinned() {
        return isPinned;
    }

    /**
     * Whether or not this field is a fixed length field
     */
    public final boolean isFixedLength() {

        // Is this a fixed length field?
        if (type instanceof AdmFixedLengthPrimitive
                || type instanceof AdmEnumeration
                || (type instanceof AdmString && length > 0)) {
            // Checks the raw length field, not getLength, so a length coming only from a semantic
            // type does not make a string fixed. AdmPooledString is never fixed length here.
            return true;
        }

        // Variable length
        return false;
    }

    /**
     * Byte count of a fixed length field, or 0 for a variable length field. Enumerations take the
     * size of an Integer.
     */
    public final int getSerializedLength() {

        // Determine
        if (isFixedLength()) {
            if (type instanceof AdmFixedLengthPrimitive) {
                return ((AdmPrimitive) type).getType().getSerializedLength();
            } else if (type instanceof AdmEnumeration) {
                return AdmPrimitive.Type.Integer.getSerializedLength();
            } else if (type instanceof AdmString) {
                return length;
            } else {
                throw new IllegalStateException("unknown fixed length type '" + type.getClass().getName() + "'");
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns whether or not the field is reflectable. A reflectable field is one that is embedded and not an array
     */
    public final boolean isReflectable() {
        // Same condition as isIndexable: embedded and not an array.
        return (isEmbedded() && !(type instanceof AdmArray));
    }

    /**
     * Returns whether or not this is an indexable field (an embedded field that is not an array)
     */
    public final boolean isIndexable() {
        return isEmbedded() && !(type instanceof AdmArray);
    }

    /**
     * Returns whether or not this field is an embedded entity (AdmEntity that is embedded)
     */
    public final boolean isEmbeddedEntity() {
        return (type instanceof AdmEntity && ((AdmEntity) type).isEmbedded());
    }

    /**
     * Whether or not the field is embedded within its containing entity.
     */
    public final boolean isEmbedded() {
        // Embedded means primitive, enumeration, array or embedded entity. A non-embedded entity
        // type is not embedded.
        return (type instanceof AdmPrimitive
                || type instanceof AdmEnumeration
                || type instanceof AdmArray
                || isEmbeddedEntity());
    }

    /**
     * Returns whether or not the field is required. A field is required if it is marked as "Required".
     */
    public final boolean isRequired() {
        return required;
    }

    /**
     * Marks whether or not the field is required
     */
    public final void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Sets field documentation
     */
    public final void setDocumentation(AdmDocumentation doc) {
        this.documentation = doc;
    }

    public final AdmDocumentation getDocumentation() {
        return this.documentation;
    }

    /**
     * Gets the field deprecation information.
     */
    public final AdmDeprecation getDeprecation() {
        // The field's own deprecation takes precedence. Otherwise the type's deprecation is
        // reported.
        return deprecation == null ? type.getDeprecation() : deprecation;
    }

    /**
     * Sets the field deprecation information.
     */
    public final void setDeprecation(AdmDeprecation deprecation) {
        this.deprecation = deprecation;
    }

    /**
     * Gets the field semantic type information.
     *
     * @return The semantic type
     */
    public final AdmSemanticType getSemanticType() {
        return semanticType;
    }

    /**
     * Sets the field semantic type information.
     *
     * @param semanticType The semantic type
     */
    public final void setSemanticType(AdmSemanticType semanticType) {
        this.semanticType = semanticType;
    }

    /**
     * Returns whether this field is deprecated or not.
     */
    public final boolean isDeprecated() {
        // True if either the field or its type is deprecated, matching the fallback in
        // getDeprecation.
        return deprecation != null || type.isDeprecated();

    }

    /**
     * Returns the model the field is in
     */
    public final AdmModel getModel() {
        return model;
    }


    /**
     * Creates a copy of the field
     */
    public final AdmField copy() {
        // Create copy of field
        AdmField fieldCopy = new AdmField(this.getModel(), this.getOriginModel(), this.getImportPath(), this.getName(), (short) 1, this.getType());
        // Set attributes
        fieldCopy.setId(this.getId());
        // The constructor rejects ids <= 0, so the real id is applied through setId, which accepts
        // any value.
        fieldCopy.setDocumentation(this.getDocumentation());
        fieldCopy.setSemanticType(this.getSemanticType());
        fieldCopy.setDeprecation(this.getDeprecation());
        if (this.length > 0) {
            // Only an explicit length is copied; one from the semantic type comes with it. It is
            // copied before pinning, because setAsPinned requires isFixedLength, which for strings
            // depends on length.
            fieldCopy.setLength(this.length);
        }
        fieldCopy.setJsonName(this.getJsonName());
        fieldCopy.setRequired(this.isRequired());
        if (this.isPinned()) {
            fieldCopy.setAsPinned();
        }
        return fieldCopy;
    }

    /**
     * Returns the namespace of the field.
     *
     * @return The namespace of the field. May be null if there is no model associated with the field
     */
    public final String getNamespace() {
        // model is never null after construction, but its namespace may be. getQualifiedName then
        // returns the bare name.
        return model == null ? null : model.getNamespace();
    }

    /**
     * Returns a qualified name for the field
     *
     * @return the qualified name
     */
    public final String getQualifiedName() {
        if (getNamespace() == null) {
            return getName();
        } else {
            return getNamespace() + "." + getName();
        }
    }

    /**
     * Returns the originating importing model for the field. This may be the same model that the field is in.
     */
    public final AdmModel getOriginModel() {
        return originModel;
    }

    /**
     * Returns true if the field has been imported from another model
     */
    public final boolean isImported() {
        // Reference comparison, so two distinct model objects with the same namespace still count
        // as imported.
        return model != originModel;
    }

    /**
     * Returns the LinkedList of AdmModelImport that represent the import path for this field
     */
    public final LinkedList<AdmModelImport> getImportPath() {
        return importPath;
    }

    /**
     * Returns a string representation of the field
     */
    @Override
    public final String toString() {
        return "AdmField [" + getNamespace() + "." + getName() +
                ", id: " + getId() +
                ", type: " + type.getFullName() +
                ((semanticType != null) ? "(Semantic Type: " + semanticType.getQualifiedName(model) + ")" : "") +
                ", embedded: " + isEmbedded() +
                ", length: " + this.getLength() +
                ", pinned=" + this.isPinned() +
                ", key=" + this.isKey() + "]";
    }

    /**
     * Returns a hashcode for the field
     */
    @Override
    public final int hashCode() {
        // Combines the type hash and the qualified name hash using multiplier 17.
        int hash = type.hashCode();
        hash = 17 * hash + getQualifiedName().hashCode();
        return hash;
    }

    /**
     * Checks to see if the field is equal to another object
     */
    @Override
    public final boolean equals(Object other) {
        // Equality uses only the qualified name and the type's full name. Id, length, flags and
        // JSON name are ignored.
        if (!(other instanceof AdmField))
            return false;
        return equals((AdmField) other);
    }

    /**
     * Checks to see if the field is equal to another field
     */
    public final boolean equals(AdmField other) {

        // Check name
        if (!getQualifiedName().equals(other.getQualifiedName()))
            return false;

        // Check type
        if (!type.getFullName().equals(other.type.getFullName()))
            return false;

        // Assume equality
        return true;
    }

    /**
     * Implements a comparison for determining ordering between fields
     */
    public final int compareTo(AdmField o) {

        // Check self
        if (o == this)
            return 0;

        // Compare names
        int c = getQualifiedName().compareTo(o.getQualifiedName());
        // Ties on qualified name are broken by type full name, so ordering agrees with equals.
        if (c == 0) {
            c = type.getFullName().compareTo(o.type.getFullName());
        }

        // Return result
        return c;
    }
}
