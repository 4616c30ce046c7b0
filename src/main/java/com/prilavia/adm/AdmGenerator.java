package com.prilavia.adm;

import com.prilavia.memory.MemoryStats;
import com.prilavia.util.UtlText;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * ADM Source Code Generator.
 */
public class AdmGenerator
{

	public static final String TYPE_FIELD_NAME = "xRogType";
	/**
	 * The type field takes the first metadata field id.
	 */
	public static final short TYPE_FIELD_ID = 1;
	public static final String LISTPOS_FIELD_NAME = "xRogListPos";
	public static final String BOOLEANKEY_FIELD_NAME = "xRogBooleanKey";
	public static final String BYTEKEY_FIELD_NAME = "xRogByteKey";
	public static final String CHARKEY_FIELD_NAME = "xRogCharKey";
	public static final String SHORTKEY_FIELD_NAME = "xRogShortKey";
	public static final String INTKEY_FIELD_NAME = "xRogIntKey";
	public static final String LONGKEY_FIELD_NAME = "xRogLongKey";
	public static final String FLOATKEY_FIELD_NAME = "xRogFloatKey";
	public static final String DOUBLEKEY_FIELD_NAME = "xRogDoubleKey";
	public static final String STRKEY_FIELD_NAME = "xRogStrKey";

	/**
	 * The maximum number of rog metadata fields (starting at field id 1).
	 */
	public static final int MAX_ROG_METADATA_FIELDS = 15;
	/**
	 * The start ADM generated field id.
	 */
	public static final int FIELD_ID_OFFSET = 15;


    /**
     * Writes the javadoc, annotations and declaration line of a collection interface, up to and
     * including its opening brace. Members and the closing brace are not written here.
     */
    private final void writeInterfaceDeclaration(AdmCollection collection, AdmSourceCodeBuilder codeBuilder)
    {
    	writeJavadocTypeComment("", collection, codeBuilder);
    	writeAdmGeneratedAnnotations(getClass(), null, collection.getModel(), codeBuilder);
        codeBuilder.last().append("public interface " + interfaceName(collection) + " extends ");
        // The branches differ only in the base interface. The contained type becomes its generic
        // argument.
        switch(collection.getType()) {
	        case List:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogList}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case Queue:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogQueue}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case ByteMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogByteMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case CharMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogCharMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case ShortMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogShortMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case IntMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogIntMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case LongMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogLongMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case FloatMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogFloatMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case DoubleMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogDoubleMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        case StringMap:
	            codeBuilder.last().append("%{com.prilavia.rog.IRogStringMap}<");
	            codeBuilder.last().appendln(collection.getContains().getTemplatedJavaTypeName() + "> {");
	        	break;
	        // An unknown collection type fails generation rather than emitting an interface with
	        // no supertype.
	        default:
                throw new IllegalStateException("unknown collection type '" + collection.getType() + "'");
        }
    }

    /**
     * Writes the javadoc, annotations and declaration line of an entity interface, ending with the
     * opening brace.
     */
    private final void writeInterfaceDeclaration(final AdmEntity entity, final AdmSourceCodeBuilder codeBuilder) {
    	writeJavadocTypeComment("", entity, codeBuilder);
    	writeAdmGeneratedAnnotations(getClass(), null, entity.getModel(), codeBuilder);
        codeBuilder.last().append("public interface " + interfaceName(entity));
        // Only non-embedded entities become nodes. Embedded ones extend IRogValidatable instead.
        if(!entity.isEmbedded()) {
	        // Exactly one node interface opens the extends clause, so every later supertype can
	        // start with ", ".
	        if(entity.containsChildren()) {
	            codeBuilder.last().append(" extends %{com.prilavia.rog.IRogContainerNode}");
	        } else {
		        codeBuilder.last().append(" extends %{com.prilavia.rog.IRogNode}");	        	
	        }
	        if(entity.isMessage()) {
		        // The copyable interface takes the entity's own interface as its argument. For an
		        // interface named IOrder this gives IRogCopyableNode<IOrder>.
		        codeBuilder.last().append(", %{com.prilavia.rog.IRogMessage}, %{com.prilavia.rog.IRogCopyableNode}<" + interfaceName(entity) + ">");
	        }
	        if(entity.isRoot()) {
		        codeBuilder.last().append(", %{com.prilavia.rog.IRogRootNode}");	        	
	        }
	        for(final AdmEntity inlined : entity.getInlined()) {
	        	// An embedded inlined entity is named only when embedded interfaces are generated,
	        	// since otherwise its interface is not emitted.
	        	if(!inlined.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces()) {
	        		codeBuilder.last().append(", ");
	        		// Inlined interfaces from another namespace are written fully qualified. Ones
	        		// in the same namespace use the bare name.
	        		if(!inlined.getNamespace().equals(entity.getNamespace())) {
		        		codeBuilder.last().append(inlined.getNamespace());
		        		codeBuilder.last().append(".");	        			
	        		}
	        		codeBuilder.last().append(interfaceName(inlined));
	        	}
	        }
	        // Each collection kind the entity is held in adds its element interface. LongMap and
	        // StringMap have their own; the other primitive maps share one.
	        if(entity.containedInSet().size() > 0) {
	        	final Iterator<AdmCollection.Type> typeIterator = entity.containedInSet().iterator();
	        	boolean implementedCollectionNodeElement = false;
	        	while(typeIterator.hasNext()) {
	        		final AdmCollection.Type collectionType = typeIterator.next();
	        		switch(collectionType) {
	        			case List:
	        	        	codeBuilder.last().append(", %{com.prilavia.rog.IRogListElement}");
	        				break;
	        			case Queue:
	        				codeBuilder.last().append(", %{com.prilavia.rog.IRogQueueElement}");
	        				break;
	        			case ByteMap:
	        			case CharMap:
	        			case ShortMap:
	        			case IntMap:
	        			case FloatMap:
	        			case DoubleMap:
	        				// Six of the primitive-keyed map kinds share one element interface.
	        				// The flag lists it only once when an entity sits in several of these
	        				// maps, because Java rejects a repeated interface in an extends
	        				// clause.
	        				if(!implementedCollectionNodeElement) {
	        		        	codeBuilder.last().append(", %{com.prilavia.rog.IRogCollectionNodeElement}");
	        		        	implementedCollectionNodeElement = true;
	        				}
	        				break;
	        			case LongMap:
	        				codeBuilder.last().append(", %{com.prilavia.rog.IRogLongMapElement}");
	        				break;
	        			case StringMap:
	        				codeBuilder.last().append(", %{com.prilavia.rog.IRogStringMapElement}");
	        				break;
	        			default:
	                        throw new IllegalStateException("unknown collection type '" + collectionType + "'");	        				
	        		}
	        	}
	        }
	        // The shadow interface is parameterized with the POJO class name the entity mirrors.
	        if(entity.isPojoShadow()) {
	        	codeBuilder.last().append(", %{com.prilavia.rog.IRogPojoShadowNode}<" + entity.pojoClassname() + ">");
	        }
        } else {
	        if(entity.isPojoShadow()) {
	        	codeBuilder.last().append(" extends %{com.prilavia.rog.IRogValidatable}, %{com.prilavia.rog.IRogPojoShadowNode}<" + entity.pojoClassname() + ">");
	        	for(final AdmEntity inlined : entity.getInlined()) {
		        	if(!inlined.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces()) {
		        		codeBuilder.last().append(", ");
		        		if(!inlined.getNamespace().equals(entity.getNamespace())) {
			        		codeBuilder.last().append(inlined.getNamespace());
			        		codeBuilder.last().append(".");	        			
		        		}
		        		codeBuilder.last().append(interfaceName(inlined));
		        	}
		        }
	        } else {
	            codeBuilder.last().append(" extends %{com.prilavia.rog.IRogValidatable}");	        	
				boolean first = false;
		        for(final AdmEntity inlined : entity.getInlined()) {
		        	if(!inlined.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces()) {
		        		if(first) {
		        			codeBuilder.last().append(" extends ");
		        			first = false;
		        		} else {
		        			codeBuilder.last().append(", ");
		        		}
		        		if(!inlined.getNamespace().equals(entity.getNamespace())) {
			        		codeBuilder.last().append(inlined.getNamespace());
			        		codeBuilder.last().append(".");	        			
		        		}
		        		codeBuilder.last().append(interfaceName(inlined));
		        	}
		        }
	        }
        }
        // Every path above ends the header here with the body's opening brace.
        codeBuilder.last().appendln(" {");
    }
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
                codeBuilder.last().appendln("     * passing the returned iterator to another object's <code>setXXX("+((AdmPrimitiveArray)fieldType).getType().getSpecificXIteratorType()+")</code> method");
                codeBuilder.last().appendln("     * can perform a direct copy of the underlying values without iteration.");
                codeBuilder.last().appendln("     * </p>");
                writeJavadocFieldDoc("    ", field, codeBuilder);
                codeBuilder.last().appendln("     * <p>");
                codeBuilder.last().appendln("     * @return An %{"+((AdmPrimitiveArray)fieldType).getType().getSpecificXIteratorTypeRaw()+"} containing this field values.");
                writeDeprecationCloseTag("    ", field, codeBuilder);
                codeBuilder.last().appendln("    @%{com.fasterxml.jackson.annotation.JsonIgnore}");
                // The name is the getter name plus "Iterator". For example, getPrices becomes
                // getPricesIterator.
                codeBuilder.last().appendln("    public "+((AdmPrimitiveArray)fieldType).getType().getTemplatedSpecificXIteratorType()+" "+fieldGetterMethodName(field)+"Iterator();");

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
        codeBuilder.last().appendln("        " + fieldSetterMethodName(LISTPOS_FIELD_NAME) + "(pos);");
        codeBuilder.last().appendln("    }");
        codeBuilder.last().appendln("    @Override");
        codeBuilder.last().appendln("    final public int getPos() {");
        codeBuilder.last().appendln("        return " + fieldGetterMethodName(LISTPOS_FIELD_NAME) + "();");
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
            codeBuilder.last().appendln("        " + fieldSetterMethodName(LONGKEY_FIELD_NAME)+ "(key);");
            codeBuilder.last().appendln("    }");
            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    final public long getLongKey() {");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(LONGKEY_FIELD_NAME) + "();");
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
            case Boolean: return BOOLEANKEY_FIELD_NAME;
            case Byte: return BYTEKEY_FIELD_NAME;
            case Char: return CHARKEY_FIELD_NAME;
            case Double: return DOUBLEKEY_FIELD_NAME;
            case Float: return FLOATKEY_FIELD_NAME;
            case Integer: return INTKEY_FIELD_NAME;
            // Must match the fallback field name used by setLongKey/getLongKey in
            // writeIRogLongMapElementMethods.
            case Long: return LONGKEY_FIELD_NAME;
            case Short: return SHORTKEY_FIELD_NAME;
            // Must match the fallback field name used by setStringKey/getStringKey in
            // writeIRogStringMapElementMethods.
            case String: return STRKEY_FIELD_NAME;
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
        return fieldId > (maxFieldId() - MAX_ROG_METADATA_FIELDS);
    }

    // Non-metadata field ids are shifted up by 15 for protobuf.
    protected final short protobufFieldId(short fieldId) {
        // A non-metadata id is at most maxFieldId() - 15, so the shifted value is at most
        // maxFieldId(). For example, id 1 becomes 16, while metadata ids pass through unchanged.
        return metadataFieldId(fieldId) ? fieldId : (short)(fieldId+FIELD_ID_OFFSET);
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
            codeBuilder.last().appendln("        " + fieldSetterMethodName(STRKEY_FIELD_NAME) + "(key);");
            codeBuilder.last().appendln("    }");

            codeBuilder.last().appendln("    @Override");
            codeBuilder.last().appendln("    @Deprecated");
            codeBuilder.last().appendln("    final public String getStringKey() {");
            codeBuilder.last().appendln("        return " + fieldGetterMethodName(STRKEY_FIELD_NAME) + "();");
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
        final HashSet<Short> usedFieldIds = new HashSet<Short>(); 
        for (AdmField field : fields) {
            usedFieldIds.add(new Short(field.getId()));
        }

        // assign synthetic field ids downwards from the highest field id
        short id = maxFieldId();

        // add synthetic list/map key fields where needed
        for (Iterator<AdmCollection.Type> it = entity.containedInSet().iterator(); it.hasNext();) {
            // An id is taken for every containing collection type. A map case that skips its key
            // field does not add the id to usedFieldIds, so the next pass gets the same id back
            // and no gap is left.
            id = nextFieldId(usedFieldIds, id);

            switch(it.next()) {
                case List:
                    // Marking the id as used before the next pass makes nextFieldId step below it
                    // on that pass.
                    usedFieldIds.add(new Short(id));
                    AdmField listPosField = new AdmField(entity.getModel(), LISTPOS_FIELD_NAME, id, new AdmInteger());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), BYTEKEY_FIELD_NAME, id, new AdmByte());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), CHARKEY_FIELD_NAME, id, new AdmChar());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), SHORTKEY_FIELD_NAME, id, new AdmShort());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), INTKEY_FIELD_NAME, id, new AdmInteger());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), LONGKEY_FIELD_NAME, id, new AdmLong());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), FLOATKEY_FIELD_NAME, id, new AdmFloat());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), DOUBLEKEY_FIELD_NAME, id, new AdmDouble());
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
                        usedFieldIds.add(new Short(id));
                        AdmField keyField = new AdmField(entity.getModel(), STRKEY_FIELD_NAME, id, new AdmString());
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
        String lastFid = null;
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
                lastFid = fieldFidVarName(field);
                // Rollback ids are LAST_ROG_FID + 1, + 2, ... in the order of the field list.
                // Changing the field order or the ordering policy renumbers every constant. For
                // example, with three fields the last one is LAST_ROG_FID + 3.
                codeBuilder.last().appendln("    final private static int " + lastFid +" = %{com.prilavia.rog.impl.RogNode}.LAST_ROG_FID + "+(++i)+";");
            }
        }
        // The same marker line opens and closes the block and is written even when nothing is
        // declared between them.
        codeBuilder.last().appendln("    // ----- field ids (for rollback) -----");
        return lastFid;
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


	/*
	 * Generates Java source text for ADM entities: field reflectors, their lookup map and the
	 * reflection-based accessors that use it. Types in the emitted text are written as %{qualified
	 * name} tokens, not bare names.
	 */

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
			// The block fields' reflectors are put in the map first, then the top-level fields',
			// so name lookups through _fieldReflectors reach every reflector written above.
			final List<AdmField> reflectedFields = new ArrayList<AdmField>();
			if(blocks != null) {
				for(AdmFieldBlock block : blocks.values()) {
					reflectedFields.addAll(block.fields());
				}
			}
			reflectedFields.addAll(fields);
			fieldIterator = reflectedFields.iterator();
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
                    // A List element also gets the queue element methods before the list ones,
                    // unless its Queue case writes them.
                    case List:
                        if (!entity.containedInSet().contains(AdmCollection.Type.Queue)) {
                            writeIRogQueueElementMethods(codeBuilder);
                        }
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
                    writeDeprecationCloseTag("    ", field, codeBuilder);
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
                        // This deprecated copy-factory OrThrow delegates to the factory getter's
                        // OrThrow form, so an unset field throws as its declaration promises.
                        codeBuilder.last().appendln("    " + finalModifier
                                + "public <T extends %{com.prilavia.lang.XString}> T " + fieldCopyFactoryMethodName(field)
                                + "OrThrow(final %{com.prilavia.lang.IXStringFactory}<T> factory) {");
                        codeBuilder.last().appendln(
                                "        return " + fieldGetterToMethodName(field) + "OrThrow(factory);");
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


	/*
	 * Writes Javadoc blocks for generated ADM types and field accessors. Every line is appended to the
	 * builder's last code segment, so a caller that needs a separate segment must start one before
	 * calling.
	 */

	public static void writeJavadocTypeComment(final String indent, final AdmDocumentedType element, AdmSourceCodeBuilder codeBuilder) {
		AdmDocumentation doc = element.getDocumentation();
		AdmDeprecation deprecation = element.getDeprecation();

		codeBuilder.last().append(indent).append("/**").appendln();
		if (doc != null) {
			doc.writeJavadocComment(codeBuilder, indent, null, false);
		} else {
			codeBuilder.last().append(indent).append(" * The '").append(element.getName()).append("' type.").appendln();
		}

		if (deprecation != null) {
			deprecation.writeJavadocDeprecationTag(codeBuilder, indent);
		}

		if (element instanceof AdmEntity) {
			AdmEntity entityType = (AdmEntity) element;
			Map<String, AdmField> fields = entityType.fields();
			codeBuilder.last().append(indent).append(" * <h3>ADM Details</h3>").appendln();
			codeBuilder.last().append(indent).append(" * <table border=\"0\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
			// The message check comes first, so an entity that is both a message and embedded is
			// labelled "Message".
			codeBuilder.last().append(indent).append(" *   <tr><td>").append("ADM Type").append("</td><td>").append(entityType.isMessage() ? "Message" : entityType.isEmbedded() ? "Embedded Entity" : "Entity").append("</td></tr>").appendln();
			// Every entity is expected to have a factory here. A null factory fails with a
			// NullPointerException while the block is half written.
			codeBuilder.last().append(indent).append(" *   <tr><td>").append("Factory").append("</td><td>").append(entityType.getFactory().getName()).append("</td></tr>").appendln();
			codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			// A null or empty field map skips the whole field summary, leaving only the details
			// table.
			if (fields != null && !fields.isEmpty()) {
				// Copying into a TreeMap lists fields by their map key in String order, whatever
				// order fields() iterates in. The order is case-sensitive, so a key "Zip" sorts
				// before "age".
				TreeMap<String, AdmField> sortedFields = new TreeMap<>();
				sortedFields.putAll(fields);
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th align=\"left\" colspan=\"2\"><font size=\"+1\">").appendln();
				codeBuilder.last().append(indent).append(" *     <b>ADM Field Summary</b></font></th>").appendln();
				codeBuilder.last().append(indent).append(" *    </tr>").appendln();
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableSubHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Field</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Type</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Id</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Description</th>").appendln();
				codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				for (Map.Entry<String, AdmField> fieldEntry : sortedFields.entrySet()) {
					AdmField field = fieldEntry.getValue();
					AdmType	fieldType = field.getType();
					codeBuilder.last().append(indent).append(" *   <tr >").appendln();
					codeBuilder.last().append(indent).append(" *     <td>").append(field.getName()).append("</td>").appendln();
					// Only field types in the entity's own namespace are written as {@link}. Types
					// from any other namespace, and non-scoped types, are written as plain names.
					if (fieldType instanceof AdmScopedType && ((AdmScopedType) fieldType).getNamespace().equals(entityType.getNamespace())) {
						String typeName = fieldType.getName();
						String typeDisplayName = fieldType.getName();
						// For arrays, the link target is the component type name plus "[]", while
						// the display text keeps the array type's own name. For example, component
						// "Order" gives the target "Order[]".
						if (fieldType.isArray()) {
							typeName = ((AdmArray)fieldType).getComponentType().getName();
							typeName = typeName + "[]";
						}
						codeBuilder.last().append(indent).append(" *     <td>{@link ").append(typeName).append(" ").append(typeDisplayName).append("}</td>").appendln();
					} else {
						codeBuilder.last().append(indent).append(" *     <td>").append(fieldType.getName()).append("</td>").appendln();
					}
					codeBuilder.last().append(indent).append(" *     <td>").append(field.getId()).append("</td>").appendln();
					AdmDocumentation fieldDoc = field.getDocumentation();
					if (fieldDoc != null) {
						codeBuilder.last().append(indent).append(" *     <td>").appendln();
						// The field's documentation is written as HTML on its own lines inside the
						// description cell.
						fieldDoc.writeHtml(codeBuilder, " *           ", null, false);
						codeBuilder.last().append(indent).append(" *     </td>").appendln();
					} else {
						codeBuilder.last().append(indent).append(" *         <td><i>No doc provided.</i></td>").appendln();
					}
					codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				}
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			}
		}

		if (element instanceof AdmFactory) {
			AdmFactory factoryType = (AdmFactory) element;
			// TreeMaps keyed by type name give name-ordered summaries. A second type with the same
			// name replaces the earlier one, so only one row appears per name.
			Map<String, AdmMessage> messages = new TreeMap<String, AdmMessage>();
			Map<String, AdmEntity> entities = new TreeMap<String, AdmEntity>();

			// Messages and the other entities of the factory are collected apart; collections are
			// skipped.
			for (Iterator<AdmFactoryType> types = factoryType.typeIterator(); types.hasNext();) {
				AdmFactoryType type = types.next();
				if (type instanceof AdmMessage) {
					messages.put(type.getName(), (AdmMessage) type);
				} else if (type instanceof AdmEntity) {
					entities.put(type.getName(), (AdmEntity) type);
				}
			}

			// The message summary is written only when the factory has at least one message.
			if (!messages.isEmpty()) {
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th align=\"left\" colspan=\"2\"><font size=\"+1\">").appendln();
				codeBuilder.last().append(indent).append(" *     <b>ADM Message Summary</b></font></th>").appendln();
				codeBuilder.last().append(indent).append(" *    </tr>").appendln();
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableSubHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Type</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Id</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Description</th>").appendln();
				codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				for (AdmMessage message : messages.values()) {
					codeBuilder.last().append(indent).append(" *   <tr >").appendln();
					codeBuilder.last().append(indent).append(" *     <td>{@link ").append(message.getName()).append("}</td>").appendln();
					codeBuilder.last().append(indent).append(" *     <td>").append(message.getId()).append("</td>").appendln();
					AdmDocumentation fieldDoc = message.getDocumentation();
					if (fieldDoc != null) {
						codeBuilder.last().append(indent).append(" *     <td>").appendln();
						fieldDoc.writeHtml(codeBuilder, " *           ", null, false);
						codeBuilder.last().append(indent).append(" *     </td>").appendln();
					} else {
						codeBuilder.last().append(indent).append(" *         <td><i>No doc provided.</i></td>").appendln();
					}
					codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				}
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			}

			if (!entities.isEmpty()) {
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th align=\"left\" colspan=\"2\"><font size=\"+1\">").appendln();
				codeBuilder.last().append(indent).append(" *     <b>ADM Entity Summary</b></font></th>").appendln();
				codeBuilder.last().append(indent).append(" *    </tr>").appendln();
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableSubHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Type</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Id</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Description</th>").appendln();
				codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				for (AdmEntity entity : entities.values()) {
					codeBuilder.last().append(indent).append(" *   <tr >").appendln();
					codeBuilder.last().append(indent).append(" *     <td>{@link ").append(entity.getName()).append("}</td>").appendln();
					codeBuilder.last().append(indent).append(" *     <td>").append(entity.getId()).append("</td>").appendln();
					AdmDocumentation fieldDoc = entity.getDocumentation();
					if (fieldDoc != null) {
						codeBuilder.last().append(indent).append(" *     <td>").appendln();
						fieldDoc.writeHtml(codeBuilder, " *           ", null, false);
						codeBuilder.last().append(indent).append(" *     </td>").appendln();
					} else  {
						codeBuilder.last().append(indent).append(" *         <td><i>No doc provided.</i></td>").appendln();
					}
					codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				}
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			}
		}

		// The block is closed before @Deprecated so the annotation sits between the comment and
		// the declaration that follows.
		codeBuilder.last().append(indent).append(" */").appendln();

		// The same deprecation check drives both the @deprecated tag inside the block and this
		// annotation, so the two always appear together.
		if (deprecation != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Documents the lend method for a non-entity field. The generated text states that the caller
	 * must not modify or dispose the value, because copying may be deferred until the next
	 * serialization. No new segment is started, so this block joins the current last segment.
	 */
	protected void writeJavadocFieldPrimitiveLenderComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Lends the value of '" + field.getName() + "' to this object.").appendln();
		codeBuilder.last().append(indent).append(" * <p>").appendln();
		codeBuilder.last().append(indent).append(" * This method is equivalent to ").append(fieldSetterMethodName(field)).append(" except").appendln();
		codeBuilder.last().append(indent).append(" * that it allows this object to defer copying the value until this object is next serialized.").appendln();
		codeBuilder.last().append(indent).append(" * This means that the caller must not modify or dispose the value being passed in to this method.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		// This ends the line so the field documentation is separated from the following Usage
		// Notes heading.
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * <h2>Usage Notes</h2>").appendln();
		codeBuilder.last().append(indent).append(" * Note that implementations of this method are not strictly <i>required</i> to defer copying the value,").appendln();
		codeBuilder.last().append(indent).append(" * this method only provides the hint to this object that it may defer copy. The caller must ensure that the value").appendln();
		codeBuilder.last().append(indent).append(" * value is immutable and not disposed regardless.").appendln();
		codeBuilder.last().append(indent).append(" * <p>").appendln();
		codeBuilder.last().append(indent).append(" * Note, also, that unlike lendXXX methods for embedded entities, this method does not attempt to acquire").appendln();
		codeBuilder.last().append(indent).append(" * or dispose of the value passed in even if the value is poolable.").appendln();
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @param val The value to set.").appendln();
		// When a field is deprecated, the deprecation tag is written after @param and @throws,
		// inside the block.
		codeBuilder.last().append(indent).append(" * @throws %{java.lang.IllegalArgumentException} If the value is mutable.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Setter comment. Like the lender comment, it appends to the current segment without starting
	 * a new one.
	 */
	protected void writeJavadocFieldSetterComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Sets the value of '" + field.getName() + "'.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @param val The value to set.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Unlike the setter comments, this starts a new code segment first, so this block and whatever
	 * follows it land in a fresh segment.
	 */
	protected void writeJavadocFieldFluentSetterComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Fluent setter for the value of '" + field.getName() + "'.").appendln();
		codeBuilder.last().append(indent).append(" * <p>").appendln();
		codeBuilder.last().append(indent).append(" * This call simply delegates to the corresponding setter method.").appendln();
		codeBuilder.last().append(indent).append(" * <i>This method is intended for use in application test frameworks and is not recommended actual application code.</i>").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @param val The value to set.").appendln();
		// The @see target uses the field type's templated primitive name as the parameter type, so
		// it names the matching setter signature, for example "setX(int)".
		codeBuilder.last().append(indent).append(" * @see #" + fieldSetterMethodName(field) + "(" + field.getType().getTemplatedPrimitiveTypeName() + ")").appendln();
		codeBuilder.last().append(indent).append(" * @return This object for invocation chaining.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * The generateArrayGetterEmptyIfNull flag only changes the text for array fields, choosing
	 * between an empty array and null as the unset result. For other fields it has no effect.
	 */
	protected void writeJavadocFieldGetterComment(final String indent, final AdmField field, boolean generateArrayGetterEmptyIfNull, AdmSourceCodeBuilder codeBuilder) {
		// The brief is null when the field has no documentation. A null or empty brief later falls
		// back to "The value of 'name'".
		final String brief = (field.getDocumentation() == null) ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Gets the value of '" + field.getName() + "'.").appendln();
		if (field.getType() instanceof AdmArray) {
			codeBuilder.last().append(indent).append(" * <p>").appendln();
			if (generateArrayGetterEmptyIfNull) {
				// Neither branch ends the line; the shared appendln below ends it for both.
				codeBuilder.last().append(indent).append(" * If the field is not set this method will return an empty array.");
			} else {
				codeBuilder.last().append(indent).append(" * If the field is not set this method will return <code>null</code>.");
			}
			codeBuilder.last().appendln();
		}
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		// removeLineBreaks keeps the brief on the @return line. The line is left open so that, for
		// arrays, the unset-value note can follow on the next line as part of the same @return
		// text.
		codeBuilder.last().append(indent).append(" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief)));
		if (field.getType() instanceof AdmArray) {
			codeBuilder.last().appendln();
			if (generateArrayGetterEmptyIfNull) {
				codeBuilder.last().append(indent).append(" *If the field is not set this method will return an empty array.");
			} else {
				codeBuilder.last().append(indent).append(" *If the field is not set this method will return <code>null</code>.");
			}
		}
		// Ends the @return line, or for arrays the note line, in every case.
		codeBuilder.last().appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Documents the getter overload that takes a fallback value.
	 */
	protected void writeJavadocFieldGetterDefaultIfNotSetComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		final String brief = (field.getDocumentation() == null) ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Gets the value of '" + field.getName() + "' or the provided value if the field is not set.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		// The parameter text links to the field's checker method, called with no arguments, as the
		// test for whether the field is set.
		codeBuilder.last().append(indent).append(" * @param defaultIfNotSet The value to return if {@link #" + fieldCheckerMethodName(field) + "()} is <code>false</code>.").appendln();
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()").appendln();
		codeBuilder.last().append(indent).append(" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief))).appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Documents the getter that throws when the field is unset.
	 */
	protected void writeJavadocFieldGetterOrThrowComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		final String brief = (field.getDocumentation() == null) ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		// The exception is named as plain text, not as a link.
		codeBuilder.last().append(indent).append(" * Gets the value of '" + field.getName() + "' or throws ERogFieldNotSetException if the field is not set.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()").appendln();
		codeBuilder.last().append(indent).append(" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief))).appendln();
		codeBuilder.last().append(indent).append(" * @throws ERogFieldNotSetException if the field is not set.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}


	/**
	 * Short date and time style in the default locale; it is used only for the date attribute of
	 * the AdmGenerated annotation.
	 */
	private final static DateFormat shortDateFormat = DateFormat
			.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	/*
	 * Javadoc Comments
	 */

	/**
	 * Writes a safe field getter comment
	 */
	protected void writeJavadocFieldGetterEmptyIfNullComment(String indent, AdmScopedType container, AdmField field,
			boolean generateArrayGetterEmptyIfNull, AdmSourceCodeBuilder codeBuilder) {
		// The brief is null when the field has no documentation; the @return text then falls back
		// to the field name.
		String brief = field.getDocumentation() == null ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(
				" * Gets the value of '" + field.getName() + "' or an empty array if the value is <code>null</code> or not set.");
		codeBuilder.last().appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		// A blank comment line separates the description from the tags.
		codeBuilder.last().append(indent).append(" * ");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(
				" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief)) +
						" or an empty array if <code>null</code> if not set.");
		codeBuilder.last().appendln();
		// The deprecation tag must be written before the comment is closed; the @Deprecated
		// annotation is written after it.
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes a field clear comment.
	 */
	protected void writeJavadocFieldClearerComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * Clears the value of '" + field.getName() + "'.");
		codeBuilder.last().appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ");
		codeBuilder.last().appendln();
		// The setter reference uses the templated primitive type name as its parameter type.
		codeBuilder.last().append(indent).append(" * @see #").append(fieldSetterMethodName(field)).append("(").append(
				field.getType().getTemplatedPrimitiveTypeName()).append(")");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes a field checker comment.
	 */
	protected void writeJavadocFieldCheckerComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * Checks for the presence of '" + field.getName() + "'.");
		codeBuilder.last().appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes a field id comment
	 */
	protected void writeJavadocFieldIdComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		// Unlike the other comment writers, no new code segment is started; the text goes into the
		// current last segment.
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * Get the field id for '" + field.getName() + "'");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes field deprecation.
	 */
	protected void writeDeprecationComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		if (field.isDeprecated()) {
			field.getDeprecation().writeMethodDeprecationComment(indent, codeBuilder);
		}
	}

	/**
	 * Writes a deprecation tag
	 */
	protected void writeDeprecationTag(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		if (field.isDeprecated()) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
	}
	
	/**
	 * Writes a deprecation close tag
	 */
	protected void writeDeprecationCloseTag(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		// This closes a comment opened elsewhere. For deprecated fields, the tag goes inside the
		// comment and @Deprecated after it, so the annotation sits directly above the generated
		// member.
		if (field.isDeprecated()) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
			codeBuilder.last().append(indent);
			codeBuilder.last().appendln("*/");
			codeBuilder.last().append(indent);
			codeBuilder.last().appendln("@Deprecated");
		} else {
			codeBuilder.last().append(indent);
			codeBuilder.last().appendln("*/");
		}
	}

	/**
	 * Writes the field documentation, then the semantic type documentation after a paragraph
	 * break. Either part may be missing, and nothing is written when both are.
	 */
	protected void writeJavadocFieldDoc(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		if (field.getDocumentation() != null) {
			field.getDocumentation().writeJavadocComment(codeBuilder, indent, "Field Description", true);
		}
		if (field.getSemanticType() != null && field.getSemanticType().getDocumentation() != null) {
			codeBuilder.last().append(indent).append(" * <p>");
			codeBuilder.last().appendln();
			field.getSemanticType().getDocumentation().writeJavadocComment(codeBuilder, indent, "Field Type Semantics", true);
		}
	}

	/**
	 * Writes common generated type annotations.
	 * 
	 * @param generatorClass
	 *            The generator class that generated this file
	 * @param encoding
	 *            The encoding, or null if none
	 * @param model
	 *            The model
	 * @param codeBuilder
	 *            The code builder
	 */
	protected static void writeAdmGeneratedAnnotations(Class<?> generatorClass, String encoding, AdmModel model, AdmSourceCodeBuilder codeBuilder) {
		Date date = new Date();
		// One Date feeds both annotations, so the long toString form here and the short form below
		// show the same instant.
		codeBuilder.last().appendln("@%{javax.annotation.Generated}(value=\"" + generatorClass.getName() + "\", date=\"" + date.toString() + "\")");
		codeBuilder
			.last()
			.appendln(
					"@%{com.prilavia.adm.runtime.annotations.AdmGenerated}(" +	(encoding != null ? "encoding=\"" + encoding + "\", " : "") + "compatLevel=\"" +
							"5.0.0" + "\"" +
							", admVersion=\"" + AdmModel.getAdmVersion() + "\"" + ", date=\"" + shortDateFormat.format(date) + "\"" + 
							(model.getBuildInfo() != null ? ", buildInfo=\"" + model.getBuildInfo() + "\"" : "") +
							")");
	}

	/**
	 * Writes the factory type information annotation
	 * 
	 * @param type
	 *            The type
	 * @param codeBuilder
	 *            The code builder
	 */
	protected static void writeFactoryTypeInfoAnnotation(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().appendln(
				"@%{com.prilavia.adm.runtime.annotations.AdmFactoryInfo}(factoryClass = " + type.getFactory().getFullName() + ".class" + ", vfid = " +
						type.getFactory().calcFactoryId() + ", ofid = " + type.getFactory().calcFactoryId() + ", typeId = " + type.getId() + ")");
	}

	/**
	 * Writes out the JSON property order annotation.
	 * 
	 * @param entity
	 *            The entity
	 * @param fields
	 *            The fields
	 * @param addTypeField
	 *            TRUE to add the type field, FALSE otherwise
	 * @param codeBuilder
	 *            The builder
	 */
	protected static void writeJsonPropertyOrderAnnotation(AdmEntity entity, List<AdmField> fields, boolean addTypeField, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().append("@%{com.fasterxml.jackson.annotation.JsonPropertyOrder}({");
		// The type entry goes first, and only for non-embedded entities when the caller asks for
		// it.
		if(!entity.isEmbedded() && addTypeField) {
			codeBuilder.last().append("\"xRogType\"");
		}
		Iterator<AdmField> fieldIterator = fields.iterator();
		// A comma after the type entry is written only when a field entry can follow it.
		if(fieldIterator.hasNext()) {
			if(!entity.isEmbedded()) { 
				if(addTypeField) {
					codeBuilder.last().append(",");
				}
			}
			while(fieldIterator.hasNext()) {
				AdmField field = fieldIterator.next();
				// A field named xRogType is skipped so it does not appear a second time after the
				// type entry.
				if(!field.getName().equals(TYPE_FIELD_NAME)) {
					codeBuilder.last().append("\"" + field.getName() + "\"" + (fieldIterator.hasNext() ? "," : ""));
				}
			}
		}
		// The annotation is closed even when nothing was listed, giving an empty array.
		codeBuilder.last().appendln("})");
	}

	/**
	 * Writes out the JSON property order annotation.
	 * 
	 * @param entity
	 *            The entity
	 * @param fields
	 *            The fields
	 * @param codeBuilder
	 *            The builder
	 */
	protected static void writeJsonPropertyOrderAnnotation(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
		// By default the type entry is included.
		writeJsonPropertyOrderAnnotation(entity, fields, true, codeBuilder);
	}

}
