package com.prilavia.adm;
import com.prilavia.util.UtlText;
import java.util.Iterator;
import java.util.List;

public class AdmGenerator
{
    /**
     * Writes the accessor declarations of the generated interface for every field: signatures that
     * end in ';' with no body, each with its javadoc. Which branch a field takes depends on its
     * type. Because this is an if/else-if chain of instanceof tests, the first match wins, and a
     * type that matched several branches would get only the earlier branch's methods.
     * generateArrayGetterEmptyIfNull changes only the javadoc of array getters; the EmptyIfNull
     * accessors are declared whatever its value. A null fields list throws NullPointerException
     * before anything is written, and an empty list writes nothing. An unsupported field type
     * throws IllegalArgumentException, and the declarations of earlier fields stay appended to
     * codeBuilder.
     */
    private final void writeUserFieldMethodDeclarations(final AdmScopedType type, final List<AdmField> fields, final boolean generateArrayGetterEmptyIfNull, final AdmSourceCodeBuilder codeBuilder) {
        // Fields are handled in list order, which becomes the order of their declarations in the
        // generated source.
        Iterator<AdmField> fi = fields.iterator();
        AdmField field;
        AdmType fieldType;
        while (fi.hasNext()) {
            field = fi.next();
            fieldType = field.getType();

            String fieldGetterMethodName = fieldGetterMethodName(field);
            String fieldSetterMethodName = fieldSetterMethodName(field);
            String fieldLenderMethodName = fieldLenderMethodName(field);

            // Fluent setters are emitted only when the type asks for them. Fields whose names
            // start with "xRog" are skipped, and so are AdmCollection fields, which get only a
            // getter further down. When the flag is on, type must be an AdmFactoryType, or the
            // casts below throw ClassCastException.
            if ((type.getGenerateFluentInterfaceSetters() && !field.getName().startsWith("xRog") && !(field.getType() instanceof AdmCollection))) {
                final String fieldFluentSetterMethodName = fieldFluentSetterMethodName(field);
                // Unlike every other declaration here, this first fluent setter has no
                // newCodeSegment call before it. It is appended to whatever segment is currently
                // last.
                codeBuilder.last().appendln();
                writeJavadocFieldFluentSetterComment("    ", field, codeBuilder);
                // Every auxiliary accessor carries JsonIgnore so that Jackson's bean introspection
                // does not treat it as a JSON property. This method adds no annotation to the
                // primary setter, getter, clearer and checker, so those remain the ones Jackson
                // can bind.
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The generic return <T extends interface> lets a caller assign the chained result
                // to any subtype of the generated interface without a cast. T is inferred from the
                // call site.
                codeBuilder.last().appendln("    public <T extends "+interfaceName((AdmFactoryType)type)+"> T "+fieldFluentSetterMethodName+"(final "+field.getType().getTemplatedPrimitiveTypeName()+" val);");

                // This raw-value check affects only the fluent setters. The plain raw-value
                // accessors for the same field are declared by the separate hasRawValue block in
                // the primitive branch.
                if (fieldType instanceof AdmPrimitive) {
                    final AdmPrimitive.Type primitiveType = ((AdmPrimitive)fieldType).getType();
                    // Primitives with a raw value get a second fluent setter with the same name
                    // that takes the raw type. The two are overloads told apart only by parameter
                    // type, so the raw type must not be the same as the templated primitive type
                    // name.
                    if (primitiveType.hasRawValue()) {
                        // The raw type is wrapped in %{...} like every other fully qualified type
                        // name emitted here. The same wrapped text also ends up in the javadoc
                        // sentences built from rawType below.
                        final String rawType = "%{"+primitiveType.getRawValueType()+"}";
                        // The raw-type overload opens its own segment, as do all later
                        // declarations.
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        writeJavadocFieldFluentSetterComment("    ", field, codeBuilder);
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    public <T extends "+interfaceName((AdmFactoryType)type)+"> T "+fieldFluentSetterMethodName+"(final " + rawType + " val);");
                    }
                }
            }

            // The primitive branch emits, in this order: setter, getter, Date or String extras,
            // raw-value accessors, optional getters, clearer, checker. The order of the appends is
            // the member order in the generated source.
            if (fieldType instanceof AdmPrimitive) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldSetterComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldSetterMethodName+"(final "+fieldType.getTemplatedPrimitiveTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterComment("    ", field, false, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedPrimitiveTypeName()+" "+fieldGetterMethodName+"();");

                final AdmPrimitive.Type primitiveType = ((AdmPrimitive)fieldType).getType();
                // Date fields also get a long timestamp setter and getter. The emitted getter doc
                // reserves -1 for null or unset, which is also 1 ms before the epoch. That is why
                // the doc links to the checker, which the primitive branch always declares.
                if (primitiveType == AdmPrimitive.Type.Date) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Sets the date value as a timestamp.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * @param val The date value in milliseconds from the epoch");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    public void "+fieldSetterAsTimestampMethodName(field)+"(final long val);");
        
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Retrieves the date as a timestamp (a zero garbage operation for XBuf encoding).");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                    codeBuilder.last().appendln("     * Note that a return value of -1 could also indicate 1 millisecond before the epoch.");
                    codeBuilder.last().appendln("     * In cases where a such an ambiguity is a practical concern, {@link #"+fieldCheckerMethodName(field)+"()}");
                    codeBuilder.last().appendln("     * should be called.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * @return The data as a timestamp in milliseconds from the epoch or -1 if null or not set");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    public long "+fieldGetterAsTimestampMethodName(field)+"();");
                }

                // String fields get an XString lender, a setFrom(long), a getTo(factory), and,
                // when deprecated accessors are on, the AsLong, copy-factory and Value forms. The
                // lender name computed at the loop top is used only here.
                if (primitiveType == AdmPrimitive.Type.String) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    writeJavadocFieldPrimitiveLenderComment("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    public void "+fieldLenderMethodName+"(final %{com.prilavia.lang.XString} val);");

                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Sets the value of this String field to the given numeric value.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                    codeBuilder.last().appendln("     * This is the same as calling {@link #"+fieldSetterMethodName(field)+"(String)}.");
                    codeBuilder.last().appendln("     * with Long.valueOf(val).toString(), except that using this method is a zero garbage");
                    codeBuilder.last().appendln("     * operation for Xbuf encoding.");
                    codeBuilder.last().appendln("     * <p>");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // If the String type also reports a raw value, the raw-value block below
                    // declares another method with this same name that takes the raw type. Both
                    // compile only as overloads, so the raw type must differ from long. The same
                    // applies to the getTo(factory) declaration and the raw getTo below.
                    codeBuilder.last().appendln("    public void "+fieldSetterFromMethodName(field)+"(final long val);");

                    if (type.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last().appendln("     * This method has been deprecated in favor of {@link #"+fieldSetterFromMethodName(field)+"(long)}.");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        // Deprecated names are formed by suffixing the current accessor name. For
                        // example, a setter name of setPrice yields setPriceAsLong, and the
                        // "Value" and "AsRaw" suffixes below follow the same rule. They are
                        // declared only when getGenerateDeprecatedAccessors is true.
                        codeBuilder.last().appendln("    public void "+fieldSetterMethodName(field)+"AsLong(final long val);");
                    }

                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Copies the value of this String field into a new XString from the given factory.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * If the value of this field is not <code>null</code> this method creates an XString from");
                    codeBuilder.last().appendln("     * the provided Factory, copies this field's value into the type, and returns the new");
                    codeBuilder.last().appendln("     * XString.);");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * This is a zero garbage operation if the provided factory is backed by a pool and the pool;");
                    codeBuilder.last().appendln("     * has available instances;");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * @param factory The factory from which to get the XString to copy into and return");
                    codeBuilder.last().appendln("     * @throws NullPointerException if the provided factory is null");
                    codeBuilder.last().appendln("     * @return a new XString from the provided factory if this field is set or <code>null</code>.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // T is taken from the factory's type parameter, so the result comes back as
                    // the factory's concrete XString subtype with no cast in the caller.
                    codeBuilder.last().appendln("    public <T extends %{com.prilavia.lang.XString}> T "+fieldGetterToMethodName(field)+"(final %{com.prilavia.lang.IXStringFactory}<T> factory);");

                    if (type.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last().appendln("     * This method has been deprecated in favor of {@link #"+fieldGetterToMethodName(field)+"(%{com.prilavia.lang.IXStringFactory})}.");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    public <T extends %{com.prilavia.lang.XString}> T "+fieldCopyFactoryMethodName(field)+"(final %{com.prilavia.lang.IXStringFactory}<T> factory);");

                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last().appendln("     * This method has been deprecated in favor of {@link #"+fieldSetterMethodName(field)+"(String)}/");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        // Unlike the other deprecated forms here, this one and the getter below
                        // use the names computed at the top of the loop rather than calling the
                        // naming methods again.
                        codeBuilder.last().appendln("    public void "+fieldSetterMethodName+"Value(final String val);");

                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last().appendln("     * This method has been deprecated in favor of {@link #"+fieldGetterMethodName(field)+"()}.");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    public String "+fieldGetterMethodName+"Value();");
                    }
                }

                // This is a separate if, not an else-if after the Date and String checks. A
                // primitive whose type reports a raw value gets these accessors in addition to any
                // Date or String extras already declared.
                if (primitiveType.hasRawValue()) {
                    final String rawType = "%{"+primitiveType.getRawValueType()+"}";
    
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Copies the provided "+rawType+" value into this object's '"+field.getName()+"'.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                    codeBuilder.last().appendln("     * This is a Zero Garbage operation for XBuf encoded objects. Additionally, this setter");
                    codeBuilder.last().appendln("     * can be more efficient than {@link #"+fieldSetterMethodName+"("+primitiveType+")}");
                    codeBuilder.last().appendln("     * because it avoids encoding the value into a {@link "+primitiveType+"} if the given {@link "+rawType+"} is already encoded.");
                    codeBuilder.last().appendln("     * <p>");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    codeBuilder.last().appendln("    public void "+fieldSetterFromMethodName(field)+"(final "+rawType+" val);");

                    if (type.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last().appendln("     * This method has been deprecated in favor of {@link #"+fieldSetterFromMethodName(field)+"("+rawType+")}.");
                        codeBuilder.last().appendln("     * <p>");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    public void "+fieldSetterMethodName(field)+"AsRaw(final "+rawType+" val);");
                    }
    
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Copies the value of '"+field.getName()+"' into the provided "+rawType+".");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                    codeBuilder.last().appendln("     * This is a Zero Garbage operation for XBuf encoded objects. Additionally, this getter");
                    codeBuilder.last().appendln("     * can be more efficient than {@link #"+fieldGetterMethodName+"()} bec");
                    codeBuilder.last().appendln("     * because it can avoid decoding the value into an {@link "+primitiveType+"}.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * @see #"+fieldGetterMethodName);
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // This getTo returns void and copies into the raw value the caller passes in.
                    // The String getTo above instead returns a new XString from the factory. Both
                    // share the name from fieldGetterToMethodName.
                    codeBuilder.last().appendln("    public void "+fieldGetterToMethodName(field)+"(final "+rawType+" val);");
    
                    if (type.getGenerateDeprecatedAccessors()) {
                        codeBuilder.newCodeSegment();
                        codeBuilder.last().appendln();
                        codeBuilder.last().appendln("    /**");
                        codeBuilder.last().appendln("     * This method has been deprecated in favor of {@link #"+fieldGetterToMethodName(field)+"("+rawType+")}.");
                        codeBuilder.last().appendln("     * <p>");
                        codeBuilder.last().appendln("     */");
                        codeBuilder.last().appendln("    @Deprecated");
                        codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                        codeBuilder.last().appendln("    public "+rawType+" "+fieldGetterMethodName(field)+"AsRaw();");
                    }
    
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Gets the raw value of '"+field.getName()+"'.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                    codeBuilder.last().appendln("     * This method retrieves the raw value backed by this object's buffer. This is a useful operation");
                    codeBuilder.last().appendln("     * when copying this field value to another object because it avoids copying the data into an intermediate");
                    codeBuilder.last().appendln("     * "+rawType+" and instead allows direct byte transfer from the raw value to the target object.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * However, this accessor is inherently unsafe because the buffer backing this object can be changed which");
                    codeBuilder.last().appendln("     * would consequently invalidate the "+rawType+" returned by this method. Consequently, the caller");
                    codeBuilder.last().appendln("     * <b>must not</b> retain the returned raw value beyond the scope of this object's lifespan");
                    codeBuilder.last().appendln("     * and access to the raw value follows the same threading rules as access to this object.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * Additionally, the caller <b>must not</b> in any way mutate or modify the returned value as doing so");
                    codeBuilder.last().appendln("     * could corrupt this object's backing buffer.");
                    codeBuilder.last().appendln("     * ");
                    codeBuilder.last().appendln("     * @return the field's raw value");
                    codeBuilder.last().appendln("     * @see #"+fieldGetterMethodName);
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                    // The unsafe getter is declared only for raw-value primitives. Its emitted doc
                    // forbids keeping or changing the returned value, because per that doc it is
                    // backed by the object's buffer.
                    codeBuilder.last().appendln("    public "+rawType+" "+fieldGetterUnsafeMethodName(field)+"();");
                }

                // Optional getters are declared for primitives, entity arrays, enums, enum arrays
                // and entities. The primitive-array and collection branches do not call this
                // method.
                writeOptionalGetterMethodDeclarations(type, field, codeBuilder);

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldClearerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldClearerMethodName(field)+"();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldCheckerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public boolean "+fieldCheckerMethodName(field)+"();");
            } else if (fieldType instanceof AdmPrimitiveArray) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldSetterComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldSetterMethodName+"(final "+fieldType.getTemplatedPrimitiveTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Sets the value of '"+field.getName()+"' using the values from the provided iterator.");
                codeBuilder.last().appendln("     * <p>");
                // The raw iterator type name is wrapped in %{...} so that the {@link} in the
                // emitted javadoc uses the same type-reference form as the signatures.
                codeBuilder.last().appendln("     * This method will call {@link %{"+((AdmPrimitiveArray)fieldType).getType().getXIteratorTypeRaw()+"}#toFirst()} before and after setting the values, meaning");
                codeBuilder.last().appendln("     * that all values from the iterator will be set and the iterator will be reset on return.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * Passing a <code>null</code> or empty iterator has the same affect as calling {@link #"+fieldSetterMethodName(field)+"("+field.getType().getTemplatedPrimitiveTypeName()+")} with");
                codeBuilder.last().appendln("     * a value of <code>null</code>.");
                codeBuilder.last().appendln("     *");
                codeBuilder.last().appendln("     * @param val the values to set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public void "+fieldSetterFromMethodName(field)+"("+((AdmPrimitiveArray)fieldType).getType().getTemplatedXIteratorType()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Adds the provided value to the list of '"+field.getName()+"' values.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * For objects generated with json encoding, or transactional state entities, using this method");
                codeBuilder.last().appendln("     * is currently efficient than doing a bulk set. For xbuf generated messages however, this method");
                codeBuilder.last().appendln("     * is optimized to directly serialize to an encoded backing buffer.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @param val the value to add.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public void "+fieldAdderMethodName(field)+"("+((AdmPrimitiveArray)fieldType).getType().getTemplatedPrimitiveTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Gets the value of '"+field.getName()+"' as iterator of values.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method will always return a non null iterator value. The returned iterator");
                codeBuilder.last().appendln("     * is not threadsafe, and the caller may not hold on to it beyond the pooling lifespan");
                codeBuilder.last().appendln("     * of this object. Depending on the implementation, the same iterator instance may be returned by");
                codeBuilder.last().appendln("     * this object on each call to avoid garbage. Each time this method is called the iterator is reset by calling");
                codeBuilder.last().appendln("     * its toFirst() method. <i>Callers should therefore be especially careful about calling this method while iterating");
                codeBuilder.last().appendln("     * on the iterator returned by this method.</i>");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * passing the returned iterator to another object's <code>setXXX("+((AdmPrimitiveArray)fieldType).getType().getZGXIteratorType()+")</code> method");
                codeBuilder.last().appendln("     * can perform a direct copy of the underlying values without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @return An %{"+((AdmPrimitiveArray)fieldType).getType().getZGXIteratorTypeRaw()+"} containing this field values.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The name is the getter name plus "Iterator". For example, getPrices becomes
                // getPricesIterator.
                codeBuilder.last().appendln("    public "+((AdmPrimitiveArray)fieldType).getType().getTemplatedZGXIteratorType()+" "+fieldGetterMethodName(field)+"Iterator();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                // Array getters pass the flag to the javadoc writer. The scalar getters in the
                // primitive, enum and entity branches always pass false.
                writeJavadocFieldGetterComment("    ", field, generateArrayGetterEmptyIfNull, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedPrimitiveTypeName()+" "+fieldGetterMethodName+"();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterEmptyIfNullComment("    ", type, field, generateArrayGetterEmptyIfNull, codeBuilder);
                // The EmptyIfNull accessor is declared whether or not the flag is set. Its name is
                // the getter name plus "EmptyIfNull".
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedPrimitiveTypeName()+" "+fieldGetterMethodName(field)+"EmptyIfNull();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldClearerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldClearerMethodName(field)+"();");
            } else if (fieldType instanceof AdmEntityArray) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldSetterComment("    ", field, codeBuilder);
                // Entity and enum types use getTemplatedJavaTypeName, while primitives and
                // primitive arrays use getTemplatedPrimitiveTypeName.
                codeBuilder.last().appendln("    public void "+fieldSetterMethodName+"(final "+fieldType.getTemplatedJavaTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Sets the value of '"+field.getName()+"' using the values from the provided iterator.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method will call {@link %{com.prilavia.lang.XIterator}#toFirst()} before and after setting the values, meaning");
                codeBuilder.last().appendln("     * that all values from the iterator will be set and the iterator will be reset on return.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * Passing a <code>null</code> or empty list has the same affect as calling {@link #"+fieldSetterMethodName(field)+"("+field.getType().getTemplatedJavaTypeName()+")} with");
                codeBuilder.last().appendln("     * a value of <code>null</code>.");
                codeBuilder.last().appendln("     *");
                codeBuilder.last().appendln("     * @param val the values to set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public void "+fieldSetterFromMethodName(field)+"(%{com.prilavia.lang.XIterator}<"+((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName()+"> val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Sets the value of '"+field.getName()+"' by lending the values from the provided iterator.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method will call {@link %{com.prilavia.lang.XIterator}#toFirst()} before and after setting the values, meaning");
                codeBuilder.last().appendln("     * that all values from the iterator will be set and the iterator will be reset on return.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method will acquire references to each non null value in the provided iterator making it suitable");
                codeBuilder.last().appendln("     * for cases where the values come from another message that may be disposed. ");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * Passing a <code>null</code> or empty list has the same affect as calling {@link #"+fieldSetterMethodName(field)+"("+field.getType().getTemplatedJavaTypeName()+")} with");
                codeBuilder.last().appendln("     * a value of <code>null</code>.");
                codeBuilder.last().appendln("     *");
                codeBuilder.last().appendln("     * @param val the values to set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The name is the lender name plus "From". It takes the same iterator as setFrom,
                // but per the emitted doc it acquires a reference to each non-null value.
                codeBuilder.last().appendln("    public void "+fieldLenderMethodName(field)+"From(%{com.prilavia.lang.XIterator}<"+((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName()+"> val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Adds the provided value to the list of '"+field.getName()+"' values.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * For objects generated with json encoding, or transactional state entities, using this method");
                codeBuilder.last().appendln("     * is currently efficient than doing a bulk set. For xbuf generated messages however, this method");
                codeBuilder.last().appendln("     * is optimized to directly serialize to an encoded backing buffer.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @param val the value to add.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public void "+fieldAdderMethodName(field)+"("+((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Adds the provided value to the list of '"+field.getName()+"' values and acquires a reference to it.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * Lending of an added value is useful in cases where a field is being added from a source message");
                codeBuilder.last().appendln("     * to provide dispose of the source value when the source message is disposed.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * For objects generated with json encoding, or transactional state entities, using this method");
                codeBuilder.last().appendln("     * is currently efficient than doing a bulk set. For xbuf generated messages however, this method");
                codeBuilder.last().appendln("     * is optimized to directly serialize to an encoded backing buffer.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @param val the value to add.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // This element lender and the array lender below share the lender name and differ
                // only in parameter type (element versus array). Both stay legal only as
                // overloads.
                codeBuilder.last().appendln("    public void "+fieldLenderMethodName(field)+"("+((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Lends the value of '"+field.getName()+"'.");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * It is illegal to hold onto an entity 'set' on a message post the disposal of the container message.");
                codeBuilder.last().appendln("     * This is true even if a reference to the entity is explicitly 'acquired' by the application via acquire().");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * To hold onto the reference of an entity beyond the lifecycle of its container message, an application ");
                codeBuilder.last().appendln("     * must own a reference to the entity (via, for example, 'taking' the entity off an inbound message) and ");
                codeBuilder.last().appendln("     * then 'lend' the entity to the message for sending. The act of 'lending' an entity to a message implies ");
                codeBuilder.last().appendln("     * that the application continues to own the entity even though the message is holding a reference to it ");
                codeBuilder.last().appendln("     * for the duration of the send.");
                codeBuilder.last().appendln("     * ");
                codeBuilder.last().appendln("     * @param val the value to 'lend' to lend.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                // This array lender, and the takers in this and the entity branch, are declared
                // without JsonIgnore.
                codeBuilder.last().appendln("    public void "+fieldLenderMethodName(field)+"(final "+fieldType.getTemplatedJavaTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Gets number of elements in '"+field.getName()+"'.");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @return The number of elements.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The name is the getter name plus "Count". With At(int) below, it gives indexed
                // access without building the array.
                codeBuilder.last().appendln("    public int "+fieldGetterMethodName+"Count();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Gets the element of '"+field.getName()+"' at a specified index.");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @param index The index for which the element is to be returned.");
                codeBuilder.last().appendln("     * @return The element.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public "+((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName()+" "+fieldGetterMethodName+"At(int index);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Gets the value of '"+field.getName()+"' as iterator of values.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method will always return a non null iterator value. The returned iterator");
                codeBuilder.last().appendln("     * is not threadsafe, and the caller may not hold on to it beyond the pooling lifespan");
                codeBuilder.last().appendln("     * of this object. Depending on the implementation, the same iterator instance may be returned by");
                codeBuilder.last().appendln("     * this object on each call to avoid garbage. Each time this method is called the iterator is reset by calling");
                codeBuilder.last().appendln("     * its toFirst() method. <i>Callers should therefore be especially careful about calling this method while iterating");
                codeBuilder.last().appendln("     * on the iterator returned by this method.</i>");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * The elements returned by this iterator are owned by and pooled along with this object. The caller <i>");
                codeBuilder.last().appendln("     * must call acquire() on each returned object that it intends to keep beyond the either the next");
                codeBuilder.last().appendln("     * call to next(), toFirst() or the lifespace of this object as each object returned by this iterator is disposed");
                codeBuilder.last().appendln("     * on a subsequent call to next() or when this object is disposed.</i>");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * passing the returned iterator to another object's setXXX(%{com.prilavia.lang.XIterator}<"+((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName()+"> method");
                codeBuilder.last().appendln("     * can perform a direct copy of the underlying values without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @return An iterator containing this field values.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public %{com.prilavia.lang.XIterator}<"+((AdmEntityArray)fieldType).getType().getTemplatedJavaTypeName()+"> "+fieldGetterMethodName(field)+"Iterator();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterComment("    ", field, generateArrayGetterEmptyIfNull, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldGetterMethodName+"();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterEmptyIfNullComment("    ", type, field, generateArrayGetterEmptyIfNull, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldGetterMethodName(field)+"EmptyIfNull();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Takes the value of '"+field.getName()+"'.");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * A nested entity reference returned by {@link #"+fieldGetterMethodName(field)+"()} is only valid until the entity is disposed");
                codeBuilder.last().appendln("     * i.e. the act of getting an entity does not transfer ownership of the entity to the application");
                codeBuilder.last().appendln("     * A message disposes of its reference to its contained entities when it is disposed itself.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * An AEP engine disposes a message on return from its message handler. Therefore, applications ");
                codeBuilder.last().appendln("     * working with AEP engines that wish to hold onto a nested entity reference post return from its ");
                codeBuilder.last().appendln("     * containing message's handler must either acquire a reference to the container message or 'take' ");
                codeBuilder.last().appendln("     * the nested entity itself from the container message. The act of 'taking' an entity differs from ");
                codeBuilder.last().appendln("     * 'getting' an entity in that 'take' does what is necessary to ensure that the entity contents are ");
                codeBuilder.last().appendln("     * not cleared and the entity not disposed when the message itself is disposed. For a taken entity ");
                codeBuilder.last().appendln("     * to be disposed, the application must explicitly dispose it when done working with it.");
                codeBuilder.last().appendln("     * ");
                codeBuilder.last().appendln("     * @return a 'taken' reference to the field or <code>null</code> if the field is not set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                // Here the taker is always declared. The single-entity branch gates its take and
                // lend methods on generateTakeLendMethods.
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldTakerMethodName(field)+"();");

                writeOptionalGetterMethodDeclarations(type, field, codeBuilder);

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldClearerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldClearerMethodName(field)+"();");
            } else if (fieldType instanceof AdmEnumeration) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldSetterComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldSetterMethodName+"(final "+fieldType.getTemplatedJavaTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterComment("    ", field, false, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldGetterMethodName+"();");

                writeOptionalGetterMethodDeclarations(type, field, codeBuilder);

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldClearerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldClearerMethodName(field)+"();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldCheckerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public boolean "+fieldCheckerMethodName(field)+"();");
            } else if (fieldType instanceof AdmEnumerationArray) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldSetterComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldSetterMethodName+"(final "+fieldType.getTemplatedJavaTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterComment("    ", field, generateArrayGetterEmptyIfNull, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldGetterMethodName+"();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterEmptyIfNullComment("    ", type, field, generateArrayGetterEmptyIfNull, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldGetterMethodName(field)+"EmptyIfNull();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Sets the value of '"+field.getName()+"' using the values from the provided iterator.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method will call {@link %{com.prilavia.lang.XIterator}#toFirst()} before and after setting the values, meaning");
                codeBuilder.last().appendln("     * that all values from the iterator will be set and the iterator will be reset on return.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * Passing a <code>null</code> or empty list has the same affect as calling {@link #"+fieldSetterMethodName(field)+"("+field.getType().getTemplatedJavaTypeName()+")} with");
                codeBuilder.last().appendln("     * a value of <code>null</code>.");
                codeBuilder.last().appendln("     *");
                codeBuilder.last().appendln("     * @param val the values to set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public void "+fieldSetterFromMethodName(field)+"(%{com.prilavia.lang.XIterator}<"+((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName()+"> val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Adds the provided value to the list of '"+field.getName()+"' values.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * calling this with an iterator from another '"+field.getName()+"' accessor can copy the values");
                codeBuilder.last().appendln("     * without iteration.");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * For objects generated with json encoding, or transactional state entities, using this method");
                codeBuilder.last().appendln("     * is currently more efficient than doing a bulk set. For xbuf generated messages however, this method");
                codeBuilder.last().appendln("     * is optimized to directly serialize to an encoded backing buffer.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @param val the value to add.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public void "+fieldAdderMethodName(field)+"("+((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName()+" val);");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Gets the value of '"+field.getName()+"' as iterator of values.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method will always return a non null iterator value. The returned iterator");
                codeBuilder.last().appendln("     * is not threadsafe, and the caller may not hold on to it beyond the pooling lifespan");
                codeBuilder.last().appendln("     * of this object. Depending on the implementation, the same iterator instance may be returned by");
                codeBuilder.last().appendln("     * this object on each call to avoid garbage. Each time this method is called the iterator is reset by calling");
                codeBuilder.last().appendln("     * its toFirst() method. <i>Callers should therefore be especially careful about calling this method while iterating");
                codeBuilder.last().appendln("     * on the iterator returned by this method.</i>");
                codeBuilder.last().appendln("     * </p>");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * This method is zero garbage for Xbuf generated classes, and this method is optimized such that");
                codeBuilder.last().appendln("     * passing the returned iterator to another object's setXXX(%{com.prilavia.lang.XIterator}<"+((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName()+"> method");
                codeBuilder.last().appendln("     * can perform a direct copy of the underlying values without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @return An iterator containing this field values.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public %{com.prilavia.lang.XIterator}<"+((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName()+"> "+fieldGetterMethodName(field)+"Iterator();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Sets the value of '"+field.getName()+"' using the values from the provided list.");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * Passing a <code>null</code> or empty list has the same affect as calling {@link #"+fieldSetterMethodName(field)+"("+field.getType().getTemplatedJavaTypeName()+")} with");
                codeBuilder.last().appendln("     * a value of <code>null</code>.");
                codeBuilder.last().appendln("     *");
                codeBuilder.last().appendln("     * @param val the values to set.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The name is the setter name plus "List". The getter below likewise appends
                // "List" to the getter name.
                codeBuilder.last().appendln("    public void "+fieldSetterMethodName(field)+"List(%{java.util.List}<"+((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName()+"> val);");

                codeBuilder.newCodeSegment();
                // brief is null when the field has no documentation object. It is used only for
                // the @return line below.
                String brief = field.getDocumentation() == null ? null : field.getDocumentation().getBrief();
                codeBuilder.last().appendln();
                codeBuilder.last().appendln("    /**");
                codeBuilder.last().appendln("     * Retrieves the value of '"+field.getName()+"' as a List (for zero garbage access when Xbuf encoded).");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                codeBuilder.last().appendln("     * Because the object may be pooled, it is illegal for an application to retain references to the list returned by this method,");
                codeBuilder.last().appendln("     * and the application must treat the returned list as unmodifiable (for performance reasons the returned list may not enforce");
                codeBuilder.last().appendln("     * immutability)");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * When an array from a message needs to be stored in application state it is recommended that a target list or array");
                codeBuilder.last().appendln("     * be preallocated at application startup to avoid promotions and garbage during normal application processing.");
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * The list returned by this method is never null, an empty list will be returned if the backing array is either null");
                codeBuilder.last().appendln("     * or empty");
                codeBuilder.last().appendln("     *");
                // The @return line uses the brief when it is present and non-empty, otherwise a
                // default that names the field. For example, a field named codes gives "The value
                // of 'codes'". Line breaks are removed so that the whole brief stays on this one
                // javadoc line, which is the only one with the " * " prefix.
                codeBuilder.last().appendln("     * @return "+(UtlText.isNullOrEmpty(brief) ? "The value of '"+field.getName()+"'" : UtlText.removeLineBreaks(brief)));
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                codeBuilder.last().appendln("    public %{com.prilavia.lang.XIndexedList}<"+((AdmEnumerationArray)fieldType).getType().getTemplatedJavaTypeName()+"> "+fieldGetterMethodName(field)+"List();");

                writeOptionalGetterMethodDeclarations(type, field, codeBuilder);

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldClearerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldClearerMethodName(field)+"();");
            } else if (fieldType instanceof AdmEntity) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldSetterComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldSetterMethodName+"(final "+fieldType.getTemplatedJavaTypeName()+" val);");

                // The third argument is false for the lend check here and true for the take check
                // below.
                if (generateTakeLendMethods(type, field, false)) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * 'Lends' a reference of the "+fieldType.getName()+" to the message for this field.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                    codeBuilder.last().appendln("     * It is illegal to hold onto an entity 'set' on a message post the disposal of the container message.");
                    codeBuilder.last().appendln("     * This is true even if a reference to the entity is explicitly 'acquired' by the application via acquire().");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * To hold onto the reference of an entity beyond the lifecycle of its container message, an application ");
                    codeBuilder.last().appendln("     * must own a reference to the entity (via, for example, 'taking' the entity off an inbound message) and ");
                    codeBuilder.last().appendln("     * then 'lend' the entity to the message for sending. The act of 'lending' an entity to a message implies ");
                    codeBuilder.last().appendln("     * that the application continues to own the entity even though the message is holding a reference to it ");
                    codeBuilder.last().appendln("     * for the duration of the send.");
                    codeBuilder.last().appendln("     * ");
                    codeBuilder.last().appendln("     * @param val the value to 'lend' to lend.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    public void "+fieldLenderMethodName(field)+"(final "+fieldType.getTemplatedJavaTypeName()+" val);");
                }

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterComment("    ", field, false, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldGetterMethodName+"();");

                // Copy-into is declared only for embedded entities. Per the emitted doc, it clears
                // the caller's object when the field is unset.
                if (((AdmEntity)fieldType).isEmbedded()) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * Copies the value of "+fieldType.getName()+" into the provided value.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * IF the value is not set, then the contents of the provided "+fieldType.getTemplatedJavaTypeName()+" are cleared.");
                    codeBuilder.last().appendln("     * ");
                    codeBuilder.last().appendln("     * @param val the value to copy into");
                    codeBuilder.last().appendln("     * ");
                    codeBuilder.last().appendln("     * @see "+fieldType.getTemplatedJavaTypeName()+"#copyInto("+fieldType.getTemplatedJavaTypeName()+")");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    public void "+fieldGetterToMethodName(field)+"("+fieldType.getTemplatedJavaTypeName()+" val);");
                }

                // Take is checked separately from lend, so a type can get either one, both, or
                // neither.
                if (generateTakeLendMethods(type, field, true)) {
                    codeBuilder.newCodeSegment();
                    codeBuilder.last().appendln();
                    codeBuilder.last().appendln("    /**");
                    codeBuilder.last().appendln("     * 'Takes' a reference to the "+field.getName()+" field from the message.");
                    writeJavadocFieldDoc("    ", field, codeBuilder);
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * <b>NOTE:</b><br>");
                    codeBuilder.last().appendln("     * A nested entity reference returned by getXXX() is only valid until the entity is disposed");
                    codeBuilder.last().appendln("     * i.e. the act of getting an entity does not transfer ownership of the entity to the application");
                    codeBuilder.last().appendln("     * A message disposes of its reference to its contained entities when it is disposed itself.");
                    codeBuilder.last().appendln("     * <p>");
                    codeBuilder.last().appendln("     * An AEP engine disposes a message on return from its message handler. Therefore, applications ");
                    codeBuilder.last().appendln("     * working with AEP engines that wish to hold onto a nested entity reference post return from its ");
                    codeBuilder.last().appendln("     * containing message's handler must either acquire a reference to the container message or 'take' ");
                    codeBuilder.last().appendln("     * the nested entity itself from the container message. The act of 'taking' an entity differs from ");
                    codeBuilder.last().appendln("     * 'getting' an entity in that 'take' does what is necessary to ensure that the entity contents are ");
                    codeBuilder.last().appendln("     * not cleared and the entity not disposed when the message itself is disposed. For a taken entity ");
                    codeBuilder.last().appendln("     * to be disposed, the application must explicitly dispose it when done working with it.");
                    codeBuilder.last().appendln("     * ");
                    codeBuilder.last().appendln("     * @return a 'taken' reference to the field or <code>null</code> if the field is not set.");
                    writeDeprecationCloseTag("    ", field, codeBuilder);
                    codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldTakerMethodName(field)+"();");
                }

                writeOptionalGetterMethodDeclarations(type, field, codeBuilder);

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldCheckerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public boolean "+fieldCheckerMethodName(field)+"();");

                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldClearerComment("    ", field, codeBuilder);
                codeBuilder.last().appendln("    public void "+fieldClearerMethodName(field)+"();");
            } else if (fieldType instanceof AdmCollection) {
                codeBuilder.newCodeSegment();
                codeBuilder.last().appendln();
                writeJavadocFieldGetterComment("    ", field, false, codeBuilder);
                codeBuilder.last().appendln("    public "+fieldType.getTemplatedJavaTypeName()+" "+fieldGetterMethodName+"();");
            } else {
                // This is thrown from inside the loop, so later fields are not processed.
                throw new IllegalArgumentException("unknown field type '"+field.getType().getTemplatedJavaTypeName()+"'");
            }
        }
    }
}
