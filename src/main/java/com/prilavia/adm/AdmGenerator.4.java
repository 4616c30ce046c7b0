package com.prilavia.adm;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AdmGenerator {

    /**
     * imports is a TreeSet, so adding the same name from several places is harmless: duplicates
     * collapse and the result comes out sorted. The extra runtime imports below go into
     * implementation classes only, never into interfaces.
     */
    protected void collectFieldImports(final AdmEntity entity, final List<AdmField> fields, final boolean forInterface, final TreeSet<String> imports) {
        for (Iterator<AdmField> it = fields.iterator(); it.hasNext();) {
            appendFieldImport(entity, it.next(), forInterface, imports);
        }
        if (! forInterface && isMessageReflectorImpl(entity)) {
            imports.add("com.prilavia.lang.XString");
            imports.add("com.prilavia.util.UtlReflection");
            imports.add("com.prilavia.rog.impl.*");
            imports.add("java.util.Currency");
            imports.add("java.util.Date");
            imports.add("java.util.HashMap");
        }
        if (! forInterface && getIndexableFieldCount(entity, fields) > 0) {
            imports.add("java.util.List");
            imports.add("java.util.ArrayList");
        }
        if (! forInterface && (entity.getGenerateRequiredFieldValidators() || entity.isEmbedded())) {
            imports.add("com.prilavia.lang.XString");
            imports.add("java.util.List");
        }
    }

    protected void appendFieldImport(final AdmEntity container, final AdmField field, final boolean forInterface, final TreeSet<String> imports) {
        AdmType fieldType = field.getType();

        if (fieldGeneratesThrowIfNotSetMethods(container, field)) {
            imports.add("com.prilavia.rog.ERogFieldNotSetException");
        }
        // Added for every field, so any entity with at least one field imports the Jackson
        // annotations.
        imports.add("com.fasterxml.jackson.annotation.*");

        if (fieldType instanceof AdmPrimitive) {
            // handle primitive specials
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
            switch (primitiveType) {
            case Currency:
                imports.add("java.util.Currency");
                break;
            case Date:
                imports.add(Date.class.getName());
                break;
            default:
                break;
            }

            // handle raw value types
            if (primitiveType.hasRawValue()) {
                // Primitive types with a raw value also need that raw value type imported, on top
                // of the Currency and Date imports above.
                imports.add(primitiveType.getRawValueType());
            }
        } else if (fieldType instanceof AdmPrimitiveArray) {
            imports.add("java.util.Arrays");
            if (! forInterface) {
                // Only the implementation class refers to AdmRuntime for primitive arrays; the
                // interface needs just Arrays and the lang types.
                imports.add("com.prilavia.adm.runtime.AdmRuntime");
            }
            switch (((AdmPrimitiveArray) fieldType).getType()) {
            case Currency:
                imports.add("java.util.Currency");
                break;
            case Date:
                imports.add(Date.class.getName());
                break;
            default:
                break;
            }
            imports.add("com.prilavia.lang.*");
        } else if (fieldType instanceof AdmScopedType) {
            // A scoped type is imported only from another namespace; types in the entity's own
            // namespace need no import. The entity array and enumeration array branches below
            // follow the same rule for their element type.
            if (! ((AdmScopedType) fieldType).getNamespace().equals(container.getNamespace())) {
                imports.add(fieldType.getFullName());
            }
        } else if (fieldType instanceof AdmEntityArray) {
            imports.add("java.util.Arrays");
            imports.add("com.prilavia.lang.*");
            AdmEntity entity = ((AdmEntityArray) fieldType).getType(); 
            if (! entity.getNamespace().equals(container.getNamespace())) {
                imports.add(entity.getFullName());
            }
        } else if (fieldType instanceof AdmEnumerationArray) {
            imports.add("java.util.Arrays");
            final AdmEnumeration enumeration = ((AdmEnumerationArray) fieldType).getType(); 
            if (! enumeration.getNamespace().equals(container.getNamespace())) {
                imports.add(enumeration.getFullName());
            }
            imports.add("com.prilavia.lang.*");
            imports.add(List.class.getName());
        }

        // enumeration values
        if (fieldType instanceof AdmEnumeration) {
            imports.add("com.prilavia.lang.*");
        }
    }

    /**
     * Prepare the field list that is to be generated for the specified entity. 
     * 
     * This ensures that:
     * <ul>
     * <li> No field id exceeds the max field id for the encoding.</li>
     * <li> Synthetic xRogListPos, xRogByteKey, xRogCharKey, xRogShortKey, xRogIntKey, xRogLongKey, xRogFloatKey, xRogDoubleKey and xRogStrKey 
     *      impl fields are included in the field id list.</li> 
     * </ul>
     * 
     * @param entity
     * @return ordered field list.
     */
    protected final List<AdmField> prepareFieldList(final AdmEntity entity) {
        // This is a copy of the entity's field map values, so adding synthetic fields below does
        // not change the entity itself.
        ArrayList<AdmField> fields = new ArrayList<AdmField>(entity.fields().values());

        // verify fields will fit
        for (Iterator<AdmField> it = fields.iterator(); it.hasNext();) {
            final AdmField field = it.next();
            if (field.getId() > maxFieldId()) {
                throw new IllegalStateException("field '" + field.getName() + "' id (" + field.getId() +") exceeds max field id for this encoding ("+maxFieldId()+")");
            }
        }
 
        // Remember which field ids have been used by user defined fields
        final HashSet<Short> useFieldsIds = new HashSet<Short>(); 
        for (AdmField field : fields) {
            useFieldsIds.add(new Short(field.getId()));
        }

        // assign synthetic field ids downwards from the highest field id
        short id = maxFieldId();

        // add synthetic list/map key fields where needed
        for (Iterator<AdmCollection.Type> it = entity.containedInSet().iterator(); it.hasNext();) {
            // An id is taken for every containing collection type. A map case that skips its key
            // field does not add the id to useFieldsIds, so the next pass gets the same id back
            // and no gap is left.
            id = nextFieldId(useFieldsIds, id);

            switch(it.next()) {
                case List:
                    // Marking the id as used before the next pass makes nextFieldId step below it
                    // on that pass.
                    useFieldsIds.add(new Short(id));
                    AdmField listPosField = new AdmField(entity.getModel(), "xRogListPos", id, new AdmInteger());
                    AdmDocumentation doc = new AdmDocumentation("Field");
                    doc.setBrief("the Rumi internal field used to identify an object\'s position in its parent list.");
                    doc.setFull("The xRogListPos field is an internal field that <b>must not</b> not be used by end users.");
                    listPosField.setDocumentation(doc);
                    fields.add(listPosField);
                    break;
                case ByteMap:
                    // A key field is added only when the entity has no key field of this type;
                    // otherwise that field serves as the map key. The same check is made in each
                    // map case below.
                    if (entity.findKey(AdmByte.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogByteKey", id, new AdmByte());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogByteKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
                case CharMap:
                    if (entity.findKey(AdmChar.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogCharKey", id, new AdmChar());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogCharKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
                case ShortMap:
                    if (entity.findKey(AdmShort.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogShortKey", id, new AdmShort());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogShortKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
                case IntMap:
                    if (entity.findKey(AdmInteger.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogIntKey", id, new AdmInteger());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogIntKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
                case LongMap:
                    if (entity.findKey(AdmLong.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogLongKey", id, new AdmLong());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogLongKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
                case FloatMap:
                    if (entity.findKey(AdmFloat.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogFloatKey", id, new AdmFloat());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogFloatKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
                case DoubleMap:
                    if (entity.findKey(AdmDouble.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogDoubleKey", id, new AdmDouble());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogDoubleKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
                case StringMap:
                    if (entity.findKey(AdmString.class) == null) {
                        useFieldsIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), "xRogStrKey", id, new AdmString());
                        doc = new AdmDocumentation("Field");
                        doc.setBrief("the Rumi internal field used to identify an object\'s key value in its parent map.");
                        doc.setFull("The xRogStrKey field is an internal field that <b>must not</b> not be used by end users.");
                        keyField.setDocumentation(doc);
                        keyField.setUsedAsKey();
                        fields.add(keyField);
                    }
                    break;
            }
        }

        // Synthetic fields are appended after the user fields, but the order returned comes from
        // the entity's ordering policy, not from the order they were added.
        return sortFields(entity.fieldOrderingPolicy(), fields);
    }

    /**
     * Find the next free field id at the same or lower id as atOrBelow.
     * 
     * @param used
     * @param atOrBelow
     * @return next free field id 
     */
    protected static final short nextFieldId(final Set<Short> used, short atOrBelow) {
        for ( ; atOrBelow > 0; --atOrBelow) {
            // atOrBelow is a short, so it autoboxes to Short and matches the Set<Short> entries;
            // with an int argument it would box to Integer and contains() would never match.
            if (! used.contains(atOrBelow)) return atOrBelow;
        }
        throw new IllegalStateException("Could not find an available field id");
    }

    /**
     * Write the interface for an entity. 
     * 
     * @param entity
     * @param generateArrayGetterEmptyIfNull
     * @param codeBuilder
     */
    final void generateInterface(
            final AdmEntity entity,
            final boolean generateArrayGetterEmptyIfNull,
            final AdmSourceCodeBuilder codeBuilder
            )
    {
        // The interface is built from the prepared list, so it sees the synthetic list position
        // and key fields as well as the user fields.
        List<AdmField> fields = prepareFieldList(entity);
        
        codeBuilder.last().appendln("");

        writeInterfaceDeclaration(entity, codeBuilder);

        writeUserFieldMethodDeclarations(entity, fields, generateArrayGetterEmptyIfNull, codeBuilder);

        // Only message interfaces declare the copy method.
        if (entity instanceof AdmMessage) {
            codeBuilder.last().appendln("");
            writeCopyMethodDeclaration(entity, codeBuilder);
        }

        // This brace ends the interface whose declaration was written above.
        codeBuilder.last().appendln("}");
    }

    /**
     * Write collection interfaces.
     * 
     * @param collection
     * @param codeBuilder 
     */
    final void generateInterface(
            final AdmCollection collection,
            final AdmSourceCodeBuilder codeBuilder
            )
    {
        codeBuilder.last().appendln("");

        // Collection interfaces get only a declaration and a closing brace, with no member
        // declarations between them.
        writeInterfaceDeclaration(collection, codeBuilder);
        codeBuilder.last().appendln("}");
    }

    /**
     * Write field fid declarations.
     * 
     * @param fields
     * @param codeBuilder
     * @return the name of the last field id variable declared, or null if none
     */
    protected final String writeFieldFidDeclarations(final AdmEntity entity, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- field ids (for rollback) -----");
        int i = 0;
        String last_fid = null;
        // The fid member is emitted only for entities that some collection contains, and it is
        // independent of whether field id constants follow.
        if (entity != null && entity.containedInSet().size() > 0) {
            codeBuilder.last().appendln("    private long fid;");
        }
        // A null entity is treated as transactional, so all fields get ids. A non-transactional
        // entity gets none, and null is returned. An empty field list also returns null.
        if (entity == null || entity.isTransactional()) {
            for (Iterator<AdmField> it = fields.iterator(); it.hasNext(); ) {
                AdmField field = it.next();
                last_fid = fieldFidVarName(field);
                // Rollback ids are LAST_ROG_FID + 1, + 2, ... in the order of the field list.
                // Changing the field order or the ordering policy renumbers every constant. For
                // example, with three fields the last one is LAST_ROG_FID + 3.
                codeBuilder.last().appendln("    final private static int " + last_fid +" = %{com.prilavia.rog.impl.RogNode}.LAST_ROG_FID + "+(++i)+";");
            }
        }
        // The same marker line opens and closes the block and is written even when nothing is
        // declared between them.
        codeBuilder.last().appendln("    // ----- field ids (for rollback) -----");
        return last_fid;
    }

    /**
     * Get the number of indexable fields.
     * 
     * @param fields
     * @return the number of indexable fields.
     */
    protected final int getIndexableFieldCount(final AdmEntity entity, final List<AdmField> fields) {
        int indexableFields = 0;
        for (Iterator<AdmField> it = fields.iterator(); it.hasNext();) {
            if (it.next().isIndexable()) indexableFields++;
        }
        return indexableFields;
    }

    /**
     * Get the number of deprecated fields.
     *  
     * @param fields
     * @param deprecatedPrimitives whether primitive and primitive array fields are counted
     * @param nonContainerFields whether collection fields are counted
     * @return the number of deprecated fields.
     */
    protected final int getDeprecatedFieldCount(final AdmType entity, final List<AdmField> fields, final boolean deprecatedPrimitives, boolean nonContainerFields) {
        int deprecatedFields = 0;
        for (Iterator<AdmField> it = fields.iterator(); it.hasNext();) {
            AdmField field = it.next();
            if (field.isDeprecated()) {
                // A deprecated field is counted only when it passes both filters. The primitive
                // filter admits AdmPrimitive and AdmPrimitiveArray fields only when
                // deprecatedPrimitives is true. The collection filter admits AdmCollection fields
                // only when nonContainerFields is true. For example, with both false, one
                // deprecated int, one deprecated list and one deprecated entity count as 1.
                if ((deprecatedPrimitives || 
                     (! (field.getType() instanceof AdmPrimitive) && ! (field.getType() instanceof AdmPrimitiveArray))) &&
                    (nonContainerFields || !(field.getType() instanceof AdmCollection))) {
                    deprecatedFields++;
                }
            }
        }
        return deprecatedFields;
    }

    /**
     * Get the number of deprecated fields that have contained types.
     * 
     * @param fields
     * @return the number of deprecated non embedded entity and collection fields.
     */
    protected final int getDeprecatedContainedFieldCount(final AdmEntity entity, final List<AdmField> fields) {
        int deprecatedFields = 0;
        for (Iterator<AdmField> it = fields.iterator(); it.hasNext();) {
            AdmField field = it.next();
            if (field.isDeprecated()) {
                AdmType fieldType = field.getType();
                // Embedded entities are left out; only non-embedded entities and collections count
                // as contained types here.
                if ((fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded()) ||
                    fieldType instanceof AdmCollection){
                    deprecatedFields++;
                }
            }
        }
        return deprecatedFields;
    }
    
    /**
     * If required, write <code>@SuppressWarnings("deprecation")</code>
     * 
     * @param indent
     * @param entity
     * @param type
     * @param codeBuilder
     */
    protected final void writeSuppressDeprecationWarnings(final String indent, final AdmEntity entity, final AdmType type, final AdmSourceCodeBuilder codeBuilder) {
        // The annotation is written only when the referenced type is deprecated and the enclosing
        // entity is not. A deprecated entity gets no annotation here.
        if (! entity.isDeprecated() && type.isDeprecated()) {
            codeBuilder.last().append(indent); codeBuilder.last().appendln("@SuppressWarnings(\"deprecation\")");
        }
    }

    /**
     * Get the number of reflectable fields in an entity.
     * 
     * @param fields
     * @return the number of reflectable fields
     */
    protected final int getReflectableFieldCount(final AdmEntity entity, final Map<Short, AdmFieldBlock> blocks, final List<AdmField> fields) {
        int count = 0;

        // blocks may be null, in which case only the plain field list is counted. Fields in blocks
        // and fields in the list are added together with no check for overlap.
        if (blocks != null) {
            for (AdmFieldBlock block : blocks.values()) {
                for (AdmField field : block.fields()) {
                    if (field.isReflectable())
                        count++;
                }
            }
        }

        for (AdmField field : fields) {
            if (field.isReflectable())
                count++;
        }
        return count;
    }

    /**
     * Write any needed support classes for the reflection of a particular field.
     *  
     * @param entity
     * @param block
     * @param field
     * @param codeBuilder
     */
    protected void writeReflectorFieldValueResolutionSupportClasses(
            final AdmEntity entity, 
            final AdmFieldBlock block, 
            final AdmField field, 
            final AdmSourceCodeBuilder codeBuilder) 
    {
        // no op.
    }

    /**
     * Write any needed support member variables and methods for the reflection of a particular field.
     *  
     * @param entity
     * @param field
     * @param codeBuilder
     */
    protected void writeReflectorFieldValueResolutionSupportVariablesAndMethods(
            final AdmEntity entity, 
            final AdmField field, 
            final AdmSourceCodeBuilder codeBuilder) 
    {
        // no op.
    }

    /**
     * Write the method impl for the reflection of a particular field's resolveFieldValue method.
     *   
     * @param entity
     * @param field
     * @param codeBuilder
     * @param prefix
     */
    protected void writeReflectorFieldResolveFieldValueMethodImpl(
            final AdmEntity entity, 
            final AdmField field, 
            final AdmSourceCodeBuilder codeBuilder, 
            final String prefix) 
    {
        // check if field is set via the field checker
        codeBuilder.last().appendln(prefix + "            return node." + fieldCheckerMethodName(field) + "();");
    }

    /**
     * Write the method impl for the reflection of a particular field's getResolvedFieldValue method.
     * 
     * @param entity
     * @param field
     * @param codeBuilder
     * @param prefix
     */
    protected void writeReflectorFieldGetResolvedFieldValueMethodImpl(
        final AdmEntity entity,
        final AdmField field, 
        final AdmSourceCodeBuilder codeBuilder, 
        final String prefix) 
    {
        if (field.getType() instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive)field.getType()).getType();
            switch(primitiveType) {
                case Boolean:
                case Byte:
                case Char:
                case Double:
                case Float:
                case Integer:
                case Long:
                case Short:
                    codeBuilder.last().appendln(prefix + "            return node." + fieldGetterMethodName(field) + "();");
                    break;
                case String:
                    // String fields return the XString form through the Unsafe getter; the
                    // generated getValue turns it into a String with getValue().
                    codeBuilder.last().appendln(prefix + "            return node." + fieldGetterMethodName(field) + "Unsafe();");
                    break;
                case UUID:
                case Currency:
                    // Reflection cannot handle UUID and Currency fields, so generation fails for
                    // any reflectable field of these types. The same holds in the getValue and
                    // appendValueTo writers.
                    throw new IllegalArgumentException("Unsupported primitive field type ['" + primitiveType + "]");
                case Date:
                    // Dates resolve to the timestamp form; the generated getValue wraps it back
                    // into a Date with new Date(...).
                    codeBuilder.last().appendln(prefix + "            return node." + fieldGetterMethodName(field) + "AsTimestamp();");
                    break;
                default:
                    throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
            }
        } else if (field.getType() instanceof AdmEnumeration) {
            codeBuilder.last().appendln(prefix + "            return node." + fieldGetterMethodName(field) + "();");
        } else if (field.getType() instanceof AdmEntity && ((AdmEntity)field.getType()).isEmbedded()) {
            codeBuilder.last().appendln(prefix + "            return node." + fieldGetterMethodName(field) + "();");
        } else {
            // Only primitives, enumerations and embedded entities can be reflected; any other
            // field type stops generation here.
            throw new IllegalArgumentException("Field of type '" + field.getType().getName() + " is not supported for reflection");
        }
    }

    /**
     * Write the method impl for the setValue method for reflection.
     *  
     * @param entity
     * @param field
     * @param codeBuilder
     */
    private final void writeReflectorFieldSetValueMethodImpl(
            final AdmEntity entity,
            final AdmField field, 
            final AdmSourceCodeBuilder codeBuilder) 
    {
        // A null value clears the field instead of passing null to the setter, so the setter is
        // never called with null from reflection.
        codeBuilder.last().appendln("            if (value == null) {");
        codeBuilder.last().appendln("                node." + fieldClearerMethodName(field) + "();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                node." + fieldSetterMethodName(field) + "(value);");
        codeBuilder.last().appendln("            }");
    }

    /**
     * Write the method impl for the getValue method for reflection.
     *  
     * @param entity
     * @param field
     * @param codeBuilder
     */
    private final void writeReflectorFieldGetValueMethodImpl(final AdmEntity entity,
            final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
        if (field.getType() instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive)field.getType()).getType();
            switch(primitiveType) {
                case Boolean:
                case Byte:
                case Char:
                case Double:
                case Float:
                case Integer:
                case Long:
                case Short:
                    // The generated code returns null when the field is not set, so callers can
                    // tell an unset field from one holding zero or false. Primitive values are
                    // boxed on return.
                    codeBuilder.last().appendln("            return resolveFieldValue(node) ? getResolvedFieldValue(node) : null;");
                    break;
                case String:
                    codeBuilder.last().appendln("            final %{com.prilavia.lang.XString} val = resolveFieldValue(node) ? getResolvedFieldValue(node) : null;");
                    codeBuilder.last().appendln("            return val == null ? null : val.getValue();");
                    break;
                case UUID:
                case Currency:
                    throw new IllegalArgumentException("Unsupported primitive field type ['" + primitiveType + "]");
                case Date:
                    // The getter returns a timestamp, and a Date object is built only when the
                    // field is set.
                    codeBuilder.last().appendln("            return resolveFieldValue(node) ? new Date(getResolvedFieldValue(node)) : null;");
                    break;
                default:
                    throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
            }
        } else if (field.getType() instanceof AdmEnumeration) {
            codeBuilder.last().appendln("            return resolveFieldValue(node) ? getResolvedFieldValue(node) : null;");
        } else if (field.getType() instanceof AdmEntity && ((AdmEntity)field.getType()).isEmbedded()) {
            codeBuilder.last().appendln("            return resolveFieldValue(node) ? getResolvedFieldValue(node) : null;");
        } else {
            throw new IllegalArgumentException("Field of type '" + field.getType().getName() + " is not supported for reflection");
        }
    }

    /**
     * Write the method impl for the hasValue method for reflection.
     *  
     * @param entity
     * @param field
     * @param codeBuilder
     */
    private final void writeReflectorFieldHasValueMethodImpl(final AdmEntity entity,
            final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("            return resolveFieldValue(node);");
    }

    /**
     * Write the method impl for the appendValueTo method for reflection.
     *  
     * @param entity
     * @param field
     * @param codeBuilder
     */
    private final void writeReflectorFieldAppendValueToMethodImpl(final AdmEntity entity,
            final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
        if (field.getType() instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive)field.getType()).getType();
            switch(primitiveType) {
                case Boolean:
                case Byte:
                case Char:
                case Integer:
                case Long:
                case Short:
                case String:
                case Date:
                    // Integral, boolean, char, String and Date values go straight to target.append
                    // and rely on its overload for the resolved type. The generated method returns
                    // false and appends nothing when the field is not set.
                    codeBuilder.last().appendln("            if (resolveFieldValue(node)) {");
                    codeBuilder.last().appendln("                target.append(getResolvedFieldValue(node));");
                    codeBuilder.last().appendln("                return true;");
                    codeBuilder.last().appendln("            }");
                    codeBuilder.last().appendln("            return false;");
                    break;
                case Double:
                case Float:
                    codeBuilder.last().appendln("            if (resolveFieldValue(node)) {");
                    // Floating-point values are first turned into text with String.valueOf, then
                    // appended.
                    codeBuilder.last().appendln("                target.append(String.valueOf(getResolvedFieldValue(node)));");
                    codeBuilder.last().appendln("                return true;");
                    codeBuilder.last().appendln("            }");
                    codeBuilder.last().appendln("            return false;");
                    break;
                case UUID:
                case Currency:
                    throw new IllegalArgumentException("Unsupported primitive field type ['" + primitiveType + "]");
                default:
                    throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
            }
        } else if (field.getType() instanceof AdmEnumeration) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("            if (resolveFieldValue(node)) {");
            // Enumerations are appended by constant name.
            codeBuilder.last().appendln("                target.append(getResolvedFieldValue(node).name());");
            codeBuilder.last().appendln("                return true;");
            codeBuilder.last().appendln("            }");
            codeBuilder.last().appendln("            return false;");
        } else if (field.getType() instanceof AdmEntity && ((AdmEntity)field.getType()).isEmbedded()) {
            // Generation succeeds for embedded entity fields, but the generated appendValueTo
            // always throws when it is called.
            codeBuilder.last().appendln("            throw new UnsupportedOperationException();");
        } else {
            throw new IllegalArgumentException("Field of type '" + field.getType().getName() + " is not supported for reflection");
        }
    }

}
