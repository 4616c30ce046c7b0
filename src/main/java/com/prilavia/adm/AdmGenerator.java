package com.prilavia.adm;

import java.text.DateFormat;
import java.util.Iterator;
import java.util.List;

public class AdmGenerator
{
	private static final DateFormat shortDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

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
}
