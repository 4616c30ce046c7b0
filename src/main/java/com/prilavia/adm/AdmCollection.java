/*
 * Describes a collection in the model that holds one entity type: a List or Queue, or a map keyed
 * by one primitive type. The constructor checks the entity. For map kinds it looks up the entity's
 * key field of the matching primitive class and flags it as used as key. Only after every check
 * passes does it mark the entity as contained and register itself with its factory. Generation
 * comes in two shapes: generateInterface writes a header and lets AdmGenerator fill in an
 * interface file, while startClassGeneration and completeClassGeneration bracket a class body that
 * the caller writes in between.
 */
package com.prilavia.adm;

import com.prilavia.build.codegen.CgCodeSource;

import java.io.File;
import java.io.IOException;

public final class AdmCollection extends AdmTransactionalType
{
	/**
	 * Kinds of collection: List and Queue have no key, and each Map kind names the primitive type
	 * of its key, which the constructor turns into keyType.
	 */
	public enum Type 
	{
	    List,
	    Queue,
	    ByteMap,
	    CharMap,
	    ShortMap,
	    IntMap,
	    LongMap,
	    FloatMap,
	    DoubleMap,
	    StringMap
	}  

	private final Type type;
	private final AdmEntity contains;
	/**
	 * Key field found in the contained entity for map kinds. It is null for List and Queue, and
	 * also null for a map whose entity has no matching key field when the directive check does not
	 * reject it.
	 */
	final AdmField keyField;
	/**
	 * Primitive key type for map kinds, null for List and Queue.
	 */
	final AdmType keyType;
	
	
	/**
	 * Constructor
	 * 
	 * @param model
	 * @param namespace
	 * @param name
	 * @param type
	 * @param contains
	 * @param factory
	 * @param id
	 * @param transactional
	 * @throws EAdmException
	 */
	@Deprecated
	public AdmCollection(
		AdmModel model, 
		String namespace,
		String name, 
		Type type, 
		AdmEntity contains, 
		AdmFactory factory,
		int id,
		boolean transactional 
	) throws EAdmException {
		// Passes null as the code source, which the main constructor stores through setCodeSource
		// before any validation.
		this(
			model,
			namespace,
			name,
			type,
			contains,
			factory,
			id,
			transactional,
			null
		);
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param model
	 * @param namespace
	 * @param name
	 * @param type
	 * @param contains
	 * @param factory
	 * @param id
	 * @param transactional
	 * @param codeSource
	 * @throws EAdmException
	 */
	public AdmCollection(
		AdmModel model, 
		String namespace,
		String name, 
		Type type, 
		AdmEntity contains, 
		AdmFactory factory,
		int id,
		boolean transactional,
		CgCodeSource codeSource
	) throws EAdmException {
		
		super(model, namespace, name, factory, id, transactional);
		// Stored before validation so the EAdmExceptions thrown below can carry it.
		setCodeSource(codeSource);
		
		// Checked only after the superclass constructor has run, so a null type still goes through
		// super(...) before this throws.
		if (type == null)
			throw new IllegalArgumentException("type cannot be null");
		
		this.contains = contains;
		// An entity marked embedded cannot be a collection element; the error names the entity and
		// carries the code source.
		if (contains.isEmbedded()) {
			throw new EAdmException("type ('" + contains.getName() + "') contained in a collection cannot be designated as 'embedded'", getCodeSource());
		}
		this.type = type;
		
		// Each map kind sets keyType to the matching primitive and asks the entity for a key field
		// of the corresponding Adm primitive class, taken from a fresh instance's getClass(). For
		// example, IntMap gives the Integer primitive as keyType and calls findKey with
		// AdmInteger's class.
		if (type == Type.StringMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.String);
			keyField = contains.findKey(new AdmString().getClass());
			// A found key field is flagged as used as a key; if none is found keyField stays null
			// and the directive check below decides whether that is an error.
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else if (type == Type.ByteMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.Byte);
			keyField = contains.findKey(new AdmByte().getClass());
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else if (type == Type.CharMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.Char);
			keyField = contains.findKey(new AdmChar().getClass());
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else if (type == Type.ShortMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.Short);
			keyField = contains.findKey(new AdmShort().getClass());
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else if (type == Type.IntMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.Integer);
			keyField = contains.findKey(new AdmInteger().getClass());
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else if (type == Type.LongMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.Long);
			keyField = contains.findKey(new AdmLong().getClass());
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else if (type == Type.FloatMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.Float);
			keyField = contains.findKey(new AdmFloat().getClass());
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else if (type == Type.DoubleMap) {
			keyType = AdmPrimitive.toPrimitiveType(AdmPrimitive.Type.Double);
			keyField = contains.findKey(new AdmDouble().getClass());
			if (keyField != null) {
				keyField.setUsedAsKey();
			}
		} else {
			// List and Queue have no key, so both key members are null and the explicit-key check
			// below is skipped.
			keyType = null;
			keyField = null;
		}
		
		// map collections without an explicit key field are rejected when the model requires explicit keys
		if (keyType != null && keyField == null && model.getBooleanDirective("requireExplicitCollectionKeys")) {
			// The key field name is derived from the key type and also feeds the getter-based
			// FieldId method name quoted in the message.
			final String keyFieldName = AdmGenerator.getImplicitKeyFieldNameFor(getKeyType());
			throw new EAdmException(
				"No field of type '" + getKeyType().getName() + "' that is marked isKey=\"true\" found in '" + contains.getJavaTypeName() + "'. " + 
				"A key field '" + keyFieldName + "' has been added implicitly, but to avoid compatibility problems as the model evolves it is strongly recommended  " +
				"that the key field be defined explicitly. " +
				"NOTE: Changing the key field in '" + contains.getJavaTypeName() + "' used asKey can cause existing state to become unrecoverable. " +
				"To remain compatible with a previous implicitly generated key field id, add the same field name/id as returned by the previously " + 
				"generated source's " + AdmGenerator.fieldGetterMethodName(keyFieldName) + "FieldId() method." 
				, getCodeSource()
			);
		}
		
		// This runs last, after all validation has passed. A rejected collection therefore never
		// marks its entity as contained, nor is it added to its factory.
		this.contains.setContainedIn(type);
		addToFactory();
	}

	/**
	 * Writes the interface header before AdmGenerator appends the interface body to the same
	 * builder.
	 */
	final void generateInterface(AdmSourceCodeBuilder codeBuilder) throws Exception
	{
		writeInterfaceHeader(codeBuilder);
		
		final AdmGenerator generator = new AdmGenerator();
		generator.generateInterface(this, codeBuilder);
	}

	
	final void generateInterface(File baseOutDir, boolean absolute) throws Exception
	{
		// With absolute set, null is passed in place of the namespace; the file name comes from
		// AdmGenerator.interfaceName.
		File file = AdmModel.resolveAbsoluteClassFile(baseOutDir, absolute ? null : getNamespace(), AdmGenerator.interfaceName(this));
		final File dir = file.getParentFile();
		// Creates missing parent directories before the builder writes the file.
		if(dir != null && !dir.exists()) dir.mkdirs();
		
		final AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder(getModel());
		try {
			generateInterface(codeBuilder);
			codeBuilder.write(file);
		} catch(IOException e) {
			throw new EAdmException("Failed to create collection interface file '" + file.getPath() + "' [" + e.toString() + "]", getCodeSource());
		}
	}
	

	/**
	 * @return the type
	 */
	public final Type getType() {
		return type;
	}


	/**
	 * @return the contains
	 */
	public final AdmEntity getContains() {
		return contains;
	}

	
	/**
	 * @return keyType
	 */
	public final AdmType getKeyType() {
		return keyType;
	}
	

	/**
	 * @return keyField
	 */
	public final AdmField getKeyField() {
		return keyField;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
    public final AdmDeprecation getDeprecation() 
    {
    	// The collection's own deprecation takes precedence; otherwise the contained entity's is
    	// returned, which may be null.
    	if (super.isDeprecated()) {
    		return super.getDeprecation();
    	} else {
    		return getContains().getDeprecation();
    	}
    }
	

	/**
     * {@inheritDoc}
     */
    public boolean isDeprecated()
    {
    	// A collection counts as deprecated when it or its contained entity is.
    	return super.isDeprecated() || getContains().isDeprecated();
    }
    
	
    /**
     * Writes the generated-file banner into the header section and sets the package to the
     * collection's namespace; call it before writing the class body and pair it with
     * completeClassGeneration.
     */
    public final void startClassGeneration(AdmSourceCodeBuilder codeBuilder) throws Exception
	{
		codeBuilder.header().appendln("/**");
		codeBuilder.header().appendln(" * ************************************************************");
		codeBuilder.header().appendln(" * *** THIS FILE IS GENERATED BY RUMI CODE GENERATION TOOLS ***");
		codeBuilder.header().appendln(" * ************************************************************");
		codeBuilder.header().append(" */");		
		codeBuilder.packageName(getNamespace());
	}
	
	
	/**
	 * @return a code builder with the class header and package written
	 * @throws Exception 
	 */
	public final AdmSourceCodeBuilder startClassGeneration() throws Exception
	{
		// Convenience form that starts a fresh builder for this collection's model.
		final AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder(getModel());
		startClassGeneration(codeBuilder);
		return codeBuilder;
	}
	
	
	/**
	 * @param codeBuilder
	 * @param baseOutDir
	 * @param absolute
	 * @throws Exception
	 */
	public final void completeClassGeneration(AdmSourceCodeBuilder codeBuilder, File baseOutDir, boolean absolute) throws Exception
	{
		// Closes the class declaration the caller opened between startClassGeneration and this
		// call; the brace is appended even if writing then fails.
		codeBuilder.last().appendln("}");
		try {
			// The class file is named after the collection, and absolute passes null for the
			// namespace as in generateInterface.
			final File file = AdmModel.resolveAbsoluteClassFile(baseOutDir, absolute ? null : getNamespace(), getName(), true);
			try {
				codeBuilder.write(file);
			} catch(IOException e2) {
				// Failures when writing and failures when resolving the file (outer catch) are
				// both wrapped with their cause, and the two messages tell them apart.
				throw new EAdmException("Failed to write collection class file '" + file.getPath() + "' [" + e2.toString() + "]", e2, getCodeSource());
			}			
		} catch(IOException e1) {
			throw new EAdmException("Failed to create collection class file (outdir '" + baseOutDir.getPath() + "') [" + e1.toString() + "]", e1, getCodeSource());
		}
	}

}
