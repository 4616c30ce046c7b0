/*
 * Maps an element type to a primitive-array declaration and gives the type names that generators
 * print for it. toPrimitiveArrayType picks the concrete subclass for each type. The name methods
 * switch on the stored type: the eight Java primitive kinds get native array names, and the other
 * types fall back to the declared name or the element type's templated name.
 */
package com.prilavia.adm;

import com.prilavia.adm.AdmPrimitive.Type;

/**
 * Contains information about a adm primitive declaration.
 * 
 */
public abstract class AdmPrimitiveArray extends AdmArray {

    private final Type type;

    protected AdmPrimitiveArray(String id, Type type) {
        super(null, id);
        this.type = type;
    }

    /**
     * Retrieves the element type for this array.
     * 
     * @return array component type.
     */
    @Override
    public final AdmType getComponentType() {
        // The component type is derived from the stored element type on each call rather than kept
        // in a field of its own.
        return AdmPrimitive.toPrimitiveType(type);
    }

    /**
     * Converts the AdmPrimitive.Type into an AdmPrimitiveArray instance.
     * 
     * @param type
     *            The type to convert. Cannot be null.
     * @return An AdmPrimitiveArray expression instance corresponding to the given type.
     */
    @SuppressWarnings("incomplete-switch")
    public final static AdmPrimitiveArray toPrimitiveArrayType(Type type) {
        // A type with no case here falls through to the exception below, and a null type throws
        // NullPointerException at the switch itself.
        switch (type) {
            case Byte:
                return new AdmByteArray();
            case Short:
                return new AdmShortArray();
            case Integer:
                return new AdmIntegerArray();
            case Long:
                return new AdmLongArray();
            case Float:
                return new AdmFloatArray();
            case Double:
                return new AdmDoubleArray();
            case Boolean:
                return new AdmBooleanArray();
            case String:
                return new AdmStringArray();
            case Char:
                return new AdmCharArray();
            case Date:
                return new AdmDateArray();
            case Currency:
                return new AdmCurrencyArray();
            case UUID:
                return new AdmUUIDArray();

        }
        throw new IllegalArgumentException("unknown primitive type '" + type + "'");
    }

    /**
     * @return the type
     */
    public final Type getType() {
        return type;
    }

    @Override
    public String getJavaTypeName() {
        // Char is the only type renamed here, because its boxed class is Character rather than
        // Char.
        if (type == Type.Char) {
            return "Character[]";
        }
        return getName();
    }

    @Override
    public String getPrimitiveTypeName() {
        switch (type) {
            case Byte:
                return "byte[]";
            case Short:
                return "short[]";
            case Integer:
                return "int[]";
            case Long:
                return "long[]";
            case Float:
                return "float[]";
            case Double:
                return "double[]";
            case Boolean:
                return "boolean[]";
            case Char:
                return "char[]";
            default:
                // Types with no native Java array, such as String, Date, Currency and UUID, use
                // getJavaTypeName, which returns getName().
                return getJavaTypeName();
        }
    }

    @Override
    public String getTemplatedPrimitiveTypeName() {
        switch (type) {
            case Byte:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Boolean:
            case Char:
                return getPrimitiveTypeName();
            default:
                // For the other types the element type's templated name gets "[]" appended. For
                // String that gives its templated name plus "[]".
                return type.getTemplatedPrimitiveTypeName() + "[]";
        }
    }
    
    /**
     * Returns true for exactly the eight types that getPrimitiveTypeName maps to a native Java
     * array.
     */
    public boolean isWrappedPrimitive() {
        switch (type) {
            case Byte:
            case Short:
            case Integer:
            case Long:
            case Float:
            case Double:
            case Boolean:
            case Char:
                return true;
            default:
                return false;
        }
    }
}
