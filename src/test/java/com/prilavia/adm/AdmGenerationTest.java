/*
 * Exercises the generator on small models built inside each test, checking either written files or
 * in-memory source text. Every test gets a fresh model, one factory and an id counter, and builds
 * its entities through the helpers. File output goes under a JUnit temporary folder. In-memory
 * output goes through an AdmSourceCodeBuilder rendered into a StringWriter. BoundedGenerator fixes
 * the highest field id that the synthetic-field, writer and reflector tests depend on.
 */
package com.prilavia.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing a model's Java sources and the rules the generator rests on.
 */
public class AdmGenerationTest {

	/**
	 * A fresh folder per test, removed afterwards, so file listings start empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test method, so every test starts with an empty model
	 * and ids from 1.
	 */
	private final AdmModel model = new AdmModel("com.example");
	private final AdmFactory factory = new AdmFactory(model, "com.example", "Factory", 1);
	/**
	 * Gives each entity, message and collection made through the helpers a distinct factory id.
	 */
	private int nextId = 1;

	/**
	 * An encoding generator as a subclass would write one, with a field id bound.
	 */
	private static final class BoundedGenerator extends AdmGenerator {
		/**
		 * Synthetic fields take ids counting down from this bound: with 100, xRogListPos gets 100
		 * and xRogIntKey gets 99.
		 */
		private final short max;

		BoundedGenerator(int max) {
			// The narrowing cast keeps only the low 16 bits, so the bounds used here must fit in a
			// short.
			this.max = (short) max;
		}

		@Override
		protected short maxFieldId() {
			return max;
		}
	}

	/**
	 * Every helper-made entity is transactional; the embedded flag decides whether
	 * generateInterfaces writes it.
	 */
	private AdmEntity entity(String name, boolean embedded) {
		return new AdmEntity(model, "com.example", name, factory, nextId++, true, embedded);
	}

	/**
	 * addField keys by name, so reusing a name on the same entity replaces the earlier field.
	 */
	private AdmField field(AdmEntity entity, String name, int id, AdmType type) {
		final AdmField field = new AdmField(model, name, (short) id, type);
		entity.addField(field);
		return field;
	}

	/**
	 * Each collection is named entity name plus kind, so Fill with List gives FillList, the source
	 * of IFillList.java.
	 */
	private void hold(AdmEntity entity, AdmCollection.Type... types) throws EAdmException {
		for (AdmCollection.Type type : types) {
			new AdmCollection(model, "com.example", entity.getName() + type, type, entity, factory, nextId++, true, null);
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Renders the builder to text without touching the disk.
	 */
	private static String write(AdmSourceCodeBuilder codeBuilder) throws IOException {
		final StringWriter out = new StringWriter();
		codeBuilder.write(out);
		return out.toString();
	}

	/**
	 * Calls the overload that fills a builder directly, skipping file resolution and the embedded
	 * check.
	 */
	private String interfaceOf(AdmEntity entity) throws IOException {
		final AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder(model);
		entity.generateInterface(false, codeBuilder);
		return write(codeBuilder);
	}

	private static List<String> names(List<AdmField> fields) {
		final List<String> names = new ArrayList<String>();
		for (AdmField field : fields) {
			names.add(field.getName());
		}
		return names;
	}

	@Test
	public void writesModelInterfaces() throws Exception {
		// Address is embedded, so the first run must write exactly IFill, IFillList (from hold)
		// and IOrder, and no IAddress.
		final AdmEntity address = entity("Address", true);
		field(address, "street", 1, new AdmString());
		final AdmMessage order = new AdmMessage(model, "com.example", "Order", factory, nextId++, false);
		field(order, "quantity", 1, new AdmInteger());
		field(order, "shipTo", 2, address);
		final AdmEntity fill = entity("Fill", false);
		field(fill, "price", 1, new AdmDouble());
		hold(fill, AdmCollection.Type.List);

		final File outdir = tmp.getRoot();
		model.generateInterfaces(outdir, false, false);
		final File dir = new File(outdir, "com/example");
		// Comparing TreeSets ignores the order in which the folder lists its files.
		assertEquals(new TreeSet<String>(Arrays.asList("IFill.java", "IFillList.java", "IOrder.java")), new TreeSet<String>(Arrays.asList(dir.list())));
		assertFalse(new File(dir, "IAddress.java").exists());
		final String source = read(new File(dir, "IOrder.java"));
		assertTrue(source.contains("package com.example;"));
		assertTrue(source.contains("import com.prilavia.rog.IRogMessage;"));
		assertTrue(source.contains("admVersion=\"4.0.460\""));
		assertTrue(source.contains("public Address getShipTo();"));
		// No %{...} placeholder may survive; the shipTo getter must show the short name Address.
		assertFalse(source.contains("%{"));
		assertTrue(read(new File(dir, "IFillList.java")).contains("public interface IFillList extends IRogList<Fill> {"));

		// With the directive on and absolute set, the embedded interface lands directly in outdir,
		// with no com/example folders.
		model.setBooleanDirective("generateEmbeddedEntityInterfaces", true);
		model.generateInterfaces(outdir, true, false);
		assertTrue(read(new File(outdir, "IAddress.java")).contains("public interface IAddress extends IRogValidatable {"));
	}

	@Test
	public void interfaceExtendsClause() throws Exception {
		final AdmMessage order = new AdmMessage(model, "com.example", "Order", factory, nextId++, false);
		assertTrue(interfaceOf(order).contains("public interface IOrder extends IRogNode, IRogMessage, IRogCopyableNode<IOrder> {"));

		// Root is a root entity with a non-embedded child, so containsChildren holds and both
		// container interfaces appear.
		final AdmEntity root = entity("Root", false);
		root.setRoot(true);
		field(root, "child", 1, entity("Child", false));
		assertTrue(interfaceOf(root).contains("public interface IRoot extends IRogContainerNode, IRogRootNode {"));

		final AdmEntity shadow = entity("Shadow", false);
		shadow.setPojoClassname("com.pojo.Shadow");
		assertTrue(interfaceOf(shadow).contains("public interface IShadow extends IRogNode, IRogPojoShadowNode<com.pojo.Shadow> {"));

		// Five collection kinds yield only four element interfaces in the clause; neither ByteMap
		// nor IntMap gets its own.
		final AdmEntity held = entity("Held", false);
		hold(held, AdmCollection.Type.List, AdmCollection.Type.ByteMap, AdmCollection.Type.IntMap, AdmCollection.Type.LongMap, AdmCollection.Type.StringMap);
		assertTrue(interfaceOf(held).contains("public interface IHeld extends IRogNode, IRogListElement, IRogCollectionNodeElement, IRogLongMapElement, IRogStringMapElement {"));

		// The directive is set before rendering; the inlined Base shows up as IBase in the extends
		// clause.
		final AdmEntity embedded = entity("Part", true);
		embedded.addInlined(entity("Base", true));
		model.setBooleanDirective("generateEmbeddedEntityInterfaces", true);
		assertTrue(interfaceOf(embedded).contains("public interface IPart extends IRogValidatable, IBase {"));
	}

	@Test
	public void writesPooledStringClass() throws Exception {
		// The length of 8 must reach the class as the literal return 8.
		final AdmPooledString symbol = new AdmPooledString(model, "com.example", "Symbol");
		symbol.setLength(8);
		symbol.generateClasses(tmp.getRoot(), false);
		final String source = read(new File(tmp.getRoot(), "com/example/Symbol.java"));
		assertTrue(source.contains("final public class Symbol extends XAbstractPooledString<Symbol> {"));
		assertTrue(source.contains("AdmCompatibility.assertRuntimeCompatibility(AdmCompatibility.COMPATIBILITY_LEVEL, Symbol.class);"));
		assertTrue(source.contains("return 8;"));
	}

	@Test
	public void writesCollectionClass() throws Exception {
		final AdmEntity fill = entity("Fill", false);
		final AdmCollection fills = new AdmCollection(model, "com.example", "Fills", AdmCollection.Type.Queue, fill, factory, nextId++, true, null);
		// startClassGeneration gives a builder whose last section takes the class line.
		// completeClassGeneration then writes the file, turning %{com.prilavia.rog.impl.RogQueue}
		// into an import plus the short name RogQueue.
		final AdmSourceCodeBuilder codeBuilder = fills.startClassGeneration();
		codeBuilder.last().appendln("public final class Fills extends %{com.prilavia.rog.impl.RogQueue} {");
		fills.completeClassGeneration(codeBuilder, tmp.getRoot(), false);
		final String source = read(new File(tmp.getRoot(), "com/example/Fills.java"));
		assertTrue(source.contains("*** THIS FILE IS GENERATED BY RUMI CODE GENERATION TOOLS ***"));
		assertTrue(source.endsWith("import com.prilavia.rog.impl.RogQueue;\npublic final class Fills extends RogQueue {\n}\n"));

		// A plain file stands where namespace folders must be created, so the write fails and must
		// surface as EAdmException.
		final File blocked = tmp.newFile("blocked");
		try {
			fills.completeClassGeneration(fills.startClassGeneration(), blocked, false);
			fail("a class was written under a file");
		} catch (EAdmException expected) {
			assertTrue(expected.getMessage().startsWith("Failed to create collection class file"));
		}
	}

	@Test
	public void namingHelpers() {
		// order becomes IOrder, price gets the getter name getPriceTo, and a Long primitive's
		// implicit key is named xRogLongKey.
		assertEquals("IOrder", AdmGenerator.interfaceName("order"));
		assertEquals("getPriceTo", AdmGenerator.fieldGetterToMethodName("price"));
		assertEquals("%{com.example.IFill}", AdmGenerator.interfaceTemplatedTypeName(entity("Fill", false)));
		assertEquals("xRogLongKey", AdmGenerator.getImplicitKeyFieldNameFor(new AdmLong()));
		assertEquals("%{com.prilavia.lang.XIterator}<%{java.util.UUID}>", AdmPrimitive.Type.UUID.getTemplatedXIteratorType());
	}

	@Test
	public void prepareFieldListAddsSyntheticFields() throws EAdmException {
		// Trace: name(1), key code(2, Long), held by List, IntMap and LongMap. The list is code,
		// xRogIntKey(99), xRogListPos(100), name, indexed 0 to 3. LongMap adds no xRogLongKey
		// here, where code is already a Long key.
		final AdmEntity fill = entity("Fill", false);
		field(fill, "name", 1, new AdmString());
		final AdmField key = field(fill, "code", 2, new AdmLong());
		key.setAsKey();
		hold(fill, AdmCollection.Type.List, AdmCollection.Type.IntMap, AdmCollection.Type.LongMap);

		final List<AdmField> fields = new BoundedGenerator(100).prepareFieldList(fill);
		assertEquals(Arrays.asList("code", "xRogIntKey", "xRogListPos", "name"), names(fields));
		assertEquals(100, fields.get(2).getId());
		assertEquals(99, fields.get(1).getId());
		assertEquals(Arrays.asList(0, 1, 2, 3), Arrays.asList(fields.get(0).getIndex(), fields.get(1).getIndex(), fields.get(2).getIndex(), fields.get(3).getIndex()));
		// 2 + 2 = 4: the entity keeps only its own two fields, and the synthetic ones exist only
		// in the returned list.
		assertEquals(4, fill.fields().size() + 2);

		// Id 101 exceeds the bound of 100, so the next preparation must fail with a message naming
		// the field and its id.
		field(fill, "late", 101, new AdmInteger());
		try {
			new BoundedGenerator(100).prepareFieldList(fill);
			fail("a field id past the maximum was accepted");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("'late' id (101)"));
		}
	}

	@Test
	public void sortFieldsByPolicy() {
		final AdmEntity e = entity("E", false);
		final AdmField text = field(e, "text", 1, new AdmString());
		final AdmField pinned = field(e, "pinned", 2, new AdmString());
		pinned.setLength(4);
		pinned.setAsPinned();
		final AdmField number = field(e, "number", 3, new AdmLong());
		final AdmField key = field(e, "key", 4, new AdmString());
		key.setAsKey();
		final AdmField reflected = field(e, "reflected", 5, new AdmString());
		reflected.setAsReflected();
		final List<AdmField> input = Arrays.asList(number, text, reflected, pinned, key);

		// The key leads in the first three policies. FixedLengthFirst puts reflected, then the
		// Long, then the length-4 pinned String, then plain text. ByFieldId follows ids 1, 2, 3,
		// 5. OptimizeForSpeed puts pinned, number, text, then reflected.
		assertEquals(Arrays.asList("key", "reflected", "number", "pinned", "text"), names(AdmGenerator.sortFields(AdmEntity.FieldOrderingPolicy.FixedLengthFirst, new ArrayList<AdmField>(input))));
		assertEquals(Arrays.asList("key", "text", "pinned", "number", "reflected"), names(AdmGenerator.sortFields(AdmEntity.FieldOrderingPolicy.ByFieldId, new ArrayList<AdmField>(input))));
		assertEquals(Arrays.asList("key", "pinned", "number", "text", "reflected"), names(AdmGenerator.sortFields(AdmEntity.FieldOrderingPolicy.OptimizeForSpeed, new ArrayList<AdmField>(input))));
		// AsBuilt keeps the input order untouched, so key stays last.
		final List<AdmField> asBuilt = AdmGenerator.sortFields(AdmEntity.FieldOrderingPolicy.AsBuilt, new ArrayList<AdmField>(input));
		assertEquals(input, asBuilt);
		// sortFields sets each field's index to its place in the result, and the AsBuilt call ran
		// last, so key ends at 4.
		assertEquals(4, key.getIndex());
	}

	@Test
	public void implementationWriters() throws Exception {
		final AdmEntity fill = entity("Fill", false);
		hold(fill, AdmCollection.Type.List, AdmCollection.Type.Queue);
		AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder(model).packageName("com.example");
		// With Fill held in two collections, vpos must still be declared only once, so its first
		// and last positions coincide.
		new BoundedGenerator(100).writeContainedEntityCollectionElementMethods(fill, codeBuilder);
		String source = write(codeBuilder);
		assertEquals(source.indexOf("private int vpos;"), source.lastIndexOf("private int vpos;"));
		assertTrue(source.contains("getFid()"));

		// Both directives are set before the field is generated; the copy-or-throw variant must
		// then delegate to getNameToOrThrow after its own declaration.
		model.setBooleanDirective("generateThrowOnUnsetGetters", true);
		model.setBooleanDirective("generateDeprecatedAccessors", true);
		final AdmField name = field(fill, "name", 1, new AdmString());
		codeBuilder = new AdmSourceCodeBuilder(model).packageName("com.example");
		new BoundedGenerator(100).writeOptionalGetterMethods(fill, name, codeBuilder);
		source = write(codeBuilder);
		final int copy = source.indexOf("T copyNameOrThrow(");
		assertTrue(copy > 0);
		assertTrue(source.indexOf("return getNameToOrThrow(factory);", copy) > copy);

		// qty, reached through the one-entry block map, and name, passed in the plain list, must
		// each get a reflector entry.
		final AdmFieldBlock block = new AdmFieldBlock(1);
		block.add(field(fill, "qty", 2, new AdmInteger()));
		codeBuilder = new AdmSourceCodeBuilder(model).packageName("com.example");
		new BoundedGenerator(100).writeFieldReflectorDeclarations(fill, Collections.singletonMap((short) 1, block), Arrays.asList(name), codeBuilder);
		source = write(codeBuilder);
		assertTrue(source.contains("_fieldReflectors.put(\"qty\", "));
		assertTrue(source.contains("_fieldReflectors.put(\"name\", "));
	}

	@Test
	public void factoryJavadoc() throws Exception {
		// Order's id 7 and Fill's id must appear in their own summary tables. The undocumented
		// Order gets the "No doc provided." text, and Fill's brief shows as "A fill.".
		final AdmMessage order = new AdmMessage(model, "com.example", "Order", factory, 7, false);
		final AdmEntity fill = entity("Fill", false);
		final AdmDocumentation doc = new AdmDocumentation("Entity");
		doc.setBrief("a fill");
		fill.setDocumentation(doc);
		final AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder(model).packageName("com.example");
		AdmGenerator.writeJavadocTypeComment("", factory, codeBuilder);
		final String source = write(codeBuilder);
		assertTrue(source.contains("<b>ADM Message Summary</b>"));
		assertTrue(source.contains(" *     <td>{@link Order}</td>\n *     <td>7</td>\n *         <td><i>No doc provided.</i></td>"));
		assertTrue(source.contains("<b>ADM Entity Summary</b>"));
		assertTrue(source.contains(" *     <td>{@link Fill}</td>\n *     <td>" + fill.getId() + "</td>\n *     <td>\n *           A fill."));
		// Order belongs to the message summary only, never to the entity summary that follows it.
		assertFalse(source.substring(source.indexOf("ADM Entity Summary")).contains("Order"));
		assertTrue(order.isMessage());
	}
}
