/*
 * Describes each kind of primitive value as a constant of the nested Type enum, and turns each
 * constant into the type names and iterator type names that other code emits as text. Each
 * constant has a serialized length, and some also have a raw value type name and its
 * implementation class name. The templated methods wrap fully qualified names in "%{...}" markers,
 * while the raw methods leave out type arguments. The outer class holds one Type, set in the
 * constructor, and passes most name queries on to it. toPrimitiveType maps a Type, or its constant
 * name, to a new concrete subclass instance.
 */
package com.prilavia.adm;

abstract public class AdmPrimitive extends AdmType
{
	static public enum Type
	{
		Byte(1),
		Short(2),
		Integer(4),
		Long(8),
		Float(4),
		Double(8),
		Boolean(1),
		
		/**
		 * String and UUID are the only constants that name a raw value type, so hasRawValue is
		 * true for just these two. String's serialized length is 0.
		 */
		String("com.prilavia.lang.XString", "com.prilavia.lang.XString", 0),
		Date(8),
		Char(2),
		Currency(3),
		UUID("com.prilavia.raw.RawUUID", "com.prilavia.raw.impl.RawUUIDImpl", 16);
		
		
		
		/**
		 * These stay null for every constant built through the int-only constructor, and so do the
		 * two simple names derived from them.
		 */
		private final String rawValueTypeName;
		private final String rawValueTypeImplName;
		private final String rawValueTypeSimpleName;
		private final String rawValueTypeImplSimpleName;
		private final int serializedLength;
		
		private Type (int serializedLength) {
			this(null, null, serializedLength);
		}
		/**
		 * Simple names are the text after the last dot, so "com.prilavia.raw.impl.RawUUIDImpl" gives
		 * "RawUUIDImpl". A name without a dot is kept whole.
		 */
		Type(String rawValueTypeName, String rawValueTypeImplName, int serializedLength)
    {
			this.rawValueTypeName = rawValueTypeName;
			this.rawValueTypeImplName = rawValueTypeImplName;
			if (rawValueTypeName != null)
				this.rawValueTypeSimpleName = rawValueTypeName.substring(rawValueTypeName.lastIndexOf(".") + 1);
			else 
				this.rawValueTypeSimpleName = null;
			if (rawValueTypeImplName != null)
				this.rawValueTypeImplSimpleName = rawValueTypeImplName.substring(rawValueTypeImplName.lastIndexOf(".") + 1);
			else 
				this.rawValueTypeImplSimpleName = null;
			this.serializedLength = serializedLength;
    }
		
		public int getSerializedLength() {
			return serializedLength;
		}

		/**
		 * Constants not listed here fall through to "java.lang." plus the constant name, so
		 * Integer gives "java.lang.Integer" and String gives "java.lang.String". This only works
		 * because those constant names match java.lang classes, and renaming one changes the
		 * output.
		 */
		public String getJavaTypeName()
		{
			if (this == Char) return "java.lang.Character";
			if (this == Date) return "java.util.Date";
			if (this == Currency) return "java.util.Currency";
			if (this == UUID) return "java.util.UUID";
			return "java.lang." + name();
		}

		/**
		 * Only the eight constants with a Java keyword type map to that keyword. The rest return
		 * their full class name, so Date gives "java.util.Date".
		 */
		public String getPrimitiveTypeName()
		{
			switch (this)
			{
				case Boolean:
					return "boolean";
				case Byte:
					return "byte";
				case Char:
					return "char";
				case Double:
					return "double";
				case Float:
					return "float";
				case Integer:
					return "int";
				case Long:
					return "long";
				case Short:
					return "short";
				default:
					return getJavaTypeName();
			}
		}
		

		
		
		/**
		 * Keyword types are returned bare, because "%{...}" only wraps class names. For example,
		 * Currency gives "%{java.util.Currency}" while Integer gives "int".
		 */
		public String getTemplatedPrimitiveTypeName()
		{
			switch (this)
			{
				case Boolean:
				case Byte:
				case Char:
				case Double:
				case Float:
				case Integer:
				case Long:
				case Short:
					return getPrimitiveTypeName();
						
				default:
					return "%{" + getJavaTypeName() + "}";
			}
		}

		/**
		 * Every constant without a dedicated iterator gets the generic iterator with its Java type
		 * as the argument, so String gives "com.prilavia.lang.XIterator<java.lang.String>".
		 */
		public String getXIteratorType()
		{
			switch (this)
			{
				case Boolean:
					return "com.prilavia.lang.XBooleanIterator";
				case Byte:
					return "com.prilavia.lang.XByteIterator";
				case Char:
					return "com.prilavia.lang.XCharIterator";
				case Double:
					return "com.prilavia.lang.XDoubleIterator";
				case Float:
					return "com.prilavia.lang.XFloatIterator";
				case Integer:
					return "com.prilavia.lang.XIntIterator";
				case Long:
					return "com.prilavia.lang.XLongIterator";
				case Short:
					return "com.prilavia.lang.XShortIterator";
				default:
				return "com.prilavia.lang.XIterator<" + getJavaTypeName() + ">";
			}
		}
		
		public String getTemplatedXIteratorType()
		{
			switch (this)
			{
				case Boolean:
				case Byte:
				case Char:
				case Double:
				case Float:
				case Integer:
				case Long:
				case Short:
					// The whole dedicated iterator name is wrapped, for example
					// "%{com.prilavia.lang.XIntIterator}".
					return "%{"+ getXIteratorType() + "}";
				default:
				// Both the iterator and its type argument are wrapped, so UUID gives
				// "%{com.prilavia.lang.XIterator}<%{java.util.UUID}>".
				return "%{com.prilavia.lang.XIterator}<%{" + getJavaTypeName() + "}>";
			}
		}


		/**
		 * Same mapping as getXIteratorType, except that the default case drops the type argument.
		 */
		public String getXIteratorTypeRaw()
		{
			switch (this)
			{
				case Boolean:
					return "com.prilavia.lang.XBooleanIterator";
				case Byte:
					return "com.prilavia.lang.XByteIterator";
				case Char:
					return "com.prilavia.lang.XCharIterator";
				case Double:
					return "com.prilavia.lang.XDoubleIterator";
				case Float:
					return "com.prilavia.lang.XFloatIterator";
				case Integer:
					return "com.prilavia.lang.XIntIterator";
				case Long:
					return "com.prilavia.lang.XLongIterator";
				case Short:
					return "com.prilavia.lang.XShortIterator";
				default:
					return "com.prilavia.lang.XIterator";
			}
		}

		/**
		 * Only Date and String get their own iterators here. Currency still goes through
		 * getXIteratorType and gives "com.prilavia.lang.XIterator<java.util.Currency>".
		 */
		public String getSpecificXIteratorType()
		{
			switch (this)
			{
					case Date:
						return "com.prilavia.lang.XDateIterator";
					case String:
						return "com.prilavia.lang.XStringIterator";
					default:
						return getXIteratorType();
			}
		}
		
		/**
		 * Date gives "%{com.prilavia.lang.XDateIterator}". The other constants use the templated
		 * generic form.
		 */
		public String getTemplatedSpecificXIteratorType()
		{
			switch (this)
			{
					case Date:
					case String:
						return "%{" + getSpecificXIteratorType() + "}";
					default:
						return getTemplatedXIteratorType();
			}
		}

		public String getSpecificXIteratorTypeRaw()
		{
			switch (this)
			{
					case Date:
						return "com.prilavia.lang.XDateIterator";
					case String:
						return "com.prilavia.lang.XStringIterator";
					default:
						return getXIteratorTypeRaw();
			}
		}
		
		/**
		 * Unlike getXIteratorType, this switch also has dedicated array iterators for Date and
		 * String, so only Currency and UUID reach the generic default.
		 */
		public String getXArrayIteratorType()
		{
			switch (this)
			{
				case Boolean:
					return "com.prilavia.lang.XBooleanArrayIterator";
				case Byte:
					return "com.prilavia.lang.XByteArrayIterator";
				case Char:
					return "com.prilavia.lang.XCharArrayIterator";
				case Double:
					return "com.prilavia.lang.XDoubleArrayIterator";
				case Float:
					return "com.prilavia.lang.XFloatArrayIterator";
				case Integer:
					return "com.prilavia.lang.XIntArrayIterator";
				case Long:
					return "com.prilavia.lang.XLongArrayIterator";
				case Short:
					return "com.prilavia.lang.XShortArrayIterator";
				case Date:
					return "com.prilavia.lang.XDateArrayIterator";
				case String:
					return "com.prilavia.lang.XStringArrayIterator";
					
				default:
					return "com.prilavia.lang.XArrayIterator<" + getJavaTypeName() + ">";
			}
		}
		
		public String getTemplatedXArrayIteratorType()
		{
			switch (this)
			{
				case Boolean:
				case Byte:
				case Char:
				case Double:
				case Float:
				case Integer:
				case Long:
				case Short:
				case Date:
				case String:
					// The ten constants with a dedicated array iterator are wrapped as one name.
					return "%{"+ getXArrayIteratorType() + "}";
				default:
					return "%{com.prilavia.lang.XArrayIterator}<%{" + getJavaTypeName() + "}>";
			}
		}
		
		public String getXArrayIteratorTypeRaw()
		{
			switch (this)
			{
				case Boolean:
					return "com.prilavia.lang.XBooleanArrayIterator";
				case Byte:
					return "com.prilavia.lang.XByteArrayIterator";
				case Char:
					return "com.prilavia.lang.XCharArrayIterator";
				case Double:
					return "com.prilavia.lang.XDoubleArrayIterator";
				case Float:
					return "com.prilavia.lang.XFloatArrayIterator";
				case Integer:
					return "com.prilavia.lang.XIntArrayIterator";
				case Long:
					return "com.prilavia.lang.XLongArrayIterator";
				case Short:
					return "com.prilavia.lang.XShortArrayIterator";
				case Date:
					return "com.prilavia.lang.XDateArrayIterator";
				case String:
					return "com.prilavia.lang.XStringArrayIterator";
				default:
					return "com.prilavia.lang.XArrayIterator";
			}
		}

		// Flags
		public final boolean hasRawValue() { return this.rawValueTypeName != null; }
		public final String getRawValueType() { return this.rawValueTypeName; }
		public final String getRawValueTypeImpl() { return this.rawValueTypeImplName; }
		public final String getRawValueTypeSimpleName() { return this.rawValueTypeSimpleName; }
		public final String getRawValueTypeImplSimpleName() { return this.rawValueTypeImplSimpleName; }
	}

	/**
	 * Set once in the constructor and non-null from then on. Every switch below depends on it.
	 */
	private final Type type;
	
	protected AdmPrimitive(String name, Type type)
	{
		// A null name falls back to the constant's name, so an AdmInteger created without a name
		// is called "Integer".
		super(null, name != null ? name : type.toString());
		if (type == null) throw new IllegalArgumentException("type cannot be null");
		this.type = type;
	}

	/**
	 * Type.valueOf is case-sensitive and matches the constant names exactly. Because any exception
	 * is caught, "integer", an unknown name or a null name all return null instead of throwing.
	 */
	public final static AdmPrimitive toPrimitiveType(String typeName)
	{
		try
		{
			return toPrimitiveType(Type.valueOf(typeName));
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Each call returns a new instance. The trailing throw is reached only by a constant that has
	 * no case here, and a null type fails inside the switch with a NullPointerException.
	 */
	public final static AdmPrimitive toPrimitiveType(Type type)
	{
		switch (type)
		{
			case Boolean:
				return new AdmBoolean();
			case Byte:
				return new AdmByte();
			case Char:
				return new AdmChar();
			case Double:
				return new AdmDouble();
			case Float:
				return new AdmFloat();
			case Integer:
				return new AdmInteger();
			case Long:
				return new AdmLong();
			case Short:
				return new AdmShort();
			case Currency:
				return new AdmCurrency();
			case UUID:
				return new AdmUUID();
			case Date:
				return new AdmDate();
			case String:
				return new AdmString();
		}
		throw new IllegalArgumentException("unknown primitive type '" + type + "'");
	}
	
	public final Type getType()
	{
		return type;
	}

	/**
	 * The eight keyword-backed types cannot hold null, while Currency, UUID, Date and String can.
	 * A newly added constant with no case here reaches the throw.
	 */
	public final boolean isNullable()
	{
		switch (type)
		{
			case Boolean:
			case Byte:
			case Char:
			case Double:
			case Float:
			case Integer:
			case Long:
			case Short:
				return false;

			case Currency:
			case UUID:
			case Date:
			case String:
				return true;
		}
		throw new IllegalArgumentException("unknown primitive type '" + type + "'");
	}

	/**
	 * The literals follow isNullable: nullable types default to "null" and the others to a zero
	 * literal. Char also gets "0", the numeric zero, not a quoted character.
	 */
	public final String getDefaultValueLiteral()
	{
		switch (type)
		{
			case Boolean:
				return "false";
			case Byte:
				return "0";
			case Char:
				return "0";
			case Double:
				return "0";
			case Float:
				return "0";
			case Integer:
				return "0";
			case Long:
				return "0";
			case Short:
				return "0";
			case Currency:
				return "null";
			case UUID:
				return "null";
			case Date:
				return "null";
			case String:
				return "null";
		}
		throw new IllegalArgumentException("unknown primitive type '" + type + "'");
	}

	@Override
	public String getJavaTypeName() 
	{
		return type.getJavaTypeName();
	}

	@Override
	public String getTemplatedJavaTypeName() 
	{
		// This wraps even keyword-backed types, so Integer gives "%{java.lang.Integer}".
		// getTemplatedPrimitiveTypeName would give "int" for the same type.
		return "%{" + getJavaTypeName() + "}";
	}
	
	@Override
	public String getPrimitiveTypeName() {
		return type.getPrimitiveTypeName();
	}
	
	
	
	@Override
	public String getTemplatedPrimitiveTypeName() {
		return type.getTemplatedPrimitiveTypeName();
	}

	/**
	 * True for exactly the eight types that isNullable reports as non-nullable. Every other
	 * constant drops out of the switch and returns false.
	 */
	public boolean isWrappedPrimitive() {
		switch (type)
		{
			case Boolean:
			case Byte:
			case Char:
			case Double:
			case Float:
			case Integer:
			case Long:
			case Short:
				return true;
		}
		return false;
	}
}
