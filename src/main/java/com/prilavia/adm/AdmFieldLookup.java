package com.prilavia.adm;

import com.prilavia.util.UtlMisc;

import java.util.LinkedList;

/**
 * The AdmFieldLookup class represents a quick lookup for a field within the ADM. This can be used to "Re-import"/Duplicate a field in
 * another entity by name, without having to specify the fields name/type etc. Such an action would bring in the field as new field and not
 * create a link back to the field.
 *
 * @see AdmField
 * @see AdmModel
 */
public class AdmFieldLookup extends AdmObject {

    private AdmField field;
    /**
     * Starts empty and is never replaced. Callers fill it through the mutable list returned by
     * getImportPath.
     */
    private final LinkedList<AdmModelImport> importPath = new LinkedList<AdmModelImport>();

    /**
     * Creates a new FieldLookup object without a field. In this case the field must be assigned by hand.
     */
    public AdmFieldLookup() {
        super();
    }

    /**
     * Creates a new FieldLookup to the field specified.
     */
    public AdmFieldLookup(final AdmField field) {
        super();
        this.field = field;
    }

    private String importPathToString() {
        StringBuilder sb = new StringBuilder();
        for (AdmModelImport modelImport : importPath) {
            // A missing code source is written as "Source unknown", so every import still gets one
            // line.
            sb.append(UtlMisc.coalesce(modelImport.getCodeSource(), "Source unknown"));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Returns the actual referenced field.
     */
    public final AdmField getField() {
        return field;
    }

    /**
     * sets the actual referenced field.
     */
    public final void setField(final AdmField field) {
        this.field = field;
    }

    /**
     * Returns the LinkedList of AdmModelImport that represent the import path to the field. If the field was found in the same model this list would be empty.
     */
    public final LinkedList<AdmModelImport> getImportPath() {
        return this.importPath;
    }

    /**
     * Derives a new field from this base field. The derived field contains no reference to the original field.
     *
     * @param model The model the new field is created in
     * @param name The name of the new field
     * @param id   The new Id
     * @return A new field represented by this base field.
     */
    public final AdmField deriveField(final AdmModel model, final String name, final short id) {
        // A lookup created with the no-arg constructor must have setField called before deriving.
        if (this.field == null) {
            throw new RuntimeException("Can't import field based on empty lookup");
        }
        // Only the looked-up field's type and model carry over. Its JSON name, length, key and
        // pinned flags do not. The lookup's import path list is passed by reference.
        return new AdmField(model, this.field.getModel(), this.importPath, name, id, this.field.getType());
    }

    /**
     * Returns a string representation of the Field lookup.
     */
    @Override
    public final String toString() {
        return importPathToString();
    }
}
