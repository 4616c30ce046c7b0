package com.prilavia.adm;
import java.util.Iterator;
import java.util.List;

public class AdmGenerator {

    /**
     * Generates collection element methods for the given entity
     *
     * @param entity The entity for which these methods should be generated
     */
    protected final void writeContainedEntityCollectionElementMethods(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder) {

        // write collection methods if needed
        if (entity.containedInSet().size() > 0) {
            // The common collection element methods are written once, ahead of the type-specific
            // ones. This happens only when the entity belongs to at least one collection type.
            this.writeIRogCollectionElementMethods(codeBuilder);

            final Iterator<AdmCollection.Type> typeIterator = entity.containedInSet().iterator();
            while (typeIterator.hasNext()) {
                switch (typeIterator.next()) {
                    // A List element also gets the queue element methods before the list ones.
                    case List:
                        writeIRogQueueElementMethods(codeBuilder);
                        this.writeIRogListElementMethods(codeBuilder);
                        break;
                    case Queue:
                        this.writeIRogQueueElementMethods(codeBuilder);
                        break;
                    case LongMap:
                        this.writeIRogLongMapElementMethods(entity, codeBuilder);
                        break;
                    case StringMap:
                        this.writeIRogStringMapElementMethods(entity, codeBuilder);
                        break;
                    default:
                        // nothing to be done
                        break;
                }
            }
        }
    }

    /**
     * Writes the static method that exposes the id of a field
     *
     * @param entity       The entity for which these methods should be generated
     * @param field        The field for which these methods should be generated
     * @param codeBuilder  The source code builder
     */
    protected final void writeFieldIdMethods(final AdmEntity entity, final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        // The method is named after the field's getter name plus "FieldId". It returns the field
        // id as a literal fixed at generation time.
        codeBuilder.last().appendln("    final public static int " + AdmGenerator.fieldGetterMethodName(field) + "FieldId() {");
        codeBuilder.last().appendln("        return " + field.getId() + ";");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Write any methods overridden as a result of this object implementing %{com.prilavia.rog.IRogContainerNode}
     *
     * @param entity The entity for which these methods should be generated
     */
    protected void writeOverridenRogContainerNodeMethods(final AdmEntity entity, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
        // The same marker line opens and closes the section, bracketing the generated methods.
        codeBuilder.last().appendln("    // ----- RogContainerNode methods -----");

        // write onChildAddRollback and onChildRemoveRollback
        writeOnChildAddRollbackMethod(codeBuilder);
        writeOnChildRemoveRollbackMethod(codeBuilder);

        // write addChild and removeChild
        writeAddRemoveChildMethod(entity, fields, codeBuilder, true);
        writeAddRemoveChildMethod(entity, fields, codeBuilder, false);

        codeBuilder.last().appendln("    // ----- RogContainerNode methods -----");
    }

    /**
     * Generates the onChildAddRollback method for a given entity
     * @param codeBuilder The source code builder
     */
    protected final void writeOnChildAddRollbackMethod(final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final protected void onChildAddRollback(final %{com.prilavia.rog.impl.RogNode} node) {");
        codeBuilder.last().appendln("        // nothing to be done since no child objects are cached in this object");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Generates the onChildRemoveRollback method for a given entity
     * @param codeBuilder The source code builder
     */
    protected final void writeOnChildRemoveRollbackMethod(final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final protected void onChildRemoveRollback(final %{com.prilavia.rog.impl.RogNode} node) {");
        codeBuilder.last().appendln("        // nothing to be done since no child objects are cached in this object");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Generate the addChild or removeChild methods
     * @param entity           The entity
     * @param codeBuilder      The source code builder
     * @param add              Whether to generate add or remove
     */
    protected final void writeAddRemoveChildMethod(final AdmEntity entity, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder, final boolean add) {
        // The deprecation warning is suppressed on the generated method when deprecated contained
        // fields are referenced in it.
        if (this.getDeprecatedContainedFieldCount(entity, fields) > 0) {
            codeBuilder.last().appendln("    @SuppressWarnings(\"deprecation\")");
        }
        codeBuilder.last().appendln("    @Override");
        if (add) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    final public void addChild(final %{com.prilavia.rog.IRogNode} node) {");
        } else {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    final public void removeChild(final %{com.prilavia.rog.IRogNode} node) {");
        }
        codeBuilder.last().appendln("        boolean processed = false;");
        for (Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();

            // check if field type is a contained entity or a collection type
            if (((fieldType instanceof AdmEntity && !((AdmEntity)fieldType).isEmbedded())) || fieldType instanceof AdmCollection) {
                // Only embedded entities are excluded, because they are not separate child nodes.
                // The processed flag makes the first field in list order whose type matches the
                // node win. When two fields share a type, addChild and removeChild always act on
                // the earlier one.
                codeBuilder.last().appendln("        if (!processed && node instanceof " + fieldType.getTemplatedJavaTypeName() + ") {");
                if (add) {
                    codeBuilder.last().appendln("            setChild(" + AdmGenerator.fieldFidVarName(field) + ", (" + fieldType.getTemplatedJavaTypeName() + ")node);");
                } else {
                    codeBuilder.last().appendln("            setChild(" + AdmGenerator.fieldFidVarName(field) + ", null);");
                }
                codeBuilder.last().appendln("            processed = true;");
                codeBuilder.last().appendln("        }");
            }
        }
        codeBuilder.last().appendln("        if (!processed) {");
        // A node that matches none of the contained field types is rejected rather than ignored.
        // An entity with no contained fields therefore always throws here.
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"node '\" + node + \"' is not a child of this object\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes the setPojo method
     *
     * @param entity       The entity for which these methods should be generated
     * @param codeBuilder  The source code builder
     */
    protected final void writeSetPojoMethod(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    private " + entity.pojoClassname() + " pojo;");
        codeBuilder.last().appendln("    final public void setPojo(" + entity.pojoClassname() + " pojo) {");
        codeBuilder.last().appendln("        this.pojo = pojo;");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes the getPojo method
     *
     * @param entity       The entity for which these methods should be generated
     * @param codeBuilder  The source code builder
     */
    protected final void writeGetPojoMethod(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    final public " + entity.pojoClassname() + " getPojo() {");
        codeBuilder.last().appendln("        if (pojo == null) {");
        // The POJO is created and initialized with this node on first access and then reused.
        // Passing null to setPojo makes the next getPojo build a fresh one.
        codeBuilder.last().appendln("            (pojo = new " + entity.pojoClassname() + "()).initialize(this);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return pojo;");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Generate %{com.prilavia.rog.IRogPojoShadowNode} implementation methods needed for this
     * object if it implements %{com.prilavia.rog.IRogPojoShadowNode}.
     *
     * @param entity       The entity for which these methods should be generated
     * @param codeBuilder  The source code builder
     */
    protected final void writeImplementedIRogPojoShadowNodeMethods(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- IRogPojoShadowNode methods -----");

        // write setPojo and getPojo methods
        writeSetPojoMethod(entity, codeBuilder);
        writeGetPojoMethod(entity, codeBuilder);

        codeBuilder.last().appendln("    // ----- IRogPojoShadowNode methods -----");
    }

    /**
     * Generate explicit entity validation methods, or no-op entity validation methods for
     * embedded entities when "generate required field validators" has been switched off.
     *
     * @param entity       The entity for which these methods should be generated
     * @param codeBuilder  The source code builder
     */
    protected final void writeValidatorMethods(final AdmEntity entity, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
        // When required-field validators are switched off, non-embedded entities get no validation
        // methods from here at all. Embedded entities get versions that always report valid and
        // add no errors.
        if (!entity.getGenerateRequiredFieldValidators()) {

            // If "generate required field validators" is false generate default implementations only for embedded entities.
            if (entity.isEmbedded()) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("    // ----- validation methods -----");
                // @Override is emitted only for these no-op versions. The full validators below
                // are written without it.
                codeBuilder.last().appendln("    @Override");
                codeBuilder.last().appendln("    final public boolean isValid() {");
                codeBuilder.last().appendln("        return true;");
                codeBuilder.last().appendln("    }");
                codeBuilder.last().appendln("");
                codeBuilder.last().appendln("    @Override");
                codeBuilder.last().appendln("    final public void getValidationErrors(final %{java.util.List}<%{com.prilavia.lang.XString}> results, final String errorPrefix) {}");
                codeBuilder.last().appendln("    // ----- validation methods -----");
            }
            return;
        }
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- validation methods -----");
        codeBuilder.last().appendln("    final public boolean isValid() {");
        for (final AdmField field : fields) {
            // Collections and arrays are never treated as required, even if flagged so. Only
            // scalar and entity fields take part in the required check.
            if (field.isRequired() && !(field.getType() instanceof AdmCollection) && !(field.getType() instanceof AdmArray)) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        if(!" + AdmGenerator.fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last().appendln("            return false;");
                codeBuilder.last().appendln("        }");

                // The generated "else if" has to follow the closing brace emitted just above.
                // Nothing may be appended between the two, or the generated class will not
                // compile. A required embedded entity is checked for validity only once it is
                // known to be set.
                if (field.getType() instanceof AdmEntity && ((AdmEntity) field.getType()).isEmbedded()) {
                    codeBuilder.last().appendln("        else if(!" + AdmGenerator.fieldGetterMethodName(field) + "().isValid()) {");
                    codeBuilder.last().appendln("            return false;");
                    codeBuilder.last().appendln("        }");
                }
            } else if (field.getType() instanceof AdmEntity && ((AdmEntity) field.getType()).isEmbedded()) {
                codeBuilder.newCodeSegment();
                // An optional embedded entity is validated only when it is set. An unset optional
                // one never fails validation.
                codeBuilder.last().appendln("        if(" + AdmGenerator.fieldCheckerMethodName(field) + "() && !" + AdmGenerator.fieldGetterMethodName(field) + "().isValid()) {");
                codeBuilder.last().appendln("            return false;");
                codeBuilder.last().appendln("        }");
            }
        }
        codeBuilder.last().appendln("        return true;");
        codeBuilder.last().appendln("    };");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("    final public void getValidationErrors(final %{java.util.List}<%{com.prilavia.lang.XString}> results, final String errorPrefix) {");
        codeBuilder.last().appendln("        if (results == null) {");
        codeBuilder.last().appendln("            throw new IllegalStateException(\"Results list cannot be null.\");");
        codeBuilder.last().appendln("        }");

        for (final AdmField field : fields) {
            if (field.isRequired() && !(field.getType() instanceof AdmCollection) && !(field.getType() instanceof AdmArray)) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        if(!" + AdmGenerator.fieldCheckerMethodName(field) + "()) {");
                // The capacity is the field name length plus 11, which is the length of " is not
                // set", plus the prefix length when there is one. For example, field "price" with
                // prefix "order." gives 5 + 11 + 6 = 22. The sum is cast to short, so very long
                // prefixes can overflow the capacity.
                codeBuilder.last().appendln("            %{com.prilavia.lang.XString} error = %{com.prilavia.lang.XString}.create((short)(" + (field.getName().length() + 11) + " + (errorPrefix == null ? 0 : errorPrefix.length())), true);");
                codeBuilder.last().appendln("            if (errorPrefix != null) {");
                codeBuilder.last().appendln("                error.append(errorPrefix);");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            error.append(\"" + field.getName() + " is not set\");");
                codeBuilder.last().appendln("            results.add(error);");
                codeBuilder.last().appendln("        }");

                if (field.getType() instanceof AdmEntity && ((AdmEntity) field.getType()).isEmbedded()) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln("        else if(!" + AdmGenerator.fieldGetterMethodName(field) + "().isValid()) {");
                    // Nested errors receive the prefix "fieldName.", which chains across levels. A
                    // missing field inside embedded "addr" of an entity reached with prefix
                    // "order." is reported as "order.addr.<name> is not set".
                    codeBuilder.last().appendln("            " + AdmGenerator.fieldGetterMethodName(field) + "().getValidationErrors(results, (errorPrefix == null ? \"" + field.getName() + ".\" : errorPrefix + \"" + field.getName() + ".\"));");
                    codeBuilder.last().appendln("        }");
                }
            } else if (field.getType() instanceof AdmEntity && ((AdmEntity) field.getType()).isEmbedded()) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        if(" + AdmGenerator.fieldCheckerMethodName(field) + "() && !" + AdmGenerator.fieldGetterMethodName(field) + "().isValid()) {");
                codeBuilder.last().appendln("            " + AdmGenerator.fieldGetterMethodName(field) + "().getValidationErrors(results, (errorPrefix == null ? \"" + field.getName() + ".\" : errorPrefix + \"" + field.getName() + ".\"));");
                codeBuilder.last().appendln("        }");
            }
        }
        codeBuilder.last().appendln("    };");
        codeBuilder.last().appendln("    // ----- validation methods -----");
    }

    /**
     * @param field the field under consideration
     * @return Returns whether this field participates in JSON serialization
     */
    protected final boolean isJsonSerializableField(final AdmField field) {

        // Any field other than a non-embedded entity field is JSON serializable
        if (field.getType() instanceof AdmEntity && !((AdmEntity) field.getType()).isEmbedded()) {
            return false;
        }
        return true;
    }

    /**
     * Write the Jackson annotations needed on the setter method for the given field.
     *
     * @param field The field for which the setter methods need these annotations
     */
    protected final void writeJsonSetterAnnotations(final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
        if (isJsonSerializableField(field)) {
            // write setter annotations
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonProperty}(\"" + field.getJsonName() + "\")");
        }
    }

    /**
     * Write the Jackson annotations needed on the getter method for the given field.
     *
     * @param field The field for which the getter methods need these annotations
     */
    protected final void writeJsonGetterAnnotations(final AdmField field, final AdmSourceCodeBuilder codeBuilder) {
        if (!isJsonSerializableField(field)) {
            return;
        }

        // write getter annotations
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonProperty}(\"" + field.getJsonName() + "\")");

        if (field.getType() instanceof AdmPrimitive) {
            final AdmPrimitive.Type primitiveType = ((AdmPrimitive) field.getType()).getType();

            // Numeric, boolean and char getters are always written to JSON, even at their default
            // value. String-like types are omitted when null. Any other primitive type gets no
            // JsonInclude annotation.
            switch (primitiveType) {
                case Boolean:
                case Byte:
                case Char:
                case Double:
                case Float:
                case Integer:
                case Long:
                case Short:
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonInclude}(value=JsonInclude.Include.ALWAYS)");
                    break;
                case String:
                case UUID:
                case Currency:
                case Date:
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonInclude}(value=JsonInclude.Include.NON_NULL)");
                    break;
                default:
                    break;
            }
        } else if (field.getType() instanceof AdmArray) {
            // Arrays are omitted from JSON when null or empty.
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonInclude}(value=JsonInclude.Include.NON_EMPTY)");
        } else {
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonInclude}(value=JsonInclude.Include.NON_NULL)");
        }
    }

    /**
     * Writes the declaration for field presence bitmask
     *
     * @param codeBuilder The source code builder
     */
    protected final void writeFieldBitmaskDeclaration(final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- field presence bitmask -----");
        // The presence mask is itself a JSON property. This lets field presence travel with the
        // serialized values and be restored by desyncFieldBitmask.
        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonProperty}(\"_xFieldBitmask_\")");
        // The array is final, so it is cleared in place by the clearer and never reallocated.
        codeBuilder.last().appendln("    final private long[] _fieldBitmask;");
        codeBuilder.last().appendln("    // ----- field presence bitmask -----");
    }

    /**
     * Writes the initialization for field presence bitmask
     *
     * @param fields      The fields for which the initializer should be generated
     * @param codeBuilder The source code builder
     */
    protected final void writeFieldBitmaskInitializer(final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
        // The array length is the field count divided by 64, rounded up, so that each field index
        // has its own bit. For example, 64 fields need 1 long, 65 fields need 2, and an entity
        // with no fields gets a zero-length array. Any index that reaches syncFieldBitmask or
        // desyncFieldBitmask must be smaller than this field count.
        codeBuilder.last().appendln("        _fieldBitmask = new long[" + ((fields.size() % 64) == 0 ? (fields.size() / 64) : (fields.size() / 64) + 1) + "];");
    }

    /**
     * Writes the code to clear the field presence bitmask.
     *
     * @param codeBuilder The source code builder
     */
    protected final void writeFieldBitmaskClearer(final AdmSourceCodeBuilder codeBuilder, final String spaces) {
        // This zeroes every word of the mask, marking all tracked fields absent.
        codeBuilder.last().appendln("        " + spaces + "%{java.util.Arrays}.fill(_fieldBitmask, 0l);");
    }


    /**
     * Write the syncFieldBitmask methods for an entity
     *
     * @param fields      The fields for which the method should be generated
     * @param codeBuilder The source code builder
     */
    protected final void writeJsonSerializeBitmaskSyncMethod(final AdmFactoryType type, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    final public void syncFieldBitmask() {");

        for (final Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();

            if (fieldType instanceof AdmPrimitive) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        if (" + AdmGenerator.fieldCheckerMethodName(field) + "()) {");
                // Index >> 6 picks the long, and index & 0x3f picks the bit inside it. For
                // example, field index 70 maps to _fieldBitmask[1], bit 6. The bit is set when the
                // field's checker reports it present and cleared otherwise, so the mask mirrors
                // the current presence of every primitive field.
                codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] |= (1L << " + (field.getIndex() & 0x3f) + ");");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        else {");
                codeBuilder.last().appendln("            _fieldBitmask[" + (field.getIndex() >> 6) + "] &= ~(1L << " + (field.getIndex() & 0x3f) + ");");
                codeBuilder.last().appendln("        }");
            } else {
                // A null embedded entity is skipped. A non-null one syncs its own mask, so
                // presence is captured at every nesting level.
                if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln("        if (" + AdmGenerator.fieldGetterMethodName(field) + "() != null) {");
                    codeBuilder.last().appendln("            " + AdmGenerator.fieldGetterMethodName(field) + "().syncFieldBitmask();");
                    codeBuilder.last().appendln("        }");
                } else {
                    // Each element of an entity array syncs its own mask, and null elements are
                    // skipped. Collections and non-embedded entity fields are not visited.
                    if (fieldType instanceof AdmEntityArray) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln("        final %{com.prilavia.lang.XIterator}<" + ((AdmEntityArray) fieldType).getType().getTemplatedJavaTypeName() + "> " + AdmGenerator.fieldValueVarName(field) + "Values = " + this.getEntityArrayFieldIteratorMethodForSyncFieldBitmask(field) + ";");
                        codeBuilder.last().appendln("        while(" + AdmGenerator.fieldValueVarName(field) + "Values.hasNext()) {");
                        codeBuilder.last().appendln("            final " + ((AdmEntityArray) fieldType).getType().getTemplatedJavaTypeName() + " v = " + AdmGenerator.fieldValueVarName(field) + "Values.next();");
                        codeBuilder.last().appendln("            if (v != null) {");
                        codeBuilder.last().appendln("                v.syncFieldBitmask();");
                        codeBuilder.last().appendln("            }");
                        codeBuilder.last().appendln("        }");
                    }
                }
            }
        }
        codeBuilder.last().appendln("    }");
    }

    /**
     * Write the desyncFieldBitmask methods for an entity
     *
     * @param fields      The fields for which the method should be generated
     * @param codeBuilder The source code builder
     */
    protected final void writeJsonDeserializeBitmaskDesyncMethod(final AdmFactoryType type, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    final public void desyncFieldBitmask() {");

        for (final Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext();) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();

            if (fieldType instanceof AdmPrimitive) {
                codeBuilder.newCodeSegment();
                // This only clears fields whose bit is 0. It never sets a field, so a field whose
                // bit is 1 keeps whatever value it already holds. Only primitive fields are
                // tracked in the mask. Embedded entities and entity arrays recurse into their own
                // masks below.
                codeBuilder.last().appendln("        if ((_fieldBitmask[" + (field.getIndex() >> 6) + "] & (1L << " + (field.getIndex() & 0x3f) + ")) == 0) {");
                codeBuilder.last().appendln("            " + AdmGenerator.fieldClearerMethodName(field) + "();");
                codeBuilder.last().appendln("        }");
            } else {
                if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln("        if (" + AdmGenerator.fieldGetterMethodName(field) + "() != null) {");
                    codeBuilder.last().appendln("            " + AdmGenerator.fieldGetterMethodName(field) + "().desyncFieldBitmask();");
                    codeBuilder.last().appendln("        }");
                } else {
                    if (fieldType instanceof AdmEntityArray) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln("        final %{com.prilavia.lang.XIterator}<" + ((AdmEntityArray) fieldType).getType().getTemplatedJavaTypeName() + "> " + AdmGenerator.fieldValueVarName(field) + "Values = " + this.getEntityArrayFieldIteratorMethodForDesyncFieldBitmask(field) + ";");
                        codeBuilder.last().appendln("        while(" + AdmGenerator.fieldValueVarName(field) + "Values.hasNext()) {");
                        codeBuilder.last().appendln("            final " + ((AdmEntityArray) fieldType).getType().getTemplatedJavaTypeName() + " v = " + AdmGenerator.fieldValueVarName(field) + "Values.next();");
                        codeBuilder.last().appendln("            if (v != null) {");
                        codeBuilder.last().appendln("                v.desyncFieldBitmask();");
                        codeBuilder.last().appendln("            }");
                        codeBuilder.last().appendln("        }");
                    }
                }
            }
        }
        codeBuilder.last().appendln("    }");
    }


    /**
     * Write setAsReadOnly method for an entity and the fields that it contains
     *
     * @param fields      The fields for which the setAsReadOnly method should be generated
     * @param codeBuilder The source code builder
     */
    protected final void writeSetAsReadOnlyMethod(final AdmScopedType type, final List<AdmField> fields, final AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        // The type must be an AdmCollection or an AdmEntity, because any other AdmScopedType fails
        // the cast. Collections and non-embedded entities override the inherited method and
        // delegate to super. Embedded entities have no such base, so they set their own readOnly
        // flag instead.
        if (type instanceof AdmCollection || !((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("    @Override");
        }
        codeBuilder.last().appendln("    final public void setAsReadOnly() {");
        if (type instanceof AdmCollection || !((AdmEntity) type).isEmbedded()) {
            codeBuilder.last().appendln("        super.setAsReadOnly();");
        } else {
            codeBuilder.last().appendln("        readOnly = true;");
        }

        for (final Iterator<AdmField> fieldIterator = fields.iterator(); fieldIterator.hasNext(); ) {
            final AdmField field = fieldIterator.next();
            final AdmType fieldType = field.getType();

            // Collection and non-embedded entity fields are not visited here. Only embedded
            // entities and entity arrays are made read-only along with this object. Other field
            // types are covered by this object's own read-only state.
            if (fieldType instanceof AdmCollection || fieldType instanceof AdmEntity && !((AdmEntity) fieldType).isEmbedded()) {
                continue;
            } else {
                if (fieldType instanceof AdmEntity && ((AdmEntity) fieldType).isEmbedded()) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln("        if (" + AdmGenerator.fieldGetterMethodName(field) + "() != null) {");
                    codeBuilder.last().appendln("            " + AdmGenerator.fieldGetterMethodName(field) + "().setAsReadOnly();");
                    codeBuilder.last().appendln("        }");
                } else {
                    if (fieldType instanceof AdmEntityArray) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln("        final %{com.prilavia.lang.XIterator}<" + ((AdmEntityArray) fieldType).getType().getTemplatedJavaTypeName() + "> " + AdmGenerator.fieldValueVarName(field) + "Values = " + this.getEntityArrayFieldIteratorMethodForSetAsReadOnly(field) + ";");
                        codeBuilder.last().appendln("        while(" + AdmGenerator.fieldValueVarName(field) + "Values.hasNext()) {");
                        codeBuilder.last().appendln("            final " + ((AdmEntityArray) fieldType).getType().getTemplatedJavaTypeName() + " v = " + AdmGenerator.fieldValueVarName(field) + "Values.next();");
                        codeBuilder.last().appendln("            if (v != null) {");
                        codeBuilder.last().appendln("                v.setAsReadOnly();");
                        codeBuilder.last().appendln("            }");
                        codeBuilder.last().appendln("        }");
                    }
                }
            }
        }
        codeBuilder.last().appendln("    }");
    }

    /**
     * Writes the getIsReadOnly method for an embedded entity
     *
     * @param type        The embedded entity for which the getIsReadOnly method should be generated
     * @param codeBuilder The source code builder
     */
    protected final void writeGetIsReadOnlyMethod(final AdmScopedType type, final AdmSourceCodeBuilder codeBuilder) {
        // This is emitted only for embedded entities, which own the readOnly flag set by
        // setAsReadOnly. Other types do not get this method from here.
        if (type instanceof AdmEntity && ((AdmEntity) type).isEmbedded()) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    final public boolean getIsReadOnly() {");
            codeBuilder.last().appendln("        return readOnly;");
            codeBuilder.last().appendln("    }");
        }
    }
}
