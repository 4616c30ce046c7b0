package com.prilavia.adm;

public class AdmGenerator
{
    /**
     * Writes the declarations of the OrThrow getters and of the default-if-not-set getters
     * for the given field, along with their Javadoc.
     */
    protected final void writeOptionalGetterMethodDeclarations(
                                                               AdmScopedType type,
                                                               AdmField field,
                                                               AdmSourceCodeBuilder codeBuilder)
    {
        // Each declaration below first opens a new code segment and then appends only to last(),
        // so every Javadoc-plus-signature block sits in its own segment. The OrThrow group and the
        // default-if-not-set group are gated by two separate predicates. A field can get either
        // group, both, or neither. Only signatures ending in ";" are written, never method bodies.
        AdmType fieldType = field.getType();
        // OrThrow group. The base getter always comes first. The Date, String, raw-value,
        // embedded-entity and take/lend extras follow in that order, each only when its own check
        // passes.
        if (fieldGeneratesThrowIfNotSetMethods(type, field))
        {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln();
            // This helper writes the whole Javadoc for the base getter; the signature line that
            // follows uses the same templated primitive type name.
            writeJavadocFieldGetterOrThrowComment("    ", field, codeBuilder);
            codeBuilder.last()
                       .appendln(
                                 "    public "
                                         + fieldType.getTemplatedPrimitiveTypeName()
                                         + " "
                                         + fieldGetterMethodName(field)
                                         + "OrThrow();");

            // Only AdmPrimitive field types have a primitive kind. Any other field type skips to
            // the embedded-entity and take/lend checks, which are outside this branch.
            if (fieldType instanceof AdmPrimitive)
            {
                AdmPrimitive.Type primitiveType = ((AdmPrimitive)fieldType).getType();
                // The Date, String and hasRawValue checks are separate ifs, not else-if. One
                // primitive kind can therefore get its Date or String extras and also the
                // raw-value pair.
                if (primitiveType == AdmPrimitive.Type.Date)
                {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterAsTimestampMethodName(field)
                                              + "()} but throws ERogFieldNotSetException if the field is not set.");
                    codeBuilder.last()
                            .appendln(
                                      "     * {@link #"
                                              + fieldCheckerMethodName(field)
                                              + "()} may be called to check if the field is set.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * @return The data as a timestamp in milliseconds from the epoch or -1 if null or not set.");
                    codeBuilder.last()
                            .appendln(
                                      "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    // Every extra accessor carries Jackson's @JsonIgnore so serialization skips
                    // it.
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // Example: if fieldGetterAsTimestampMethodName gives getWhenAsTimestamp, this
                    // line writes "    public long getWhenAsTimestampOrThrow();".
                    codeBuilder.last()
                            .appendln(
                                      "    public long "
                                              + fieldGetterAsTimestampMethodName(field)
                                              + "OrThrow();");
                }
                // String fields get a factory-based copy accessor. Its type parameter T ties the
                // return type to the factory passed in.
                if (primitiveType == AdmPrimitive.Type.String)
                {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterToMethodName(field)
                                              + "(%{com.prilavia.lang.IXStringFactory})} but throws ERogFieldNotSetException if the field is not set.");
                    codeBuilder.last()
                            .appendln(
                                      "     * {@link #"
                                              + fieldCheckerMethodName(field)
                                              + "()} may be called to check if the field is set.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * @param factory The factory from which to source the value to return");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * @see #"
                                              + fieldGetterToMethodName(field)
                                              + "(%{com.prilavia.lang.IXStringFactory})");
                    codeBuilder.last()
                            .appendln(
                                      "     * @return the fields value copied into the an XString from the provided factory.");
                    codeBuilder.last()
                            .appendln(
                                      "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last()
                            .appendln(
                                      "    public <T extends %{com.prilavia.lang.XString}> T "
                                              + fieldGetterToMethodName(field)
                                              + "OrThrow(final %{com.prilavia.lang.IXStringFactory}<T> factory);");

                    if (type.getGenerateDeprecatedAccessors())
                    {
                        codeBuilder.newCodeSegment();

                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last()
                                .appendln(
                                          "     * This method has been deprecated in favor of {@link #"
                                                  + fieldGetterToMethodName(field)
                                                  + "OrThrow(%{com.prilavia.lang.IXStringFactory})}.");
                        codeBuilder.last()
                                .appendln(
                                          "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    @Deprecated");
                        // The deprecated copy-factory alias must keep the same generic signature
                        // as the getter-to OrThrow method it points to.
                        codeBuilder.last()
                                .appendln(
                                          "    public <T extends %{com.prilavia.lang.XString}> T "
                                                  + fieldCopyFactoryMethodName(field)
                                                  + "OrThrow(final %{com.prilavia.lang.IXStringFactory}<T> factory);");

                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last()
                                .appendln(
                                          "     * This method has been deprecated in favor of {@link #"
                                                  + fieldGetterMethodName(field)
                                                  + "OrThrow()}.");
                        codeBuilder.last()
                                .appendln(
                                          "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    @Deprecated");
                        // This alias returns a plain String rather than an XString and takes no
                        // factory.
                        codeBuilder.last()
                                .appendln(
                                          "    public String " + fieldGetterMethodName(field) + "ValueOrThrow();");
                    }
                }

                // The raw-value pair is a getter-to overload taking a raw value and an unsafe
                // getter returning it. Both depend only on hasRawValue(), not on the Date or
                // String kind.
                if (primitiveType.hasRawValue())
                {
                    // The raw type is wrapped in the same "%{...}" form used for the other type
                    // references in this group. For example, a getRawValueType() of "x.y.Z" gives
                    // "%{x.y.Z}". The default-if-not-set group below uses the simple name
                    // unwrapped.
                    String rawType = "%{" + primitiveType.getRawValueType() + "}";
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterToMethodName(field)
                                              + "("
                                              + rawType
                                              + ")} but throws ERogFieldNotSetException if the field is not set.");
                    codeBuilder.last()
                            .appendln(
                                      "     * {@link #"
                                              + fieldCheckerMethodName(field)
                                              + "()} may be called to check if the field is set.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    // This @see names the method without a parameter list, unlike the {@link}
                    // above.
                    codeBuilder.last().appendln("     * @see #" + fieldGetterToMethodName(field));
                    codeBuilder.last()
                            .appendln(
                                      "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // This getter-to variant fills the caller's val and returns void, so the value
                    // is handed back through the argument.
                    codeBuilder.last()
                            .appendln(
                                      "    public void "
                                              + fieldGetterToMethodName(field)
                                              + "OrThrow(final "
                                              + rawType
                                              + " val);");

                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterUnsafeMethodName(field)
                                              + "("
                                              + rawType
                                              + ")} but throws ERogFieldNotSetException if the field is not set.");
                    codeBuilder.last()
                            .appendln(
                                      "     * {@link #"
                                              + fieldCheckerMethodName(field)
                                              + "()} may be called to check if the field is set.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * The same restrictions on usage of the returned value as those for {@link #"
                                              + fieldGetterUnsafeMethodName(field)
                                              + "()} apply.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln("     * @see #" + fieldGetterUnsafeMethodName(field));
                    codeBuilder.last()
                            .appendln(
                                      "     * @return The raw value of the field that is pooled along with the message.");
                    codeBuilder.last()
                            .appendln(
                                      "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                    // Same rule as above: writeDeprecationCloseTag has to end this Javadoc.
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last()
                            .appendln(
                                      "    public "
                                              + rawType
                                              + " "
                                              + fieldGetterUnsafeMethodName(field)
                                              + "OrThrow();");

                    // The deprecated AsRaw alias is offered only together with the raw-value pair
                    // and only when the type opts in. Its @Deprecated and @JsonIgnore are written
                    // in the reverse order from the String aliases.
                    if (type.getGenerateDeprecatedAccessors())
                    {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last()
                                .appendln(
                                          "     * This method has been deprecated in favor {@link #"
                                                  + fieldGetterToMethodName(field)
                                                  + "OrThrow("
                                                  + rawType
                                                  + ")}.");
                        codeBuilder.last().appendln("     * <p>");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln(
                                                    "    public "
                                                            + rawType
                                                            + " "
                                                            + fieldGetterMethodName(field)
                                                            + "AsRawOrThrow();");
                    }
                }
            }
            // Embedded entities are checked apart from the primitive branch, so they apply to any
            // field type. The overload takes the field's templated Java type name, not the
            // primitive type name used by the base getter.
            if (field.isEmbeddedEntity())
            {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last()
                        .appendln(
                                  "     * Same as {@link #"
                                          + fieldGetterToMethodName(field)
                                          + "("
                                          + fieldType.getTemplatedJavaTypeName()
                                          + ")} but throws ERogFieldNotSetException if the field is not set.");
                codeBuilder.last()
                        .appendln(
                                  "     * {@link #"
                                          + fieldCheckerMethodName(field)
                                          + "()} may be called to check if the field is set.");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @see #" + fieldGetterToMethodName(field));
                codeBuilder.last()
                        .appendln(
                                  "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last()
                        .appendln(
                                  "    public void "
                                          + fieldGetterToMethodName(field)
                                          + "OrThrow(final "
                                          + fieldType.getTemplatedJavaTypeName()
                                          + " val);");
            }

            // Take accessors depend on generateTakeLendMethods with the same arguments in both
            // groups. A field with OrThrow and default getters therefore gets both take variants
            // or neither.
            if (generateTakeLendMethods(type, field, true))
            {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last()
                        .appendln(
                                  "     * Same as {@link #"
                                          + fieldTakerMethodName(field)
                                          + "()} but throws ERogFieldNotSetException if the field is not set.");
                codeBuilder.last()
                        .appendln(
                                  "     * {@link #"
                                          + fieldCheckerMethodName(field)
                                          + "()} may be called to check if the field is set.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last()
                        .appendln("     * @see #" + fieldTakerMethodName(field));
                codeBuilder.last()
                        .appendln("     * @return the field's raw value");
                codeBuilder.last()
                        .appendln(
                                  "     * @throws %{com.prilavia.rog.ERogFieldNotSetException} if the field is not set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);

                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The take method returns the templated Java type name, not the templated
                // primitive type name used by the base getter.
                codeBuilder.last()
                        .appendln(
                                  "    public "
                                          + fieldType.getTemplatedJavaTypeName()
                                          + " "
                                          + fieldTakerMethodName(field)
                                          + "OrThrow();");
            }
        }

        // Default-if-not-set group. It follows the same order as the OrThrow group, but each
        // signature gains a defaultIfNotSet parameter of the returned type.
        if (fieldGeneratesDefaultIfNotSetGetter(type, field))
        {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln();
            writeJavadocFieldGetterDefaultIfNotSetComment("    ", field, codeBuilder);
            // Example: if fieldGetterMethodName gives getPrice and the templated primitive type
            // name is int, this writes "    public int getPrice(final int defaultIfNotSet);".
            codeBuilder.last()
                       .appendln(
                                 "    public "
                                         + fieldType.getTemplatedPrimitiveTypeName()
                                         + " "
                                         + fieldGetterMethodName(field)
                                         + "(final "
                                         + fieldType.getTemplatedPrimitiveTypeName()
                                         + " defaultIfNotSet);");

            if (fieldType instanceof AdmPrimitive)
            {
                AdmPrimitive.Type primitiveType = ((AdmPrimitive)fieldType).getType();
                // The timestamp default is a long. The generated Javadoc says it is returned both
                // when the field is not set and when it is null.
                if (primitiveType == AdmPrimitive.Type.Date)
                {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterAsTimestampMethodName(field)
                                              + "()} but returns the provided value if the field is not set.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * @param defaultIfNotSet The value to return if {@link #"
                                              + fieldCheckerMethodName(field)
                                              + "()} is <code>false</code>.");
                    codeBuilder.last()
                            .appendln(
                                      "     * @return The data as a timestamp in milliseconds from the epoch, or the provided value if null or not set");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    // Unlike the OrThrow timestamp getter, this declaration gets no @JsonIgnore.
                    codeBuilder.last().appendln(
                                                "    public long "
                                                        + fieldGetterAsTimestampMethodName(field)
                                                        + "(long defaultIfNotSet);");
                }

                // In the generated contract, the default is returned as is, with no copy into a
                // factory value. Only a set field is copied.
                if (primitiveType == AdmPrimitive.Type.String)
                {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterToMethodName(field)
                                              + "(%{com.prilavia.lang.IXStringFactory})} but returns the provided value if the field is not set.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln(
                                                "     * Note that in the case that the field is not set, no copy is performed and the default value is returned as is.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln(
                                                "     * @param factory The factory from which to retrieve a value to copy into and return.");
                    codeBuilder.last().appendln(
                                                "     * @param defaultIfNotSet The value to return if {@link #"
                                                        + fieldCheckerMethodName(field)
                                                        + "()} is <code>false</code>.");
                    codeBuilder.last().appendln("     * @see #" + fieldGetterMethodName(field));
                    codeBuilder.last()
                            .appendln("     * @return a copy of the field value or the provided default if not set.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // The factory and the default share the type parameter T, so the default must
                    // already be of the factory's XString type.
                    codeBuilder.last()
                            .appendln(
                                      "    public <T extends %{com.prilavia.lang.XString}> T "
                                              + fieldGetterToMethodName(field)
                                              + "(final %{com.prilavia.lang.IXStringFactory}<T> factory, T defaultIfNotSet);");

                    // The deprecated String aliases mirror those in the OrThrow group, but each
                    // keeps the defaultIfNotSet parameter of its replacement.
                    if (type.getGenerateDeprecatedAccessors())
                    {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last()
                                .appendln(
                                          "     * This method has been deprecated in favor of {@link #"
                                                  + fieldGetterToMethodName(field)
                                                  + "(%{com.prilavia.lang.IXStringFactory}, %{com.prilavia.lang.XString})}.");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last()
                                .appendln(
                                          "    public <T extends %{com.prilavia.lang.XString}> T "
                                                  + fieldCopyFactoryMethodName(field)
                                                  + "(final %{com.prilavia.lang.IXStringFactory}<T> factory, T defaultIfNotSet);");

                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        // The {@link} target names a String parameter to match the plain String
                        // Value alias below, not the XString overload.
                        codeBuilder.last().appendln(
                                                    "     * This method has been deprecated in favor of {@link #"
                                                            + fieldGetterMethodName(field)
                                                            + "(String)}.");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last()
                                .appendln(
                                          "    public String "
                                                  + fieldGetterMethodName(field)
                                                  + "Value(final String defaultIfNotSet);");
                    }
                }

                // Raw-value defaults. Here rawType is the simple name, with no "%{...}" wrapper.
                if (primitiveType.hasRawValue())
                {
                    String rawType = (primitiveType.getRawValueTypeSimpleName());
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterToMethodName(field)
                                              + "("
                                              + rawType
                                              + ")} but returns the provided value if the field is not set.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * The same restrictions on usage of the returned value as those for {@link #"
                                              + fieldGetterToMethodName(field)
                                              + "("
                                              + rawType
                                              + ")} apply.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln("     * ");
                    codeBuilder.last()
                            .appendln(
                                      "     * @param defaultIfNotSet The value to return if  {@link #"
                                              + fieldCheckerMethodName(field)
                                              + "()} is <code>false</code>.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // The void getter-to overload fills val when the field is set. Its
                    // defaultIfNotSet has the same raw type as val.
                    codeBuilder.last()
                            .appendln(
                                      "    public void "
                                              + fieldGetterToMethodName(field)
                                              + "(final "
                                              + rawType
                                              + " val, final "
                                              + rawType
                                              + " defaultIfNotSet);");

                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");

                    // The unsafe default getter returns a reference to the pooled raw value. The
                    // same usage restrictions as the unsafe getter carry over to the returned
                    // value.
                    codeBuilder.last()
                            .appendln(
                                      "     * Same as {@link #"
                                              + fieldGetterUnsafeMethodName(field)
                                              + "("
                                              + rawType
                                              + ")} but returns the provided value if the field is not set.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * The same restrictions on usage of the returned value as those for {@link #"
                                              + fieldGetterUnsafeMethodName(field)
                                              + "("
                                              + rawType
                                              + ")} apply.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last()
                            .appendln(
                                      "     * @param defaultIfNotSet The value to return if  {@link #"
                                              + fieldCheckerMethodName(field)
                                              + "()} is <code>false</code>.");
                    codeBuilder.last()
                            .appendln(
                                      "     * @return A reference to the value or the default value provided if the field is not set.");
                    codeBuilder.last()
                            .appendln("     * @see #" + fieldGetterUnsafeMethodName(field) + "()");
                    codeBuilder.last().appendln("     */");
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last()
                            .appendln(
                                      "    public "
                                              + rawType
                                              + " "
                                              + fieldGetterUnsafeMethodName(field)
                                              + "(final "
                                              + rawType
                                              + " defaultIfNotSet);");

                    // The deprecated AsRaw default alias is written only for raw-value kinds and
                    // only when the type opts in.
                    if (type.getGenerateDeprecatedAccessors())
                    {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last()
                                .appendln(
                                          "     * This method has been deprecated in favor of {@link #"
                                                  + fieldGetterUnsafeMethodName(field)
                                                  + "()}.");
                        codeBuilder.last().appendln("     * <p>");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last()
                                .appendln(
                                          "    public "
                                                  + rawType
                                                  + " "
                                                  + fieldGetterMethodName(field)
                                                  + "AsRaw(final "
                                                  + rawType
                                                  + " defaultIfNotSet);");
                    }
                }
            }
            // Take with default. The generated Javadoc states that the supplied default is
            // returned without incrementing its reference count. The caller keeps whatever
            // ownership it already had of that value.
            if (generateTakeLendMethods(type, field, true))
            {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last()
                        .appendln(
                                  "     * Same as {@link #"
                                          + fieldTakerMethodName(field)
                                          + "()} but returns the provided value if the field is not set.");
                codeBuilder.last()
                        .appendln(
                                  "     * The provided value is returned as is ... it's reference count will not be incremented.");
                codeBuilder.last()
                        .appendln(
                                  "     * {@link #"
                                          + fieldCheckerMethodName(field)
                                          + "()} may be called to check if the field is set.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last()
                        .appendln("     * @see #" + fieldTakerMethodName(field));
                codeBuilder.last()
                        .appendln("     * @return the field's raw value");
                writeDeprecationCloseTag("    ", field, codeBuilder);

                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The parameter and the return type are both the templated Java type name, so the
                // default can be returned directly.
                codeBuilder.last()
                        .appendln(
                                  "    public "
                                          + fieldType.getTemplatedJavaTypeName()
                                          + " "
                                          + fieldTakerMethodName(field)
                                          + "(final "
                                          + fieldType.getTemplatedJavaTypeName()
                                          + " defaultIfNotSet);");
            }
        }
    }

}
