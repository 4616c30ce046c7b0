package com.prilavia.adm;
import java.util.Iterator;
import java.util.List;

public class AdmGenerator {

    protected final void writeReadOnlyGetterSetterMethods(AdmScopedType type, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        // The set-as-read-only method is written before the is-read-only getter, which fixes their
        // order in the generated source.
        writeSetAsReadOnlyMethod(type, fields, codeBuilder);
        writeGetIsReadOnlyMethod(type, codeBuilder);
    }


    protected final void writeReadOnlyValidator(AdmEntity entity, AdmSourceCodeBuilder codeBuilder) {
        // This emits a single guard statement that throws IllegalStateException while the object
        // is marked read-only. It is appended to the current segment, so it belongs at the start
        // of a generated mutator body.
        codeBuilder.last().appendln(
                "        if (readOnly) {throw new IllegalStateException" +
                        "(\"node is read only\");}");
    }


    protected final void writeCloneMethod(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("   /**");
        codeBuilder.last().appendln("     * Creates a clone of this object.");
        codeBuilder.last().appendln("     * <p>");
        codeBuilder.last().appendln("     * This method differs from the {@link #copy()} method in that:");
        codeBuilder.last().appendln("     * <ul>");
        codeBuilder.last().appendln("     * <li> For protobuf and xbuf generated objects pass-through fields are not preserved.");
        codeBuilder.last().appendln("     * Pass through fields are fields not defined by ADM model that generated this class,");
        codeBuilder.last().appendln("     * but may exist in the backing buffer or protobuf message for the object.");
        codeBuilder.last().appendln("     * <li> The copy method may replace empty arrays with a null value whereas this method");
        codeBuilder.last().appendln("     * preserves empty array fields.");
        codeBuilder.last().appendln("     * </ul>");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final public Object clone() {");
        // The clone is built through the generated static create() factory, not a constructor.
        codeBuilder.last().appendln("        final " + entity.getTemplatedJavaTypeName() + " clonee = " + entity.getTemplatedJavaTypeName() + ".create();");
        Iterator<AdmField> fieldIterator = fields.iterator();
        while (fieldIterator.hasNext()) {
            AdmField field = fieldIterator.next();
            AdmType fieldType = field.getType();
            String clonerFieldName;
            String cloneeFieldName;
            // Primitive and enumeration fields are copied only when their has-check is true, so a
            // field that is unset here stays unset in the clone rather than receiving a default
            // value.
            if (fieldType instanceof AdmPrimitive) {
                codeBuilder.last().appendln("        if(" + fieldCheckerMethodName(field) + "()) clonee." + fieldSetterMethodName(field) + "(this." + fieldGetterMethodName(field) + "());");
                codeBuilder.last().appendln("");
            }
            else if (fieldType instanceof AdmPrimitiveArray) {
                // Each local name includes the field name, so locals emitted for different fields
                // in the same clone() body do not collide.
                clonerFieldName = "cloner_" + field.getName();
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        final " + fieldType.getTemplatedPrimitiveTypeName() + " " + clonerFieldName + " = this." + fieldGetterMethodName(field) + "();");
                codeBuilder.last().appendln("        if (" + clonerFieldName + " != null) {");
                // The array is copied with array clone(), so the clone never shares the primitive
                // array with this object. A null array clears the field in the clone instead of
                // setting it.
                codeBuilder.last().appendln("            clonee." + fieldSetterMethodName(field) + "(" + clonerFieldName + ".clone());");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        else {");
                codeBuilder.last().appendln("            clonee." + fieldClearerMethodName(field) + "();");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
            }
            else if (fieldType instanceof AdmEntity) {
                clonerFieldName = "cloner_" + field.getName();
                writeSuppressDeprecationWarnings("        ", entity, field.getType(), codeBuilder);
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " " + clonerFieldName + " = this." + fieldGetterMethodName(field) + "();");
                codeBuilder.last().appendln("        if (" + clonerFieldName + " != null) {");
                // Nested entities are deep-copied through their own clone(). The cast is needed
                // because clone() returns Object.
                codeBuilder.last().appendln("            clonee." + fieldSetterMethodName(field) + "((" + fieldType.getTemplatedJavaTypeName() + ")" + clonerFieldName + ".clone());");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        else {");
                codeBuilder.last().appendln("            clonee." + fieldSetterMethodName(field) + "(null);");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
            }
            else if (fieldType instanceof AdmEntityArray) {
                clonerFieldName = "cloner_" + field.getName();
                cloneeFieldName = "clonee_" + field.getName();
                writeSuppressDeprecationWarnings("        ", entity, field.getType(), codeBuilder);
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " " + clonerFieldName + " = " + fieldGetterMethodName(field) + "();");
                codeBuilder.last().appendln("        if (" + clonerFieldName + " != null) {");
                writeSuppressDeprecationWarnings("            ", entity, field.getType(), codeBuilder);
                // The new array has the element type and the same length as the source array. Each
                // element is cloned individually, so the clone shares no nested entity with the
                // original.
                codeBuilder.last().appendln("            final " + fieldType.getTemplatedJavaTypeName() + " " + cloneeFieldName + " = new " + ((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName() + "[" + clonerFieldName + ".length];");
                codeBuilder.last().appendln("            for (int i = 0 ; i < " + clonerFieldName + ".length ; i++) {");
                codeBuilder.last().appendln("                " + cloneeFieldName + "[i] = (" + ((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName() + ")" + clonerFieldName + "[i].clone();");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            clonee." + fieldSetterMethodName(field) + "(" + cloneeFieldName + ");");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        else {");
                codeBuilder.last().appendln("            clonee." + fieldSetterMethodName(field) + "(null);");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
            }

            else if (fieldType instanceof AdmEnumeration) {
                codeBuilder.last().appendln("        if(" + fieldCheckerMethodName(field) + "()) clonee." + fieldSetterMethodName(field) + "(this." + fieldGetterMethodName(field) + "());");
                codeBuilder.last().appendln("");
            }
            else if (fieldType instanceof AdmEnumerationArray) {
                clonerFieldName = "cloner_" + field.getName();
                cloneeFieldName = "clonee_" + field.getName();
                writeSuppressDeprecationWarnings("        ", entity, field.getType(), codeBuilder);
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln("        final " + fieldType.getTemplatedJavaTypeName() + " " + clonerFieldName + " = " + fieldGetterMethodName(field) + "();");
                codeBuilder.last().appendln("        if (" + clonerFieldName + " != null) {");
                writeSuppressDeprecationWarnings("            ", entity, field.getType(), codeBuilder);
                codeBuilder.last().appendln("            final " + fieldType.getTemplatedJavaTypeName() + " " + cloneeFieldName + " = new " + ((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName() + "[" + clonerFieldName + ".length];");
                codeBuilder.last().appendln("            for (int i = 0 ; i < " + clonerFieldName + ".length ; i++) {");
                // Enumeration elements are copied by reference, since enum constants are shared
                // singletons. Only the array itself is new.
                codeBuilder.last().appendln("                " + cloneeFieldName + "[i] = " + clonerFieldName + "[i];");
                codeBuilder.last().appendln("            }");
                codeBuilder.last().appendln("            clonee." + fieldSetterMethodName(field) + "(" + cloneeFieldName + ");");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        else {");
                codeBuilder.last().appendln("            clonee." + fieldSetterMethodName(field) + "(null);");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("");
            }
        }

        codeBuilder.last().appendln("        return clonee;");
        codeBuilder.last().appendln("    }");
    }

    protected final void writeVisitFieldsMethod(List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().appendln("    // ----- visitFields() method -----");
        codeBuilder.last().appendln("    final protected void visitFields(final %{com.prilavia.rog.impl.RogGraphVisitor} visitor) {");
        Iterator<AdmField> fieldIterator = fields.iterator();
        while (fieldIterator.hasNext()) {
            AdmField field = fieldIterator.next();
            // One visitField call is emitted per field, in list order, passing the field name and
            // its current getter value. An empty field list leaves the method body empty.
            codeBuilder.last().append("        visitField(visitor, \"").append(field.getName()).append("\", ").append(fieldGetterMethodName(field) + "());");
            codeBuilder.last().appendln();
        }
        codeBuilder.last().appendln("    }");
    }

    protected final void writeToJsonStringMethod(AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- toJsonString() methods -----");
        codeBuilder.last().appendln("    final public String toJsonString(final boolean includeMetadata, final String metadataObjectName, final String payloadObjectName) {");
        codeBuilder.last().appendln("        final %{com.fasterxml.jackson.databind.ObjectMapper} mapper = new %{com.fasterxml.jackson.databind.ObjectMapper}();");
        // Indentation comes from the nv.indent.json setting, default false. The same flag also
        // picks the separators in the metadata envelope, so the envelope and the payload are
        // formatted the same way.
        codeBuilder.last().appendln("        final boolean indent = %{com.prilavia.config.Config}.getValue(\"nv.indent.json\", false);");
        // Auto-detection of getters, setters, fields and creators is switched off, so only members
        // carrying Jackson annotations are serialized. FAIL_ON_EMPTY_BEANS is off so that an
        // object with no annotated properties yields {} rather than an exception.
        codeBuilder.last().appendln("        mapper.configure(%{com.fasterxml.jackson.databind.MapperFeature}.USE_ANNOTATIONS, true).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.MapperFeature}.AUTO_DETECT_GETTERS, false).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.MapperFeature}.AUTO_DETECT_IS_GETTERS, false).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.MapperFeature}.AUTO_DETECT_FIELDS, false).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.MapperFeature}.AUTO_DETECT_SETTERS, false).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.MapperFeature}.AUTO_DETECT_CREATORS, false).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.MapperFeature}.USE_GETTERS_AS_SETTERS, true).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.SerializationFeature}.FAIL_ON_EMPTY_BEANS, false).");
        codeBuilder.last().appendln("               configure(%{com.fasterxml.jackson.databind.SerializationFeature}.INDENT_OUTPUT, indent);");
        codeBuilder.last().appendln("        final java.text.DateFormat dateFormat = new java.text.SimpleDateFormat(\"yyyyMMdd-HH:mm:ss.SSS\");");
        codeBuilder.last().appendln("        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone(\"GMT\"));");
        codeBuilder.last().appendln("        mapper.setDateFormat(dateFormat);");
        codeBuilder.last().appendln("        final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();");
        codeBuilder.last().appendln("        try {");
        codeBuilder.last().appendln("            if(includeMetadata) {");
        codeBuilder.last().appendln("                final StringBuffer sb = new StringBuffer();");
        // With includeMetadata set, the output is wrapped as an envelope. For example, with both
        // names null and indent off, metadata M and payload P give {"metadata":M, "data": P}. The
        // opening part is written to the stream before the payload, and the closing brace after
        // it, so these three writes must stay in this order.
        codeBuilder.last().appendln("                sb.append(\"{\\\"\").append((metadataObjectName == null ? \"metadata\" : metadataObjectName)).append(\"\\\":\");");
        codeBuilder.last().appendln("                sb.append(metadataToJsonString()).append(\",\");");
        codeBuilder.last().appendln("                sb.append(indent ? \"\\n\" : \" \");");
        codeBuilder.last().appendln("                sb.append(\"\\\"\").append(payloadObjectName == null ? \"data\" : payloadObjectName).append(\"\\\":\");");
        codeBuilder.last().appendln("                sb.append(indent ? \"\\n\" : \" \");");
        codeBuilder.last().appendln("                baos.write(sb.toString().getBytes(\"utf-8\"));");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            mapper.writeValue(baos, this);");
        codeBuilder.last().appendln("            if(includeMetadata) {");
        codeBuilder.last().appendln("                baos.write((indent ? \"\\n}\" : \"}\").getBytes(\"utf-8\"));");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            return new String(baos.toByteArray(), \"utf-8\");");
        codeBuilder.last().appendln("        }");
        // Checked exceptions, such as those from the stream writes or the UTF-8 encoding, are
        // wrapped in a RuntimeException. Runtime exceptions are rethrown unchanged, so callers
        // never see a checked exception.
        codeBuilder.last().appendln("        catch (Exception e) {");
        codeBuilder.last().appendln("            if (e instanceof RuntimeException) {");
        codeBuilder.last().appendln("                throw (RuntimeException)e;");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                throw new RuntimeException(e);");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    final public String toJsonString() {");
        codeBuilder.last().appendln("        return toJsonString(false, null, null);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    // ----- toJsonString() methods -----");
    }

    protected final void writeToStringMethod(
            List<AdmField> fields,
            boolean callSuper,
            AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- toString() method -----");
        codeBuilder.last().appendln("    final public String toString() {");
        codeBuilder.last().appendln("        final java.text.DateFormat dateFormat = new java.text.SimpleDateFormat(\"yyyyMMdd-HH:mm:ss.SSS\");");
        codeBuilder.last().appendln("        dateFormat.setTimeZone(java.util.TimeZone.getTimeZone(\"GMT\"));");
        codeBuilder.last().appendln("        final StringBuilder builder = new StringBuilder();");
        if (callSuper) {
            codeBuilder.last().appendln("        builder.append(super.toString());");
            codeBuilder.last().appendln("        builder.append(\" {\");");
        }
        else
        {
            codeBuilder.last().appendln("        builder.append(\"{\");");
        }
        boolean first = true;
        Iterator<AdmField> fieldIterator = fields.iterator();
        for (; fieldIterator.hasNext();) {
            if (first) {
                // The counter is declared just before the first per-field line and only when at
                // least one field exists. With an empty field list the output is just "{}", or the
                // super text followed by " {}".
                codeBuilder.last().appendln("        int c = 0;");
                first = false;
            }
            final AdmField field = fieldIterator.next();
            if (field.getType() instanceof AdmCollection) {
                // Collections print only their size, never their elements. A null collection
                // prints 0. This branch reads the backing variable named by fieldValueVarName, not
                // the getter.
                codeBuilder.last().appendln(
                        "        builder.append(0 == c++ ? \"\" : \",\").append(\""
                                +
                                toFirstLetterUppercase(field.getName())
                                + "=\").append("
                                +
                                fieldValueVarName(field)
                                + " != null ? "
                                +
                                fieldValueVarName(field)
                                + ".size() : 0);");
            }
            else if (field.getType() instanceof AdmArray) {
                // Arrays are printed with Arrays.toString and are not gated by a has-check, so an
                // unset or null array prints "null".
                codeBuilder.last().appendln(
                        "        builder.append(0 == c++ ? \"\" : \",\").append(\""
                                +
                                toFirstLetterUppercase(field.getName())
                                + "=\").append(%{java.util.Arrays}.toString("
                                +
                                fieldGetterMethodName(field)
                                + "()));");
            }
            else if (field.getType() instanceof AdmDate) {
                // Dates are printed only when set, formatted as yyyyMMdd-HH:mm:ss.SSS in GMT. A
                // date that is set but null prints "null".
                codeBuilder.last().appendln(
                        "        if("
                                +
                                fieldCheckerMethodName(field)
                                + "()) builder.append(0 == c++ ? \"\" : \",\").append(\""
                                +
                                toFirstLetterUppercase(field.getName())
                                + "=\").append("
                                +
                                fieldGetterMethodName(field)
                                + "() == null ? \"null\" : dateFormat.format("
                                +
                                fieldGetterMethodName(field)
                                + "()));");
            }
            else {
                // Other fields appear only when their has-check is true. The label is the field
                // name with its first letter uppercased. For example, a set field price of 5
                // followed by an unset field qty gives "{Price=5}".
                codeBuilder.last().appendln(
                        "        if("
                                +
                                fieldCheckerMethodName(field)
                                + "()) builder.append(0 == c++ ? \"\" : \",\").append(\""
                                +
                                toFirstLetterUppercase(field.getName())
                                + "=\").append("
                                +
                                fieldGetterMethodName(field)
                                + "());");
            }
        }
        codeBuilder.last().appendln("        builder.append(\"}\");");
        codeBuilder.last().appendln("        return builder.toString();");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    // ----- toString() method -----");
    }

    /**
     * This is the upper bound for field ids, 32767 by default. Subclasses may override it with a
     * smaller limit.
     */
    protected short maxFieldId() {
        return Short.MAX_VALUE;
    }


    protected boolean fieldGeneratesThrowIfNotSetMethods(AdmScopedType container, AdmField field) {
        // These methods are generated only when the container opts in. Array fields and fields
        // whose names start with "xRog" are excluded.
        if (container.getGenerateThrowOnUnsetGetters()
                && !field.getType().isArray()
                && !field.getName().startsWith("xRog")) {
            return true;
        }
        return false;
    }

    protected boolean fieldGeneratesDefaultIfNotSetGetter(AdmScopedType container, AdmField field) {
        // The same exclusions apply here as for the throw-if-not-set methods: the container must
        // opt in, and array fields and "xRog"-prefixed fields are left out.
        if (container.getGenerateDefaultGetters()
                && !field.getType().isArray()
                && !field.getName().startsWith("xRog")) {
            return true;
        }
        return false;
    }

    protected boolean generateTakeLendMethods(AdmScopedType container, AdmField field, boolean take) {
        // The lend variant, where take is false, is generated for String fields only. The take
        // variant is never generated for them.
        if (!take &&
                (field.getType() instanceof AdmPrimitive)
                && ((AdmPrimitive)field.getType()).getType() == AdmPrimitive.Type.String) {
            return true;
        }
        else if (field.getType() instanceof AdmEntityArray) {
            return true;
        }
        else if (field.getType() instanceof AdmEntity) {
            // An entity field gets these methods only when the field's entity type is embedded, or
            // when the container itself is an embedded entity.
            return ((AdmEntity)field.getType()).isEmbedded()
                    || (container instanceof AdmEntity && ((AdmEntity)container).isEmbedded());
        }
        else {
            return false;
        }
    }

}
