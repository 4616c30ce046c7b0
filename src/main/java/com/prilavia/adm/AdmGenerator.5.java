package com.prilavia.adm;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generates Java source text for ADM entities: field reflectors, their lookup map and the
 * reflection-based accessors that use it. Types in the emitted text are written as %{qualified
 * name} tokens, not bare names.
 */
public class AdmGenerator {

	/**
	 * Write a field reflector for the supplied field
	 * 
	 * @param e The entity to write the reflector for
	 * @param f The field to write a reflector for
	 * @param codeBuilder The code builder to write to
	 */
	private final void writeFieldReflector(
	    AdmEntity e, 
	    AdmField f, 
	    AdmSourceCodeBuilder codeBuilder 
	) {
		final String entityType = e.getTemplatedJavaTypeName();
		
		String fieldPrimitiveType;
		
		// fieldPrimitiveType is the return type of the emitted getResolvedFieldValue, not the
		// field's declared type. Strings resolve to an XString, Dates to a long, and enumerations
		// and embedded entities keep their own type.
		if(f.getType() instanceof AdmPrimitive) {
			final AdmPrimitive.Type primitiveType = ((AdmPrimitive)f.getType()).getType();
			
			switch(primitiveType) {
			case Boolean:
			case Byte:
			case Char:
			case Double:
			case Float:
			case Integer:
			case Long:
			case Short:
				fieldPrimitiveType = f.getType().getPrimitiveTypeName();
				break;
				
			case String:
				fieldPrimitiveType = "%{com.prilavia.lang.XString}";
				break;
				
			case UUID:
			case Currency:
				throw new IllegalArgumentException("Unsupported primitive field type ['" + primitiveType + "]");
										
			case Date:
				fieldPrimitiveType = "long";
				break;
				
			default:
				throw new IllegalArgumentException("Unknown primitive field type ['" + primitiveType + "]");
			}			
		}
		else if(f.getType() instanceof AdmEnumeration) {
			fieldPrimitiveType = f.getType().getTemplatedJavaTypeName();
		}
		else if(f.getType() instanceof AdmEntity && ((AdmEntity)f.getType()).isEmbedded()) {
			fieldPrimitiveType = f.getType().getTemplatedJavaTypeName();
		}
		else {
			throw new IllegalArgumentException("Field of type '" + f.getType().getName() + " is not supported for reflection");			
		}
		
		final String fieldType = f.getType().getTemplatedJavaTypeName();
		// This builds a quoted Java string literal for the emitted source. For example, a field
		// named "Price" gives "\"price\"", and that literal is passed twice to the reflector
		// constructor.
		final String fieldPath = "\"" + AdmGenerator.toFirstLetterLowercase(f.getName()) + "\"";	
		
		// If this class is transactional, then use transactional field, 
		// Otherwise use non-transactional  
		if(!e.isEmbedded() && e.isTransactional()) {
			final String rogFieldType = "%{com.prilavia.rog.impl.RogTransactionalField}<" + entityType + ", " + fieldType +">";

			codeBuilder.newCodeSegment();
			codeBuilder.last().appendln(
			    "    final private static " + rogFieldType 
			  + " " + fieldReflectorVarName(f) 
			  + " = new " + rogFieldType + "(" 
			    + fieldFidVarName(f) + ", " + fieldPath + ", " 
			    + entityType + ".class, "
			    + fieldPath + ", "
			    + fieldType + ".class, "
			    + "null"
				+ ") {"
			 );			
		}
		else {
			final String rogFieldType = "%{com.prilavia.rog.impl.RogNonTransactionalField}<" + entityType + ", " + fieldType +">";

			codeBuilder.newCodeSegment();
			codeBuilder.last().appendln(
                "    final private static " + rogFieldType 
              + " " + fieldReflectorVarName(f) 
              + " = new " + rogFieldType + "(" 
                + fieldPath + ", " 
                + entityType + ".class, "
                + fieldPath + ", "
                + fieldType + ".class, "
                + "null"
                + ") {"
             );			
		}		
		
		// The emitted anonymous reflector subclass declares its own serialVersionUID.
		codeBuilder.last().appendln("        final private static long serialVersionUID = 1L;");
		
		// Add field value resolution infrastructure
		writeReflectorFieldValueResolutionSupportVariablesAndMethods(e, f, codeBuilder);
	
		// Append resolve value method
		codeBuilder.last().appendln("");
		codeBuilder.last().appendln(
			  "        final private boolean resolveFieldValue(final " + entityType + " node) {"	
		);		
		// An empty string is passed as the extra argument for both resolve helpers; the emitted
		// bodies are written straight into the method braces opened above.
		writeReflectorFieldResolveFieldValueMethodImpl(e, f, codeBuilder, "");
        codeBuilder.last().appendln(
              "        }"  
        );
		
		// Append resolved field value get method
        codeBuilder.last().appendln("");
		codeBuilder.last().appendln(
			  "        final private " + fieldPrimitiveType + " getResolvedFieldValue(final " + entityType + " node) {"	
		);				
		writeReflectorFieldGetResolvedFieldValueMethodImpl(e, f, codeBuilder, "");
        codeBuilder.last().appendln(
              "        }"
        );
		
		// Append set method
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln(
			  "        final public void setValue(final " + entityType + " node, final " + fieldType + " value) {"	
		);				
		writeReflectorFieldSetValueMethodImpl(e, f, codeBuilder);
        codeBuilder.last().appendln("        }");
		
		// Append has value check
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        @Override");
		// The emitted hasValue, getValue and appendValueTo override the base reflector and take
		// the declared field type, not the resolved type.
		codeBuilder.last().appendln("        final public boolean hasValue(final " + entityType + " node) {");			
		writeReflectorFieldHasValueMethodImpl(e, f, codeBuilder);
        codeBuilder.last().appendln("        }");	
		
		// Append value get
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln(
			  "        final public " + fieldType + " getValue(final " + entityType + " node) {"	
		);		
		writeReflectorFieldGetValueMethodImpl(e, f, codeBuilder);
        codeBuilder.last().appendln(
              "        }"
        );		
		
		// Append value append
        codeBuilder.last().appendln("");        
        codeBuilder.last().appendln("        @Override");
		codeBuilder.last().appendln(
			  "        final public boolean appendValueTo(final " + entityType + " node, final %{com.prilavia.lang.XString} target) {"	
		);		
		writeReflectorFieldAppendValueToMethodImpl(e, f, codeBuilder);
        codeBuilder.last().appendln(
          "        }"
        );			
		// This closes both the anonymous subclass and the static field initializer statement
		// opened by the constructor call.
		codeBuilder.last().appendln("    };");		
	}	
	
	/**
	 * Write field reflectors.
	 * 
	 * @param e The entity
	 * @param blocks The blocks
	 * @param fields The fields to write out
	 * @param codeBuilder The code builder to write to
	 */
	protected final void writeFieldReflectorDeclarations(
	    AdmEntity e, 
	    Map<Short, AdmFieldBlock> blocks, 
	    List<AdmField> fields,
	    AdmSourceCodeBuilder codeBuilder 
	) {
		// The count decides whether reflectors and the populating static block are emitted at all,
		// and it is also the initial HashMap capacity.
		final int reflectableFieldCount = getReflectableFieldCount(e, blocks, fields);		
		final String entityType = e.getTemplatedJavaTypeName();
		
		codeBuilder.last().appendln("    // ----- field reflectors -----");		
		if(reflectableFieldCount > 0) {
			// First write reflector classes
			if(blocks != null) {
				final Iterator<AdmFieldBlock> blockIterator = blocks.values().iterator();
				while(blockIterator.hasNext()) {
					final AdmFieldBlock block = blockIterator.next();
					
					final Iterator<AdmField> blockFieldIterator = block.fields().iterator();
					while(blockFieldIterator.hasNext()) {
						final AdmField f = blockFieldIterator.next();
						if(f.isReflectable()) {
							writeReflectorFieldValueResolutionSupportClasses(e, block, f, codeBuilder);
							writeFieldReflector(e, f, codeBuilder);
						}
					}
				}
			}
			
			// fields must not be null once the reflectable count is above zero.
			Iterator<AdmField> fieldIterator = fields.iterator();
			while(fieldIterator.hasNext()) {
				final AdmField f = fieldIterator.next();
				if(f.isReflectable()) {			
					writeReflectorFieldValueResolutionSupportClasses(e, null, f, codeBuilder);
					writeFieldReflector(e, f, codeBuilder);
				}
			}		
			
			// Now put them in a hashmap
			codeBuilder.newCodeSegment();
			codeBuilder.last().appendln(
			    "    final private static %{java.util.HashMap}<String, %{com.prilavia.rog.IRogFieldReflector}<" + entityType +", ?>> _fieldReflectors = new %{java.util.HashMap}<String, %{com.prilavia.rog.IRogFieldReflector}<"
			    + entityType +", ?>>(" + reflectableFieldCount + ");"
			);			
	        codeBuilder.last().appendln("    static {");
			// Only the top-level fields are put in the map. Reflectors written for block fields
			// above get a static field but no map entry, so name lookups through _fieldReflectors
			// cannot reach them.
			fieldIterator = fields.iterator();
			while(fieldIterator.hasNext()) {
				final AdmField f = fieldIterator.next();
				if(f.isReflectable()) {	
		            codeBuilder.newCodeSegment();
					// Each reflector is registered under two keys, first letter uppercased and
					// first letter lowercased, so a field named "price" is found as both "Price"
					// and "price". If the first character has no case, both keys are equal and the
					// second put just replaces the first.
					codeBuilder.last().appendln("        _fieldReflectors.put(\"" + AdmGenerator.toFirstLetterUppercase(f.getName()) + "\", " + fieldReflectorVarName(f) + ");");
                    codeBuilder.last().appendln("        _fieldReflectors.put(\"" + AdmGenerator.toFirstLetterLowercase(f.getName()) + "\", " + fieldReflectorVarName(f) + ");");
				}
			}	        
	        codeBuilder.last().appendln("    }");
		}
		else {
			// With no reflectable fields, the empty map is still declared, because the emitted
			// accessors and MessageReflector methods always refer to _fieldReflectors.
			codeBuilder.last().appendln(
				    "    final private static %{java.util.HashMap}<String, %{com.prilavia.rog.IRogFieldReflector}<" + entityType +", ?>> _fieldReflectors = new %{java.util.HashMap}<String, %{com.prilavia.rog.IRogFieldReflector}<"
				    + entityType +", ?>>(" + reflectableFieldCount + ");"
	        );	        	
		}

        codeBuilder.last().appendln("    // ----- field reflectors -----");
	}
	
	/**
	 * Write field reflector accessor code.
	 * 
	 * @param e The entity
	 * @param codeBuilder The code builder to write to
	 */
	protected final void writeFieldReflectorGetters(
	    AdmEntity e, 
	    AdmSourceCodeBuilder codeBuilder
	) {
	    codeBuilder.newCodeSegment();
	    codeBuilder.last().appendln("    // ----- field reflector accessors -----");
        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * Get a field reflector.");
        codeBuilder.last().appendln("     *");
        codeBuilder.last().appendln("     * @param name The name of the field ('.' delimited for nested fields)");
        codeBuilder.last().appendln("     *");
        codeBuilder.last().appendln("     * @return The reflectable field reflector for the field of the supplied name or null if no reflectable field of the supplied name exists");
        codeBuilder.last().appendln("     */");
        // The emitted lookup returns null for an unknown name and throws for a null name. The
        // result is an unchecked cast to the caller's T.
        codeBuilder.last().appendln("    final public static <T> %{com.prilavia.rog.IRogFieldReflector}<" + e.getTemplatedJavaTypeName() + ", T> getFieldReflector(final String name) {");
        codeBuilder.last().appendln("        if (name == null) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"name cannot be null\");");
        codeBuilder.last().appendln("        }");
        // The generator source holds "\\\\." so the emitted source holds "\\.", which String.split
        // reads as the regex for a literal dot. A bare "." would match every character, so a name
        // like "a.b" would split into nothing useful instead of {"a", "b"}.
        codeBuilder.last().appendln("        return getFieldReflector(name.split(\"\\\\.\"));");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    /**");
        codeBuilder.last().appendln("     * Get a field reflector.");
        codeBuilder.last().appendln("     *");
        codeBuilder.last().appendln("     * @param pathComponents The path to the field whose reflector is to be returned");
        codeBuilder.last().appendln("     *");
        codeBuilder.last().appendln("     * @return The reflectable field reflector for the field of the supplied path or null if no reflectable field of the supplied name exists");
        codeBuilder.last().appendln("     */");
        codeBuilder.last().appendln("    final public static <T> %{com.prilavia.rog.IRogFieldReflector}<" + e.getTemplatedJavaTypeName() + ", T> getFieldReflector(final String[] pathComponents) {");
        codeBuilder.last().appendln("        if (pathComponents == null || pathComponents.length == 0) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"pathComponents cannot be null or 0 length\");");
        codeBuilder.last().appendln("        }");
        // Nested paths are rejected here, while the MessageReflector methods below resolve them
        // through UtlReflection.
        codeBuilder.last().appendln("        if (pathComponents.length != 1) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"fetching of reflectable field accessors for nested fields is currently not supported\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return (%{com.prilavia.rog.IRogFieldReflector}<" + e.getTemplatedJavaTypeName() + ", T>)_fieldReflectors.get(pathComponents[0]);");
        codeBuilder.last().appendln("    }");        
        codeBuilder.last().appendln("    // ----- field reflector accessors -----");
	}
	
	/**
	 * Write implemented IdxMappable methods.
	 * 
	 * @param e The entity to write methods for.
	 * @param codeBuilder The code builder to write to
	 */
	protected final void writeImplementedIdxMappableMethods(
	    AdmEntity e,
	    AdmSourceCodeBuilder codeBuilder 
	) {
	    codeBuilder.newCodeSegment();
	    codeBuilder.last().appendln("    // ----- IdxMappable methods -----");
	    codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public Object getQueryFieldValue(final String name) {");
        codeBuilder.last().appendln("        if (name == null) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"name cannot be null\");");
        codeBuilder.last().appendln("        }");
        // The emitted getQueryFieldValue returns null both for an unknown name and for a known
        // field whose value is null.
        codeBuilder.last().appendln("        final %{com.prilavia.rog.IRogFieldReflector}<" + e.getTemplatedJavaTypeName() + ", ?> reflector = _fieldReflectors.get(name);");
        codeBuilder.last().appendln("        if (reflector != null) {");
        codeBuilder.last().appendln("            return reflector.getValue(this);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");	    
	    codeBuilder.last().appendln("    // ----- IdxMappable methods -----");
	}
	
    /**
     * Writes the declaration of the read only field.
     * 
     * @param e The entity
     * @param codeBuilder The code builder to write to
     */
    protected final void writeReadOnlyFieldDeclaration(
        AdmEntity e,
        AdmSourceCodeBuilder codeBuilder 
    ) {
        codeBuilder.last().appendln("    // ----- read only field -----");
        codeBuilder.last().appendln("    private boolean readOnly;");
        codeBuilder.last().appendln("    // ----- read only field -----");
    }	
	
    /**
     * Write MessageReflector methods.
     * 
     * @param e The entity
     * @param fields The fields
     * @param codeBuilder The code builder to write to
     */
	protected final void writeRogMessageReflectorMethods(
	    AdmEntity e, 
	    List<AdmField> fields,
        AdmSourceCodeBuilder codeBuilder 
	) {
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    // ----- MessageReflector methods -----");
        codeBuilder.last().appendln("    @Override");
        // The emitted reflector always reports that no sync is needed.
        codeBuilder.last().appendln("    public boolean needsSync() {");
        codeBuilder.last().appendln("        return false;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public boolean fieldExists(final Object message, final String name) {");
        codeBuilder.last().appendln("        if (name == null) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"name cannot be null\");");
        codeBuilder.last().appendln("        }");
        // Names with no reflector, including dotted nested paths, still count as existing if
        // UtlReflection finds the path on the message.
        codeBuilder.last().appendln("        return _fieldReflectors.containsKey(name) || %{com.prilavia.util.UtlReflection}.hasPath(message, name);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public boolean isFieldReflectable(final Object message, final String name) {");
        codeBuilder.last().appendln("        if (name == null) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"name cannot be null\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (_fieldReflectors.containsKey(name)) {");
        codeBuilder.last().appendln("            return true;");
        codeBuilder.last().appendln("        }");
        // This is the reflection fallback: an unresolvable name or an array type is not
        // reflectable. Enums, primitives, Date, Currency, String and any XString subtype are
        // reflectable.
        codeBuilder.last().appendln("        Class<?> c = %{com.prilavia.util.UtlReflection}.getUnwrappedReturnType(message.getClass(), name);");
        codeBuilder.last().appendln("        if (c == null || c.isArray()) {");
        codeBuilder.last().appendln("             return false;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        if (c.isEnum() || c.isPrimitive()) {");
        codeBuilder.last().appendln("            return true;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        if (c == %{java.util.Date}.class || c == %{java.util.Currency}.class || c == String.class || %{com.prilavia.lang.XString}.class.isAssignableFrom(c)) {");
        codeBuilder.last().appendln("            return true;"); 
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        return false;");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public String getFieldValueAsString(final Object message, final String name) {");
        codeBuilder.last().appendln("        if (name == null) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"name cannot be null\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        ");
        codeBuilder.last().appendln("        return getFieldValueAsString(message, name.split(\"\\\\.\"));");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public String getFieldValueAsString(final Object message, final String [] pathComponents) {");
        codeBuilder.last().appendln("        if (pathComponents == null || pathComponents.length == 0) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"pathComponents cannot be null or 0 length\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (pathComponents.length != 1) {");
        // Multi-component paths skip the reflector map and are read by reflection, starting at
        // component 0. A null property gives a null result rather than the string "null".
        codeBuilder.last().appendln("            final Object object = %{com.prilavia.util.UtlReflection}.getProperty(this, 0, pathComponents);");
        codeBuilder.last().appendln("            return object == null ? null : String.valueOf(object);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        ");
        codeBuilder.last().appendln("        final %{com.prilavia.rog.IRogFieldReflector}<" + e.getTemplatedJavaTypeName() + ", ?> reflector = _fieldReflectors.get(pathComponents[0]);");
        codeBuilder.last().appendln("        if (reflector != null) {");
        codeBuilder.last().appendln("            final Object val = reflector.getValue(this);");
        // A known field holding null yields null, the same result as an unknown name.
        codeBuilder.last().appendln("            if (val != null) {");
        codeBuilder.last().appendln("                return val.toString();");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                return null;");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }");    
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;"); 
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @SuppressWarnings(\"unchecked\")");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public %{com.prilavia.lang.XString} getFieldValueAsRawString(final Object message, final String name) {");
        codeBuilder.last().appendln("        if (name == null) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"name cannot be null\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        ");
        codeBuilder.last().appendln("        return getFieldValueAsRawString(message, name.split(\"\\\\.\"));");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @SuppressWarnings(\"unchecked\")");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public %{com.prilavia.lang.XString} getFieldValueAsRawString(final Object message, final String [] pathComponents) {");
        codeBuilder.last().appendln("        if (pathComponents == null || pathComponents.length == 0) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"pathComponents cannot be null or 0 length\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (pathComponents.length != 1) {");
        codeBuilder.last().appendln("            final Object object = %{com.prilavia.util.UtlReflection}.getProperty(this, 0, pathComponents);");
        // Nested values are converted through toString before being wrapped in a new XString.
        codeBuilder.last().appendln("            return object == null ? null : %{com.prilavia.lang.XString}.create(object.toString());");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        ");
        codeBuilder.last().appendln("        final %{com.prilavia.rog.IRogFieldReflector}<" + e.getTemplatedJavaTypeName() + ", ?> reflector = _fieldReflectors.get(pathComponents[0]);");
        codeBuilder.last().appendln("        if (reflector != null) {");
        codeBuilder.last().appendln("            final Object val = reflector.getValue(this);");
        codeBuilder.last().appendln("            if (val != null) {");
        codeBuilder.last().appendln("                return %{com.prilavia.lang.XString}.create(val.toString());");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            else {");
        codeBuilder.last().appendln("                return null;");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("        }"); 
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return null;"); 
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");        
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public boolean appendFieldValueTo(final Object message, final String name, final %{com.prilavia.lang.XString} target) {");
        codeBuilder.last().appendln("        if (name == null) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"name cannot be null\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");
        codeBuilder.last().appendln("        return appendFieldValueTo(message, name.split(\"\\\\.\"), target);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("");
        
        codeBuilder.newCodeSegment();
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public boolean appendFieldValueTo(final Object node, final String[] pathComponents, final %{com.prilavia.lang.XString} target) {");
        codeBuilder.last().appendln("        if (pathComponents == null || pathComponents.length == 0) {");
        codeBuilder.last().appendln("            throw new IllegalArgumentException(\"pathComponents cannot be null or 0 length\");");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        if (pathComponents.length != 1) {");
        // Nothing is appended when the value is null or the name is unknown. In both cases the
        // method returns false, and true means text was appended to target.
        codeBuilder.last().appendln("            final Object object = %{com.prilavia.util.UtlReflection}.getProperty(this, 0, pathComponents);");
        codeBuilder.last().appendln("            if (object == null) {");
        codeBuilder.last().appendln("                return false;");
        codeBuilder.last().appendln("            }");
        codeBuilder.last().appendln("            target.append(object.toString());");
        codeBuilder.last().appendln("            return true;");        
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("");            
        codeBuilder.last().appendln("        final %{com.prilavia.rog.IRogFieldReflector}<" + e.getTemplatedJavaTypeName() + ", ?> reflector = _fieldReflectors.get(pathComponents[0]);");
        codeBuilder.last().appendln("        if (reflector != null) {");    
        // For a single component, the reflector's own result is passed through unchanged.
        codeBuilder.last().appendln("            return reflector.appendValueTo(this, target);");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("        else {");
        codeBuilder.last().appendln("            return false;");
        codeBuilder.last().appendln("        }");
        codeBuilder.last().appendln("    }");    
        codeBuilder.last().appendln("    // ----- MessageReflector methods -----");
	}
}
