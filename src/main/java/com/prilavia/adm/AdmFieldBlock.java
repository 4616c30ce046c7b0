/*
 * Groups fixed-length fields into one block, summing their serialized bytes and keeping the
 * smallest index seen among them; each add then resets the field's own index to 0.
 */
package com.prilavia.adm;

import java.util.ArrayList;
import java.util.List;

/**
 * A Utility class used during serialization and deserialization to represent and manage chunks of fixed length fields within entity definitions.
 * @exclude
 */
public final class AdmFieldBlock {

    private final int id;
    private final List<AdmField> fields = new ArrayList<AdmField>();
    private int index;
    private int serializedLength;

    public AdmFieldBlock(final int id) {
        this.id = id;
        // Starting at the largest int lets the first add's minimum take that field's index.
        this.index = Integer.MAX_VALUE;
    }

    public final int id() {
        return id;
    }

    public final int index() {
        return index;
    }

    public final void add(final AdmField field) {
        fields.add(field);
        AdmType fieldType = field.getType();
        if (fieldType instanceof AdmPrimitive) {
            if (fieldType instanceof AdmString) {
                // getLength falls back to the semantic type's length, so a string with no explicit
                // length can still count as fixed.
                if (field.getLength() > 0) {
                    serializedLength += field.getLength();
                } else {
                    throw new IllegalArgumentException("a block cannot contain variable length fields");
                }
            } else {
                serializedLength += ((AdmPrimitive)fieldType).getType().getSerializedLength();
            }
        } else if (fieldType instanceof AdmEnumeration) {
            serializedLength += AdmPrimitive.Type.Integer.getSerializedLength();
        } else {
            throw new IllegalArgumentException("a block cannot contain variable length fields");
        }
        // This is read before the reset below; fields with index 5 then 3 leave the block at 3 and
        // both fields at 0.
        index = Math.min(index, field.getIndex());
        field.setIndex(0);
    }

    public final List<AdmField> fields() {
        return fields;
    }

    public final int serializedLength() {
        return serializedLength;
    }
}
