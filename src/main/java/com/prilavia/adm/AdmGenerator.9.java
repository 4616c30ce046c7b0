package com.prilavia.adm;

public class AdmGenerator {

    /**
     * Writes the optional get-or-throw and default-if-not-set getter methods.
     *
     * @param container the entity that holds the field
     * @param field the field to write the getters for
     * @param codeBuilder the builder the source is written to
     */
    protected void writeOptionalGetterMethods(AdmEntity container, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        // @Override is written only when this flag holds, and every annotated variant in this
        // method is gated on it. Java rejects an @Override on a method that overrides nothing, so
        // the flag has to agree with whether the generated type inherits these accessors from a
        // supertype. The fluent setters below never receive @Override.
        final boolean generatesAccessorOverrides =
                !container.isEmbedded() || container.getGenerateEmbeddedEntityInterfaces();
        AdmType fieldType = field.getType();
        // The modifier is concatenated directly before "public" with no separator. It must
        // therefore be empty or end with a space, or the emitted signature runs together.
        String finalModifier = fieldAccessorFinalModifier(container);
        // The OrThrow block and the default-if-not-set block below are tested independently. A
        // field may get either set, both, or neither.
        if (fieldGeneratesThrowIfNotSetMethods(container, field)) {
            // The blank line goes onto the segment that is currently last, separating it from what
            // came before. It is added before a new segment is opened for the first getter.
            codeBuilder.last().appendln();
            // Every appendln goes to last(), so each generated method opens its own segment first.
            // Moving a newCodeSegment call would attach lines to the wrong method's segment.
            codeBuilder.newCodeSegment();
            writeDeprecationComment("    ", field, codeBuilder);
            if (generatesAccessorOverrides) {
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            // The generated method checks the field's checker method first and throws
            // ERogFieldNotSetException("Field has not been set") when it returns false. Otherwise
            // it returns the plain getter's result. Every OrThrow variant below follows the same
            // pattern.
            codeBuilder.last().appendln("    " + finalModifier + "public "
                    + fieldType.getTemplatedPrimitiveTypeName() + " " + fieldGetterMethodName(field) + "OrThrow() {");
            codeBuilder.last().appendln("        if(!" + fieldCheckerMethodName(field) + "()) {");
            codeBuilder.last()
                    .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
            codeBuilder.last().appendln("        }");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(field) + "();");
            codeBuilder.last().appendln("    }");
            // Only primitive field types get the extra Date, String and raw-value variants.
            // Non-primitive types get just the plain OrThrow method and, depending on the checks
            // below, the embedded-entity and take variants.
            if (fieldType instanceof AdmPrimitive) {
                final AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
                // A Date field also gets an OrThrow form of the timestamp getter, which returns a
                // long.
                if (primitiveType == AdmPrimitive.Type.Date) {
                    codeBuilder.newCodeSegment();
                    writeDeprecationComment("    ", field, codeBuilder);
                    codeBuilder.last().appendln();
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    " + finalModifier + "public long "
                            + fieldGetterAsTimestampMethodName(field) + "OrThrow() {");
                    codeBuilder.last().appendln("        if(!" + fieldCheckerMethodName(field) + "()) {");
                    codeBuilder.last()
                            .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                    codeBuilder.last().appendln("        }");
                    codeBuilder.last().appendln(
                            "        return " + fieldGetterAsTimestampMethodName(field) + "();");
                    codeBuilder.last().appendln("    }");
                }
                // A String field gets an OrThrow form of the factory getter. The caller supplies
                // an IXStringFactory<T>, and the result comes back as that XString subtype T.
                if (primitiveType == AdmPrimitive.Type.String) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    writeDeprecationComment("    ", field, codeBuilder);
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    " + finalModifier
                            + "public <T extends %{com.prilavia.lang.XString}> T " + fieldGetterToMethodName(field)
                            + "OrThrow(final %{com.prilavia.lang.IXStringFactory}<T> factory) {");
                    codeBuilder.last().appendln("        if(!" + fieldCheckerMethodName(field) + "()) {");
                    codeBuilder.last()
                            .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                    codeBuilder.last().appendln("        }");
                    codeBuilder.last().appendln(
                            "        return " + fieldGetterToMethodName(field) + "(factory);");
                    codeBuilder.last().appendln("    }");
                    // Deprecated accessors are written only when the container asks for them and
                    // the field qualifies for OrThrow methods, since this block sits inside that
                    // check.
                    if (container.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        if (generatesAccessorOverrides) {
                            codeBuilder.last().appendln("    @Override");
                        }
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last()
                                .appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        // This deprecated copy-factory OrThrow returns the factory getter's result
                        // directly, without a checker test of its own.
                        codeBuilder.last().appendln("    " + finalModifier
                                + "public <T extends %{com.prilavia.lang.XString}> T " + fieldCopyFactoryMethodName(field)
                                + "OrThrow(final %{com.prilavia.lang.IXStringFactory}<T> factory) {");
                        codeBuilder.last().appendln(
                                "        return " + fieldGetterToMethodName(field) + "(factory);");
                        codeBuilder.last().appendln("    }");
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        if (generatesAccessorOverrides) {
                            codeBuilder.last().appendln("    @Override");
                        }
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last()
                                .appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        // A deprecated String-returning OrThrow that delegates to the field's
                        // "Value" getter once the field is known to be set.
                        codeBuilder.last().appendln("    " + finalModifier + "public String "
                                + fieldGetterMethodName(field) + "ValueOrThrow() {");
                        codeBuilder.last()
                                .appendln("        if(!" + fieldCheckerMethodName(field) + "()) {");
                        codeBuilder.last()
                                .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                        codeBuilder.last().appendln("        }");
                        codeBuilder.last()
                                .appendln("        return " + fieldGetterMethodName(field) + "Value();");
                        codeBuilder.last().appendln("    }");
                    }
                }
                // Primitive types with a raw value get two OrThrow forms. The first copies into a
                // caller-supplied raw holder and returns void. The second returns the raw value
                // from the unsafe getter.
                if (primitiveType.hasRawValue()) {
                    final String rawType = "%{" + primitiveType.getRawValueType() + "}";
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    writeDeprecationComment("    ", field, codeBuilder);
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last()
                            .appendln("    " + finalModifier + "public void " + fieldGetterToMethodName(field)
                                    + "OrThrow(final " + rawType + " val) {");
                    codeBuilder.last().appendln("        if (!" + fieldCheckerMethodName(field) + "()) {");
                    codeBuilder.last()
                            .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                    codeBuilder.last().appendln("        }");
                    codeBuilder.last()
                            .appendln("        " + fieldGetterToMethodName(field) + "(val);");
                    codeBuilder.last().appendln("    }");
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    writeDeprecationComment("    ", field, codeBuilder);
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // Unlike the other variants, this signature is always plain "public" and never
                    // takes the final modifier.
                    codeBuilder.last().appendln("    public " + rawType + " "
                            + fieldGetterUnsafeMethodName(field) + "OrThrow() {");
                    codeBuilder.last().appendln("        if (!" + fieldCheckerMethodName(field) + "()) {");
                    codeBuilder.last()
                            .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                    codeBuilder.last().appendln("        }");
                    codeBuilder.last().appendln(
                            "        return " + fieldGetterUnsafeMethodName(field) + "();");
                    codeBuilder.last().appendln("    }");
                    if (container.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        if (generatesAccessorOverrides) {
                            codeBuilder.last().appendln("    @Override");
                        }
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last()
                                .appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        // A deprecated AsRaw OrThrow, written only for raw-value types when
                        // deprecated accessors are enabled.
                        codeBuilder.last()
                                .appendln("    " + finalModifier + "public " + rawType + " "
                                        + fieldGetterMethodName(field) + "AsRawOrThrow() {");
                        codeBuilder.last()
                                .appendln("        if(!" + fieldCheckerMethodName(field) + "()) {");
                        codeBuilder.last()
                                .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                        codeBuilder.last().appendln("        }");
                        codeBuilder.last()
                                .appendln("        return " + fieldGetterMethodName(field) + "AsRaw();");
                        codeBuilder.last().appendln("    }");
                    }
                }
            }
            // An embedded-entity field gets a void OrThrow that copies the field into the caller's
            // instance of the field's Java type.
            if (field.isEmbeddedEntity()) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeDeprecationComment("    ", field, codeBuilder);
                if (generatesAccessorOverrides) {
                    codeBuilder.last().appendln("    @Override");
                }
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    " + finalModifier + "public void "
                        + fieldGetterToMethodName(field) + "OrThrow(final "
                        + (fieldType.getTemplatedJavaTypeName()) + " val) {");
                codeBuilder.last().appendln("        if (!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last()
                        .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        " + fieldGetterToMethodName(field) + "(val);");
                codeBuilder.last().appendln("    }");
            }
            // Take methods get an OrThrow form only when generateTakeLendMethods allows it for
            // this container and field.
            if (generateTakeLendMethods(container, field, true)) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeDeprecationComment("    ", field, codeBuilder);
                if (generatesAccessorOverrides) {
                    codeBuilder.last().appendln("    @Override");
                }
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    " + finalModifier + "public "
                        + fieldType.getTemplatedJavaTypeName()
                        + " " + fieldTakerMethodName(field) + "OrThrow() {");
                codeBuilder.last().appendln("        if(!" + fieldCheckerMethodName(field) + "()) {");
                codeBuilder.last()
                        .appendln("            throw new %{com.prilavia.rog.ERogFieldNotSetException}(\"Field has not been set\");");
                codeBuilder.last().appendln("        }");
                codeBuilder.last().appendln("        return " + fieldTakerMethodName(field) + "();");
                codeBuilder.last().appendln("    }");
            }
        }
        // Each default variant calls the checker first, so the underlying getter never runs on an
        // unset field. When the field is unset, the caller's defaultIfNotSet is returned
        // unchanged, whatever its value, null included.
        if (fieldGeneratesDefaultIfNotSetGetter(container, field)) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln();
            writeDeprecationComment("    ", field, codeBuilder);
            if (generatesAccessorOverrides) {
                codeBuilder.last().appendln("    @Override");
            }
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            codeBuilder.last().appendln("    " + finalModifier + "public "
                    + fieldType.getTemplatedPrimitiveTypeName() + " "
                    + fieldGetterMethodName(field) + "(final "
                    + fieldType.getTemplatedPrimitiveTypeName() + " defaultIfNotSet) {");
            codeBuilder.last().appendln("        return " + fieldCheckerMethodName(field) + "() ? "
                    + fieldGetterMethodName(field) + "() : defaultIfNotSet;");
            codeBuilder.last().appendln("    }");
            if (fieldType instanceof AdmPrimitive) {
                final AdmPrimitive.Type primitiveType = ((AdmPrimitive) fieldType).getType();
                // For a Date field, the timestamp default is a plain long. Any value, including 0,
                // is returned as is when the field is unset.
                if (primitiveType == AdmPrimitive.Type.Date) {
                    codeBuilder.newCodeSegment();
                    writeDeprecationComment("    ", field, codeBuilder);
                    codeBuilder.last().appendln();
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    " + finalModifier + "public long "
                            + fieldGetterAsTimestampMethodName(field) + "(long defaultIfNotSet) {");
                    codeBuilder.last()
                            .appendln("        return " + fieldCheckerMethodName(field) + "() ? "
                                    + fieldGetterAsTimestampMethodName(field) + "() : defaultIfNotSet;");
                    codeBuilder.last().appendln("    }");
                }
                // A String field gets a factory getter with a default. When the field is unset,
                // the default T is returned and the factory is not used.
                if (primitiveType == AdmPrimitive.Type.String) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    writeDeprecationComment("    ", field, codeBuilder);
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    " + finalModifier
                            + "public <T extends %{com.prilavia.lang.XString}> T " + fieldGetterToMethodName(field)
                            + "(final %{com.prilavia.lang.IXStringFactory}<T> factory,"
                            + " final T defaultIfNotSet) {");
                    codeBuilder.last().appendln("        if(!" + fieldCheckerMethodName(field) + "()) {");
                    codeBuilder.last().appendln("            return defaultIfNotSet;");
                    codeBuilder.last().appendln("        }");
                    codeBuilder.last().appendln(
                            "        return " + fieldGetterToMethodName(field) + "(factory);");
                    codeBuilder.last().appendln("    }");
                    // Deprecated default accessors need both the default-getter check above and
                    // the container's deprecated-accessor flag.
                    if (container.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        if (generatesAccessorOverrides) {
                            codeBuilder.last().appendln("    @Override");
                        }
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last()
                                .appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        // This deprecated copy-factory default forwards both arguments to the
                        // factory getter with a default written above.
                        codeBuilder.last().appendln("    " + finalModifier
                                + "public <T extends %{com.prilavia.lang.XString}> T " + fieldCopyFactoryMethodName(field)
                                + "(final %{com.prilavia.lang.IXStringFactory}<T> factory,"
                                + " final T defaultIfNotSet) {");
                        codeBuilder.last()
                                .appendln("        return " + fieldGetterToMethodName(field)
                                        + "(factory, defaultIfNotSet);");
                        codeBuilder.last().appendln("    }");
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        if (generatesAccessorOverrides) {
                            codeBuilder.last().appendln("    @Override");
                        }
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last()
                                .appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        // The deprecated "Value" default takes and returns a String and forwards
                        // the default to a getter overload that accepts a String.
                        codeBuilder.last().appendln("    " + finalModifier + "public String "
                                + fieldGetterMethodName(field) + "Value(final String defaultIfNotSet) {");
                        codeBuilder.last()
                                .appendln("        return " + fieldGetterMethodName(field)
                                        + "(defaultIfNotSet);");
                        codeBuilder.last().appendln("    }");
                    }
                }
                if (primitiveType.hasRawValue()) {
                    // This rawType is the simple name, emitted as is. The OrThrow and fluent
                    // variants instead wrap the full raw type name in %{...}.
                    final String rawType = primitiveType.getRawValueTypeSimpleName();
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    writeDeprecationComment("    ", field, codeBuilder);
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last()
                            .appendln("    " + finalModifier + "public void " + fieldGetterToMethodName(field)
                                    + "(final " + rawType + " val,"
                                    + " final " + rawType + " defaultIfNotSet) {");
                    // When the field is unset, the generated code writes the default into the
                    // caller's holder through val.setValue instead of leaving it untouched. The
                    // holder must therefore be non-null in both branches.
                    codeBuilder.last().appendln("        if (" + fieldCheckerMethodName(field) + "()) {");
                    codeBuilder.last().appendln("            " + fieldGetterToMethodName(field) + "(val);");
                    codeBuilder.last().appendln("        }");
                    codeBuilder.last().appendln("        else {");
                    codeBuilder.last().appendln("            val.setValue(defaultIfNotSet);");
                    codeBuilder.last().appendln("        }");
                    codeBuilder.last().appendln("    }");
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    if (generatesAccessorOverrides) {
                        codeBuilder.last().appendln("    @Override");
                    }
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // For raw-value types, the unsafe getter with a default returns the raw value
                    // when the field is set. Otherwise it returns defaultIfNotSet.
                    codeBuilder.last().appendln("    " + finalModifier + "public " + rawType + " "
                            + fieldGetterUnsafeMethodName(field) +
                            "(final " + rawType + " defaultIfNotSet) {");
                    codeBuilder.last()
                            .appendln("        return " + fieldCheckerMethodName(field) + "() ? "
                                    + fieldGetterUnsafeMethodName(field) + "() : defaultIfNotSet;");
                    codeBuilder.last().appendln("    }");
                    if (container.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        if (generatesAccessorOverrides) {
                            codeBuilder.last().appendln("    @Override");
                        }
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last()
                                .appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    " + finalModifier + "public " + rawType + " "
                                + fieldGetterMethodName(field) + "AsRaw(final " + rawType + " defaultIfNotSet) {");
                        codeBuilder.last()
                                .appendln("        return " + fieldCheckerMethodName(field) + "() ? "
                                        + fieldGetterMethodName(field) + "AsRaw() : defaultIfNotSet;");
                        codeBuilder.last().appendln("    }");
                    }
                }
            }
            // The take method with a default is emitted under the same generateTakeLendMethods
            // test as its OrThrow form. Its signature is always plain "public" and never takes the
            // final modifier.
            if (generateTakeLendMethods(container, field, true)) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeDeprecationComment("    ", field, codeBuilder);
                if (generatesAccessorOverrides) {
                    codeBuilder.last().appendln("    @Override");
                }
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The default is returned as passed when the field is unset, so the caller keeps
                // ownership of that object.
                codeBuilder.last().appendln("    public " + (fieldType.getTemplatedJavaTypeName())
                        + " " + fieldTakerMethodName(field) + "(final "
                        + (fieldType.getTemplatedJavaTypeName()) + " defaultIfNotSet) {");
                codeBuilder.last()
                        .appendln("        return " + fieldCheckerMethodName(field) + "() ? "
                                + fieldTakerMethodName(field) + "() : defaultIfNotSet;");
                codeBuilder.last().appendln("    }");
            }
        }
    }

    /**
     * Writes the fluent field setter methods on the entity
     * @param container the entity that holds the field
     * @param field the field to write the setters for
     * @param codeBuilder the builder the source is written to
     */
    protected void writeFieldFluentMethods(AdmEntity container, AdmField field, AdmSourceCodeBuilder codeBuilder) {
        final String finalModifier = fieldAccessorFinalModifier(container);
        // The check is a case-sensitive prefix test on the field name. A field named "xRogId" gets
        // no fluent setter, but "XRogId" does. Fluent setters also require the container's
        // fluent-setter flag.
        if (container.getGenerateFluentSetters() && !field.getName().startsWith("xRog")) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln();
            writeJavadocFieldFluentSetterComment("    ", field, codeBuilder);
            codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
            // The setter is declared to return the container's own type and ends with "return
            // this", so calls on the generated entity can be chained.
            codeBuilder.last().appendln("    " + finalModifier + "public " + container.getTemplatedJavaTypeName()
                    + " " + fieldFluentSetterMethodName(field) + "(final "
                    + field.getType().getTemplatedPrimitiveTypeName() + " val) {");
            codeBuilder.last()
                    .appendln("        " + fieldSetterMethodName(field) + "(val);");
            codeBuilder.last().appendln("        return this;");
            codeBuilder.last().appendln("    }");
            // Primitive types with a raw value get a second fluent overload. It takes the raw
            // holder and sets the field through the setter-from method instead of the plain
            // setter.
            if (field.getType() instanceof AdmPrimitive) {
                final AdmPrimitive.Type primitiveType = ((AdmPrimitive) field.getType()).getType();
                if(primitiveType.hasRawValue()) {
                    final String rawType = "%{" + primitiveType.getRawValueType() + "}";
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    writeJavadocFieldFluentSetterComment("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    " + finalModifier + "public " + container.getTemplatedJavaTypeName()
                            + " " + fieldFluentSetterMethodName(field) + "(final "
                            + rawType + " val) {");
                    codeBuilder.last()
                            .appendln("        " + fieldSetterFromMethodName(field) + "(val);");
                    codeBuilder.last().appendln("        return this;");
                    codeBuilder.last().appendln("    }");
                }
            }
        }
    }

}
