package com.prilavia.adm;

import com.prilavia.memory.MemoryStats;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdmGenerator
{
    /**
     * Emits fid accessors only. This segment declares no fid field, so the enclosing generated
     * class has to provide a long named fid for the output to compile.
     */
    private final void writeIRogCollectionElementMethods(AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setFid(final long fid) {");
        codeBuilder.last().appendln("        this.fid = fid;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public long getFid() {");
        codeBuilder.last().appendln("        return fid;");
        codeBuilder.last().appendln("    }");
    }

    /**
     * Unlike the fid segment, this one declares its own vpos field, so emitting it twice into one
     * class would produce a duplicate field.
     */
    private final void writeIRogQueueElementMethods(AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    private int vpos;");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setVpos(final int vpos) {");
        codeBuilder.last().appendln("        this.vpos = vpos;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int getVpos() {");
        codeBuilder.last().appendln("        return vpos;");
        codeBuilder.last().appendln("    }");
    }

    /**
     * The list position is kept in the xRogListPos field through its generated accessors, so the
     * generated entity has to carry that field.
     */
    private final void writeIRogListElementMethods(AdmSourceCodeBuilder codeBuilder)
    {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public void setPos(final int pos) {");
        codeBuilder.last().appendln("        " + fieldSetterMethodName("xRogListPos") + "(pos);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int getPos() {");
        codeBuilder.last().appendln("        return " + fieldGetterMethodName("xRogListPos") + "();");
        codeBuilder.last().appendln("    }");
    }

    private final void writeIRogLongMapElementMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder)
    {
        // A declared long key field takes precedence. Otherwise the generated accessors delegate
        // to the implicit xRogLongKey field, the same name getImplicitKeyFieldNameFor returns for
        // Long.
        AdmField keyField = entity.findKey(AdmLong.class);
        if(keyField != null) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    final public void setLongKey(final long key) {");
            codeBuilder.last().appendln("        " + fieldSetterMethodName(keyField)+ "(key);");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    final public long getLongKey() {");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(keyField) + "();");
            codeBuilder.last().appendln("    }");
        }
        else {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    final public void setLongKey(final long key) {");
            codeBuilder.last().appendln("        " + fieldSetterMethodName("xRogLongKey")+ "(key);");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    final public long getLongKey() {");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName("xRogLongKey") + "();");
            codeBuilder.last().appendln("    }");
        }
    }

    /**
     * Returns the Java name for the field provided by uppercasing the first letter of the specified field.
     *
     * @param str
     *      The name on which to capitalize.
     *
     * @return The capitalized name
     */
    public static final String toFirstLetterUppercase(String str)
    {
        // Uses the default locale's case rules. A one-character name is uppercased whole. An empty
        // string throws StringIndexOutOfBoundsException and null throws NullPointerException. For
        // example, "price" becomes "Price".
        return
            str.length() == 1 ?
                str.toUpperCase() :
                str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
    }
    /**
     * Returns the provided name with the first letter lowercased.
     *
     * @param name
     *      The name to lowercase.
     *
     * @return The modified name.
     */
    public static final String toFirstLetterLowercase(String name)
    {
        // Mirrors toFirstLetterUppercase, with the same empty and null behavior. For example,
        // "Price" becomes "price".
        return
            name.length() == 1 ?
                name.toLowerCase() :
                name.substring(0, 1).toLowerCase() + name.substring(1, name.length());
    }

    /**
     * Returns the interface name for the specified local field type..
     *
     * @param type
     *      The local field type.
     *
     * @return The Java interface name.
     */
    public static final String interfaceName(AdmFactoryType type)
    {
        return interfaceName(type.getName());
    }

    /**
     * Returns the interface name for the given type name
     *
     * @param typeName
     *      The typeName
     *
     * @return
     *      The corresponding interface name
     */
    public static final String interfaceName(String typeName)
    {
        // For example, "order" becomes "IOrder". A name already starting with a capital is left as
        // is, so "Order" also gives "IOrder".
        return "I" + toFirstLetterUppercase(typeName);

    }

    /**
     * Returns the interface templated type name for the specified local field type.
     *
     * @param type
     *      The local field type.
     *
     * @return The Java interface templated type name (ie. %{namespace.InterfaceName})
     */
    public static final String interfaceTemplatedTypeName(AdmFactoryType type)
    {
        // For example, namespace "a.b" and type "order" give "%{a.b.IOrder}".
        return "%{" + type.getNamespace() + "." + interfaceName(type) + "}";
    }


    /**
     * Returns the Java field variable name for the specified field name.
     *
     * @param fieldName
     *      The name of field.
     *
     * @return The Java variable name
     */
    public final static String fieldFidVarName(String fieldName)
    {
        // The variable names below all add a prefix or suffix to the field name. For example,
        // field "price" gives "_fidPrice", "_fldPrice", "_collkeyPrice" and "_usrPrice".
        return "_fid" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java field variable name for the specified field.
     *
     * @param field
     *      The field.
     *
     * @return The Java variable name
     */
    public final static String fieldFidVarName(AdmField field)
    {
        return fieldFidVarName(field.getName());
    }

    /**
     * Returns the Java field variable name for the specified field name.
     *
     * @param fieldName
     *      The name of field.
     *
     * @return The Java variable name
     */
    public final static String fieldFldVarName(String fieldName)
    {
        return "_fld" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java field variable name for the specified field.
     *
     * @param field
     *      The field.
     *
     * @return The Java variable name
     */
    public final static String fieldFldVarName(AdmField field)
    {
        return fieldFldVarName(field.getName());
    }

    /**
     * Returns the Java field variable holding the collection key associated for the specified field name.
     *
     * @param fieldName
     *      The collection field name.
     *
     * @return The Java variable name
     */
    public final static String fieldCollectionKeyVarName(String fieldName)
    {
        return "_collkey" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java field variable holding the collection key associated for the specified field.
     *
     * @param field
     *      The collection field.
     *
     * @return The Java variable name
     */
    public final static String fieldCollectionKeyVarName(AdmField field)
    {
        return fieldCollectionKeyVarName(field.getName());
    }


    /**
     * Returns the Java field variable for the field serializer.
     *
     * @param field
     *      The field.
     *
     * @return The Java variable name
     */
    public final static String fieldSerializerVarName(AdmField field)
    {
        // The field name's first letter is lowercased rather than capitalized, so "Price" gives
        // "_priceSerializer". The deserializer and reflector names follow the same rule.
        return "_" + toFirstLetterLowercase(field.getName()) + "Serializer";
    }

    /**
     * Returns the Java field variable for the field deserializer.
     *
     * @param field
     *      The field.
     *
     * @return The Java variable name
     */
    public final static String fieldDeserializerVarName(AdmField field)
    {
        return "_" + toFirstLetterLowercase(field.getName()) + "Deserializer";
    }

    /**
     * Returns the Java field variable name for the specified field's reflector field.
     *
     * @param field
     *      The field.
     *
     * @return The reflector Java variable name
     */
    public final static String fieldReflectorVarName(AdmField field)
    {
        return "_" + toFirstLetterLowercase(field.getName()) + "Reflector";
    }

    /**
     * Returns the Java variable name for the adapter backing field.
     *
     * @param field
     *      The field.
     *
     * @return The adapter Java variable name
     */
    public final static String fieldAdapterFieldVarName(AdmField field)
    {
        return "_adp" + toFirstLetterUppercase(field.getName());
    }


    public final static String fieldIteratedValueNotificationReceiverFieldVarName(AdmField field)
    {
        return "_ivnr" + toFirstLetterUppercase(field.getName());
    }

    /**
     * Returns the Java member field variable name of a field user value.
     *
     * @param fieldName
     *      The name of the field.
     *
     * @return The Java variable name
     */
    public final static String fieldValueVarName(String fieldName)
    {
        return "_usr" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java member field variable name of a field user value.
     *
     * @param field
     *      The field.
     *
     * @return The Java variable name
     */
    public final static String fieldValueVarName(AdmField field)
    {
        return fieldValueVarName(field.getName());
    }


    /**
     * Returns the Java method name used to create a new field buffer.
     *
     * @param field
     *      The field.
     * @return The Java method name
     */
    public final static String fieldCreateFieldBufferMethodName(AdmField field)
    {
        return fieldCreateFieldBufferMethodName(field.getName());
    }


    /**
     * Returns the Java method name used to create a new field buffer.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldCreateFieldBufferMethodName(String fieldName)
    {
        return "create" + toFirstLetterUppercase(fieldName) + "FieldBuffer";
    }


    /**
     * Returns the Java method name used to get a field on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldGetterMethodName(String fieldName)
    {
        return "get" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java method name used to get a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The java method name
     */
    public final static String fieldGetterMethodName(AdmField field)
    {
        return fieldGetterMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to get a timestamp field on a entity or message.
     *
     * @param field
     *      The field.
     * @return The Java method name
     */
    public final static String fieldGetterAsTimestampMethodName(AdmField field)
    {
        // For example, "time" gives "getTimeAsTimestamp".
        return fieldGetterMethodName(field.getName())+"AsTimestamp";
    }

    /**
     * Returns the Java method name used to get a field on a entity or message to a an instance.
     *
     * @param fieldName
     *      The field name.
     * @return The Java method name
     */
    public final static String fieldGetterToMethodName(String fieldName)
    {
        // For example, "price" gives "getPriceTo".
        return fieldGetterMethodName(fieldName) + "To";
    }


    /**
     * Returns the Java method name used to get a field on a entity or message to a an instance.
     *
     * @param field
     *      The field.
     * @return The Java method name
     */
    public final static String fieldGetterToMethodName(AdmField field)
    {
        return fieldGetterToMethodName(field.getName());
    }





    /**
     * Returns the Java unsafe method name used to get a field on a entity or message.
     *
     * @param field
     *      The field.
     * @return The Java unsafe method name
     */
    public final static String fieldGetterUnsafeMethodName(AdmField field)
    {
        // For example, "price" gives "getPriceUnsafe".
        return fieldGetterMethodName(field.getName())+"Unsafe";
    }

    public final static String fieldCopyFactoryMethodName(AdmField field)
    {
        return "copy" + toFirstLetterUppercase(field.getName());
    }


    /**
     * Returns the Java method name used to getting & remove a field on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldTakerMethodName(String fieldName)
    {
        return "take" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java method name used to getting & remove a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldTakerMethodName(AdmField field)
    {
        return fieldTakerMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to set a field on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldSetterMethodName(String fieldName)
    {
        return "set" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java method name used to set a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldSetterMethodName(AdmField field)
    {
        return fieldSetterMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to add a field on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldAdderMethodName(String fieldName)
    {
        return "add" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java method name used to add a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldAdderMethodName(AdmField field)
    {
        return fieldAdderMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to add to a field on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldAdderToMethodName(String fieldName)
    {
        return "addTo" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java method name used to add to a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldAdderToMethodName(AdmField field)
    {
        return fieldAdderToMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to set a timestamp field on a entity or message.
     *
     * @param field
     *      The field.
     * @return The Java method name
     */
    public final static String fieldSetterAsTimestampMethodName(AdmField field)
    {
        return fieldSetterMethodName(field.getName())+"AsTimestamp";
    }

    /**
     * Returns the Java method name used to set a field on a entity or message to an instance.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldSetterFromMethodName(String fieldName)
    {
        // For example, "price" gives "setPriceFrom", and fieldSetterAtMethodName gives
        // "setPriceAt".
        return fieldSetterMethodName(fieldName) + "From";
    }

    /**
     * Returns the Java method name used to set a field on a entity or message to an instance.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldSetterFromMethodName(AdmField field)
    {
        return fieldSetterFromMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to set a field in a collection on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldSetterAtMethodName(String fieldName)
    {
        return fieldSetterMethodName(fieldName) + "At";
    }

    /**
     * Returns the Java method name used to set a field in a collection on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldSetterAtMethodName(AdmField field)
    {
        return fieldSetterAtMethodName(field.getName());
    }


    /**
     * Returns the Java method name used to lend a field of a message or embedded entity
     *
     * @param fieldName
     *      The field name.
     * @return The java method name
     */
    public final static String fieldLenderMethodName(String fieldName)
    {
        return "lend" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java method name used to lend a field of a message or embedded entity
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldLenderMethodName(AdmField field)
    {
        return fieldLenderMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to lend a field of a message or embedded entity to the specified instance
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldLenderToMethodName(String fieldName)
    {
        return "lendTo" + toFirstLetterUppercase(fieldName);
    }

    /**
     * Returns the Java method name used to lend a field of a message or embedded entity to the specified instance
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldLenderToMethodName(AdmField field)
    {
        return fieldLenderToMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to fluently set a field on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldFluentSetterMethodName(String fieldName)
    {
        // Differs from the field name only in the case of its first letter. For example, "Price"
        // gives "price".
        return toFirstLetterLowercase(fieldName);
    }

    /**
     * Returns the Java method name used to fluently set a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldFluentSetterMethodName(AdmField field)
    {
        return fieldFluentSetterMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to check existence of a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldCheckerMethodName(AdmField field)
    {
        return "has" + toFirstLetterUppercase(field.getName());
    }

    /**
     * Returns the Java method name used to clear the value of a field on a entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldClearerMethodName(String fieldName)
    {
        return "clear" + toFirstLetterUppercase(fieldName);
    }


    /**
     * Returns the Java method name used to clear the value of a field on a entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldClearerMethodName(AdmField field)
    {
        return fieldClearerMethodName(field.getName());
    }

    /**
     * Returns the Java method name used to add an element to the specified collection field.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldAddMethodName(AdmField field)
    {
        // Returns the same string as fieldAdderMethodName(field).
        return "add" + toFirstLetterUppercase(field.getName());
    }

    /**
     * Returns the Java method name used to serializer a field on an entity or message.
     *
     * @param fieldName
     *      The field name.
     *
     * @return The Java method name
     */
    public final static String fieldSerializerMethodName(String fieldName)
    {
        return toFirstLetterLowercase(fieldName);
    }

    /**
     * Returns the Java method name used to serialize a field on an entity or message.
     *
     * @param field
     *      The field.
     *
     * @return The Java method name
     */
    public final static String fieldSerializerMethodName(AdmField field)
    {
        // Delegates to the fluent setter name, which yields the same lowercase-first string as
        // fieldSerializerMethodName(String). Serializer and fluent setter method names therefore
        // coincide.
        return fieldFluentSetterMethodName(field.getName());
    }


    /**
     * Returns the Java method name used as a callback in the field deserializer
     *
     * @param field
     *      The field.
     *
     * @return The Java callback method name
     */
    public final static String fieldDeserializerCallbackMethodName(AdmField field)
    {
        return "handle"+toFirstLetterUppercase(field.getName());
    }


    /**
     * Returns the Java interface name that must be implemented to receive deserialization callbacks.
     *
     * @param field
     *      The field.
     *
     * @return The Java deserializer class name.
     */
    public final static String fieldDeserializerClassName(AdmField field)
    {
        // The name is capitalized, so "price" gives "PriceDeserializer", while the deserializer
        // variable is "_priceDeserializer".
        return toFirstLetterUppercase(field.getName())+"Deserializer";
    }

    /**
     * Returns the name of field that should be used implicitly if a key of the specified type is used
     *
     * @param keyType
     *      The key type.
     *
     * @return The name of the field that should be used, if any. Null if no such field should be used.
     */
    public static final String getImplicitKeyFieldNameFor(AdmType keyType)
    {
        // Only primitive key types map to an implicit field name. Every other AdmType yields null.
        if(keyType instanceof AdmPrimitive) {
            switch(((AdmPrimitive)keyType).getType()) {
            case Boolean: return "xRogBooleanKey";
            case Byte: return "xRogByteKey";
            case Char: return "xRogCharKey";
            case Double: return "xRogDoubleKey";
            case Float: return "xRogFloatKey";
            case Integer: return "xRogIntKey";
            // Must match the fallback field name used by setLongKey/getLongKey in
            // writeIRogLongMapElementMethods.
            case Long: return "xRogLongKey";
            case Short: return "xRogShortKey";
            // Must match the fallback field name used by setStringKey/getStringKey in
            // writeIRogStringMapElementMethods.
            case String: return "xRogStrKey";
            // These primitives have no implicit key field name, so callers get null just as for
            // non-primitive types.
            case Currency:
            case Date:
            case UUID:
                return null;
            }
        }
        return null;
    }

    protected final boolean generateFinalizerMethods(AdmEntity entity)
    {
        // Messages consult only generateMessageFinalizers, and all other entities consult only
        // generateStateFinalizers.
        return (
            (
                entity.isMessage() &&
                entity.getModel().getBooleanDirective("generateMessageFinalizers")
            ) ||
            (
                !entity.isMessage() &&
                entity.getModel().getBooleanDirective("generateStateFinalizers")
            )
        );
    }

    protected final boolean useIOBufferAsBackingStorage(AdmEntity entity)
    {
        // Uses the same message/state split as generateFinalizerMethods, applied to the IOBuffer
        // backing storage directives.
        return (
            (
                entity.isMessage() &&
                entity.getModel().getBooleanDirective("useIOBufferAsMessageBackingStorage")
            ) ||
            (
                !entity.isMessage() &&
                entity.getModel().getBooleanDirective("useIOBufferAsStateBackingStorage")
            )
        );
    }

    protected static final String getMemoryStatsEntityType(AdmEntity entity)
    {
        // The message check comes first, so an entity that is both a message and embedded reports
        // Message.
        return entity.isMessage() ? MemoryStats.EntityType.Message.toString() :
               entity.isEmbedded() ? MemoryStats.EntityType.EmbeddedEntity.toString()  :
               MemoryStats.EntityType.Entity.toString();
    }

    // The top 15 field ids below the maximum are treated as metadata field ids.
    protected final boolean metadataFieldId(short fieldId) {
        // The comparison is done in int arithmetic. For example, if maxFieldId() returned 1000,
        // ids 986 through 1000 count as metadata and 985 does not.
        return fieldId > (maxFieldId() - 15);
    }

    // Non-metadata field ids are shifted up by 15 for protobuf.
    protected final short protobufFieldId(short fieldId) {
        // A non-metadata id is at most maxFieldId() - 15, so the shifted value is at most
        // maxFieldId(). For example, id 1 becomes 16, while metadata ids pass through unchanged.
        return metadataFieldId(fieldId) ? fieldId : (short)(fieldId+15);
    }


    protected static final String fieldAccessorFinalModifier(AdmEntity containerType)
    {
        // The trailing space lets callers concatenate the result directly before the return type.
        // Only embedded entities configured as non-final get an empty modifier.
        return containerType.isEmbedded() && containerType.getGenerateEmbeddedEntitiesNonFinal() ? "" : "final ";
    }

    /**
     * Resolves the field that keys a collection's elements. It tries, in order: the explicitly
     * configured key field, then the element entity's key found by the key type's class, then the
     * first field in prepareFieldList order that is used as a key and whose type is an instance of
     * the key type's class. Returns null when the collection has no key type or nothing matches.
     */
    protected final AdmField keyFieldFor(AdmCollection collection)
    {
        // Without a key type the element type is never consulted.
        if(collection.getKeyType() == null) {
            return null;
        }

        AdmType keyType = collection.getKeyType();
        AdmEntity valueType = collection.getContains();

        AdmField field = collection.getKeyField();
        if(field != null) {
            return field;
        }
        field = valueType.findKey(keyType.getClass());
        if(field != null) {
            return field;
        }
        for(AdmField f : prepareFieldList(valueType)) {
            // isInstance also accepts types whose class is a subclass of the key type's class.
            if(f.isUsedAsKey() && keyType.getClass().isInstance(f.getType())) {
                return f;
            }
        }

        return null;
    }

    protected final void writeCopyMethodDeclaration(AdmEntity entity, AdmSourceCodeBuilder codeBuilder)
    {
        // Only messages get these declarations. Each one ends with a semicolon, so the output is a
        // bare method signature with its javadoc rather than an implementation.
        if((entity instanceof AdmMessage)) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    /**");
            codeBuilder.last().appendln("     * Creates a copy of this "+entity.getTemplatedJavaTypeName()+".");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * The copy copies primitive, enum and embedded entity fields into");
            codeBuilder.last().appendln("     * the returned copy. Each embedded entity field is cloned so that modifications made");
            codeBuilder.last().appendln("     * to the copy's embedded entity fields do not affect this "+entity.getTemplatedJavaTypeName()+"'s embedded entity fields.");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * The returned copy will be writeable even if this "+entity.getTemplatedJavaTypeName()+" is read only.");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * No metadata is copied except as documented {@link com.prilavia.rog.IRogCopyableNode IRogCopyableNode}.");
            codeBuilder.last().appendln("     * See {@link com.prilavia.rog.IRogCopyableNode IRogCopyableNode} for more detailed information on the semantics of this method.");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * @return A copy of this "+entity.getTemplatedJavaTypeName()+".");
            codeBuilder.last().appendln("     *");
            codeBuilder.last().appendln("     * @see IRogCopyableNode");
            codeBuilder.last().appendln("     * @see com.prilavia.sma.CopyableMessageView");
            codeBuilder.last().appendln("     */");
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    public "+entity.getTemplatedJavaTypeName()+" copy();");
            // copyInto goes in its own segment, preceded by a blank line.
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("");
            codeBuilder.last().appendln("    /**");
            codeBuilder.last().appendln("     * Copies the contents of this "+entity.getTemplatedJavaTypeName()+" into the target.");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * The copy clears the target's contents and copies primitive, enum and embedded entity fields into");
            codeBuilder.last().appendln("     * the provided copy. Each embedded entity field is cloned so that modifications made");
            codeBuilder.last().appendln("     * to the copy's embedded entity fields do not affect this "+entity.getTemplatedJavaTypeName()+"'s embedded entity fields.");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * The returned copy will be writeable even if this "+entity.getTemplatedJavaTypeName()+" is read only.");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * No metadata is copied except as documented {@link com.prilavia.rog.IRogCopyableNode IRogCopyableNode}.");
            codeBuilder.last().appendln("     * See {@link com.prilavia.rog.IRogCopyableNode IRogCopyableNode} for more detailed information on the semantics of this method.");
            codeBuilder.last().appendln("     * <p>");
            codeBuilder.last().appendln("     * @param target The target to copy into which must not be null or read only.");
            codeBuilder.last().appendln("     *");
            codeBuilder.last().appendln("     */");
            codeBuilder.last().appendln("    public void copyInto(final "+entity.getTemplatedJavaTypeName()+" target);");
        }
    }

    protected void writeIRogStringMapElementMethods(AdmEntity entity, AdmSourceCodeBuilder codeBuilder)
    {
        // Same precedence as the long variant: a declared String key field is used first, else the
        // implicit xRogStrKey field.
        AdmField keyField = entity.findKey(AdmString.class);
        if(keyField != null) {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    final public void setStringKey(final String key) {");
            codeBuilder.last().appendln("        " + fieldSetterMethodName(keyField) + "(key);");
            codeBuilder.last().appendln("    }");

            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    final public String getStringKey() {");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(keyField) + "();");
            codeBuilder.last().appendln("    }");
        }
        else {
            codeBuilder.newCodeSegment();
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    final public void setStringKey(final String key) {");
            codeBuilder.last().appendln("        " + fieldSetterMethodName("xRogStrKey") + "(key);");
            codeBuilder.last().appendln("    }");

            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    final public String getStringKey() {");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName("xRogStrKey") + "();");
            codeBuilder.last().appendln("    }");
        }
    }

    /**
     * Sorts the given list in place and returns that same list, so the list must be mutable. After
     * sorting, each field's index is set to its new 0-based position. Collections.sort is stable,
     * so fields that compare equal keep their input order. A null policy fails with a
     * NullPointerException at the switch.
     */
    public static final List<AdmField> sortFields(AdmEntity.FieldOrderingPolicy policy, List<AdmField> fields)
    {
        switch(policy) {
        case FixedLengthFirst:
            Collections.sort(fields, new Comparator<AdmField>() {
                @Override
                public final int compare(AdmField f1, AdmField f2) {
                    // Key fields always sort ahead of all others. Two key fields compare equal, so
                    // their relative order is whatever the input gave.
                    if(f1.isUsedAsKey() || f2.isUsedAsKey()) {
                        return
                            f1.isUsedAsKey() && f2.isUsedAsKey()?
                                0 :
                                f1.isUsedAsKey() ?
                                    -1 :
                                    1;
                    }

                    // Among non-key fields, reflected fields come next. Two reflected fields
                    // compare equal, so fixed length is only weighed between non-reflected fields.
                    if(f1.isReflected() || f2.isReflected()) {
                        return
                            f1.isReflected() && f2.isReflected() ?
                                0 :
                                f1.isReflected() ?
                                    -1 :
                                    1;
                    }

                    // Fixed-length fields go before variable-length ones. For example, input [str,
                    // int] with neither field keyed nor reflected becomes [int, str].
                    return
                        f1.isFixedLength() == f2.isFixedLength() ?
                            0 :
                            f1.isFixedLength() ?
                                -1 :
                                1;
                }
            });
            break;
        // The list order is left untouched, but indices are still reassigned below.
        case AsBuilt:
            System.out.println("*** AsBuilt ***");
            break;
        case ByFieldId:
            System.out.println("*** ByFieldId***");
            Collections.sort(fields, new Comparator<AdmField>() {
                @Override
                public final int compare(AdmField f1, AdmField f2) {
                    // Keys lead here too and are not ordered among themselves by id. Only non-key
                    // fields are put in ascending id order.
                    if(f1.isUsedAsKey() || f2.isUsedAsKey()) {
                        return
                            f1.isUsedAsKey() && f2.isUsedAsKey()?
                                0 :
                                f1.isUsedAsKey() ?
                                    -1 :
                                    1;
                    }
                    // Equal ids compare as 0, so fields sharing an id keep their input order.
                    final short id1 = f1.getId();
                    final short id2 = f2.getId();
                    return
                        id1 < id2 ?
                            -1 :
                            id1 > id2 ?
                                1 :
                                0;
                }
            });
            break;
        case OptimizeForSpeed:
            System.out.println("*** OptimizeForSpeed ***");
            Collections.sort(fields, new Comparator<AdmField>() {
                @Override
                public final int compare(AdmField f1, AdmField f2) {
                    if(f1.isUsedAsKey() || f2.isUsedAsKey()) {
                        return
                                f1.isUsedAsKey() && f2.isUsedAsKey()?
                                        0 :
                                        f1.isUsedAsKey() ?
                                                -1 :
                                                    1;
                    }

                    // Weights are pinned 0, fixed length 1, anything else 2. Pinning outranks
                    // length, so a pinned string sorts before an unpinned int.
                    final int weight1 = f1.isPinned() ? 0 : f1.isFixedLength() ? 1 : 2;
                    final int weight2 = f2.isPinned() ? 0 : f2.isFixedLength() ? 1 : 2;

                    return
                            weight1 < weight2 ?
                                -1 :
                                weight1 > weight2 ?
                                    1 :
                                        0;
                }
            });
            break;
        default:
            // Reached for any policy constant without a case above, so a new policy needs its own
            // case here.
            throw new IllegalStateException("unknown field ordering policy '"+policy+"'");
        }

        // Runs for every policy, including AsBuilt, so on return the indices always match list
        // positions 0..n-1.
        int i = 0;

        for(AdmField field : fields) {
            field.setIndex(i++);
        }

        return fields;
    }


    protected String getEntityArrayFieldIteratorMethodForSyncFieldBitmask(AdmField field)
    {
        // Returns a call expression, parentheses included, rather than a method name, so callers
        // can insert it directly into generated code.
        return fieldGetterMethodName(field) + "Iterator()";
    }

    protected String getEntityArrayFieldIteratorMethodForDesyncFieldBitmask(AdmField field)
    {
        // Produces the same expression as getEntityArrayFieldIteratorMethodForSyncFieldBitmask.
        return fieldGetterMethodName(field) + "Iterator()";
    }

    protected String getEntityArrayFieldIteratorMethodForSetAsReadOnly(AdmField field)
    {
        // Produces the same expression as getEntityArrayFieldIteratorMethodForSyncFieldBitmask.
        return fieldGetterMethodName(field) + "Iterator()";
    }

    protected boolean isMessageReflectorImpl(AdmEntity entity)
    {
        // Returns true for every entity; subclasses may override it.
        return true;
    }
}
