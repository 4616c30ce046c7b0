/*
 * Builds ADM models in code and checks what the model classes allow and reject. JUnit creates a
 * new instance for each test, so each test gets its own model, factory and temporary folder, and
 * types registered with the factory in one test never show up in another's type iterator. The
 * helpers create entities and fields tied to that model. Most tests add fields to types and then
 * read back derived facts such as names, lengths, key fields and containment. Rejections are
 * checked by catching the exception type each rule throws.
 */
package com.prilavia.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Building a model in code and the rules the model raises.
 */
public class AdmModelTest {

	/**
	 * Gives collectionRules an empty directory to generate interfaces into, so the listing holds
	 * only the files that call writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AdmModel model = new AdmModel("com.example");
	/**
	 * Types built with this factory are recorded by it in creation order, and buildsModel and
	 * collectionRules read them back through typeIterator.
	 */
	private final AdmFactory factory = new AdmFactory(model, "com.example", "Factory", 1);

	/**
	 * Every entity joins the shared factory, and its id is 10 plus the name's length, so "Address"
	 * gets 17 and "Fill" gets 14.
	 */
	private AdmEntity entity(String name, boolean embedded) {
		return new AdmEntity(model, "com.example", name, factory, 10 + name.length(), true, embedded);
	}

	/**
	 * Ids are passed as int and narrowed here to the short that AdmField takes.
	 */
	private AdmField field(String name, int id, AdmType type) {
		return new AdmField(model, name, (short) id, type);
	}

	@Test
	public void buildsModel() throws EAdmException {
		final AdmEntity address = entity("Address", true);
		address.addField(field("street", 1, new AdmString()));
		// Order is built as a message, so isMessage holds below, and the factory records it after
		// address.
		final AdmMessage order = new AdmMessage(model, "com.example", "Order", factory, 2, false);
		final AdmField id = field("id", 1, new AdmString());
		// The length is set before the field is pinned, because pinning is refused for a variable
		// length string, as fieldRules shows.
		id.setAsKey();
		id.setLength(12);
		id.setAsPinned();
		order.addField(id);
		order.addField(field("shipTo", 2, address));
		order.addField(field("sides", 3, new AdmEnumerationArray(new AdmEnumeration(model, "com.example", "Side"))));
		order.addField(field("fills", 4, new AdmEntityArray(entity("Fill", false))));
		// The Date primitive maps to an array type named "Date[]" whose templated primitive name
		// wraps java.util.Date, as the asserts below check.
		order.addField(field("prices", 5, AdmPrimitiveArray.toPrimitiveArrayType(AdmPrimitive.Type.Date)));
		// With null as the last argument, the key field comes out as the element field marked with
		// setAsKey, here id; collectionRules shows it stays null when the element has no such
		// field.
		final AdmCollection orders = new AdmCollection(model, "com.example", "Orders", AdmCollection.Type.StringMap, order, factory, 3, true, null);

		// fields() keeps insertion order, so the names come back in the order addField was called.
		assertEquals(Arrays.asList("id", "shipTo", "sides", "fills", "prices"), new ArrayList<String>(order.fields().keySet()));
		assertSame(id, orders.getKeyField());
		assertTrue(id.isUsedAsKey() && id.isFixedLength() && order.isMessage());
		assertEquals(EnumSet.of(AdmCollection.Type.StringMap), order.containedInSet());
		assertEquals(AdmEntity.FieldOrderingPolicy.FixedLengthFirst, order.fieldOrderingPolicy());
		assertEquals("com.example.Order", order.getFullName());
		assertEquals("%{com.example.Order}", order.getTemplatedJavaTypeName());
		// The package is dropped when the name is qualified against a model of the same package,
		// and kept against the model for "other".
		assertEquals("Order", order.getQualifiedName(model));
		assertEquals("com.example.Order", order.getQualifiedName(new AdmModel("other")));
		// Templated names put the full class name inside %{...} placeholders, and for arrays the
		// [] goes outside the placeholder.
		assertEquals("%{com.example.Fill}[]", order.fields().get("fills").getType().getTemplatedJavaTypeName());
		assertEquals("%{java.util.Date}[]", order.fields().get("prices").getType().getTemplatedPrimitiveTypeName());
		assertEquals("Date[]", order.fields().get("prices").getType().getName());
		final Iterator<AdmFactoryType> types = factory.typeIterator();
		assertSame(address, types.next());
		assertSame(order, types.next());
	}

	@Test
	public void fieldRules() {
		final AdmField embeddedKey = field("address", 1, entity("Address", true));
		try {
			embeddedKey.setAsKey();
			fail("an embedded entity became a key");
		} catch (IllegalStateException expected) {
		}
		try {
			field("count", 1, new AdmInteger()).setLength(4);
			fail("a length was set on an integer");
		} catch (IllegalStateException expected) {
		}
		try {
			field("name", 1, new AdmString()).setAsPinned();
			fail("a variable length field was pinned");
		} catch (IllegalStateException expected) {
		}
		// The semantic type carries its own length, so the field reports 8 through it;
		// isFixedLength stays false, whereas the field's own setLength, as on id in buildsModel,
		// makes it true.
		final AdmSemanticType symbol = new AdmSemanticType(model, "com.example", "Symbol");
		symbol.setLength(8);
		final AdmField withSemantic = field("symbol", 1, new AdmString());
		withSemantic.setSemanticType(symbol);
		assertEquals(8, withSemantic.getLength());
		assertFalse(withSemantic.isFixedLength());
		assertEquals("Symbol", withSemantic.getQualifiedSemanticTypeName(model));
	}

	@Test
	public void collectionRules() throws Exception {
		final AdmEntity address = entity("Address", true);
		try {
			// An embedded entity is refused as a collection element, and the EAdmException message
			// quotes 'embedded'.
			new AdmCollection(model, "com.example", "Addresses", AdmCollection.Type.List, address, factory, 3, true, null);
			fail("an embedded entity was held in a collection");
		} catch (EAdmException expected) {
			assertTrue(expected.getMessage().contains("'embedded'"));
		}
		final AdmEntity fill = entity("Fill", false);
		// Without the directive, a LongMap whose element has no key field is accepted and reports
		// a null key field.
		final AdmCollection implicit = new AdmCollection(model, "com.example", "Fills", AdmCollection.Type.LongMap, fill, factory, 4, true, null);
		assertNull(implicit.getKeyField());
		// Turning on requireExplicitCollectionKeys makes the same kind of map fail when its
		// element has no key field.
		model.setBooleanDirective("requireExplicitCollectionKeys", true);
		try {
			new AdmCollection(model, "com.example", "Fills2", AdmCollection.Type.IntMap, fill, factory, 5, true, null);
			fail("a map without key field was accepted");
		} catch (EAdmException expected) {
			assertTrue(expected.getMessage().contains("xRogIntKey"));
		}
		// Only the accepted LongMap is recorded as containing fill, so the rejected IntMap left no
		// containment behind.
		assertEquals(EnumSet.of(AdmCollection.Type.LongMap), fill.containedInSet());
		final ArrayList<AdmFactoryType> types = new ArrayList<AdmFactoryType>();
		for (Iterator<AdmFactoryType> it = factory.typeIterator(); it.hasNext();) {
			types.add(it.next());
		}
		// The factory lists address, fill and the accepted collection, and neither of the two
		// rejected collections.
		assertEquals(Arrays.asList(address, fill, implicit), types);
		// Interfaces are written only for fill and its collection; the embedded address gets no
		// file.
		model.generateInterfaces(tmp.getRoot(), true, false);
		final String[] written = tmp.getRoot().list();
		Arrays.sort(written);
		assertEquals(Arrays.asList("IFill.java", "IFills.java"), Arrays.asList(written));
	}

	@Test
	public void entityRelations() throws EAdmException {
		final AdmEntity base = entity("Base", false);
		base.addField(field("created", 1, new AdmDate()));
		final AdmEntity child = entity("Child", false);
		// Inlining copies base's fields into child, and each copy keeps its id but is a different
		// object from the original.
		child.addInlined(base);
		assertEquals(base.fields().get("created").getId(), child.fields().get("created").getId());
		assertFalse(base.fields().get("created") == child.fields().get("created"));
		final AdmSemanticType symbol = new AdmSemanticType(model, "com.example", "Symbol");
		symbol.setLength(8);
		final AdmEntity tagged = entity("Tagged", false);
		final AdmField text = field("symbol", 1, new AdmString());
		final AdmField count = field("count", 2, new AdmInteger());
		text.setSemanticType(symbol);
		count.setSemanticType(symbol);
		tagged.addField(text);
		tagged.addField(count);
		// Inlining tagged carries the semantic type along, so the copied symbol field still
		// reports length 8 and stays variable length.
		child.addInlined(tagged);
		assertEquals(8, child.fields().get("symbol").getLength());
		assertFalse(child.fields().get("symbol").isFixedLength());
		final AdmEntity parent = entity("Parent", false);
		parent.addField(field("address", 1, entity("Address", true)));
		// A field holding an embedded entity does not count as a child, while a field holding a
		// non-embedded entity does, and so does a collection of such entities in holder below.
		assertFalse(parent.containsChildren());
		parent.addField(field("child", 2, child));
		assertTrue(parent.containsChildren());
		final AdmEntity holder = entity("Holder", false);
		holder.addField(field("children", 1, new AdmCollection(model, "com.example", "Children", AdmCollection.Type.Queue, child, factory, 9, true, null)));
		assertTrue(holder.containsChildren());
	}

	@Test
	public void derivesFieldsAndBlocks() {
		final AdmField source = field("price", 3, new AdmDouble());
		final AdmModel other = new AdmModel("com.other");
		final AdmFieldLookup lookup = new AdmFieldLookup(source);
		// The derived field takes the given name in the other model, which gives the qualified
		// name under com.other. It shares the source's type object and is marked imported.
		final AdmField derived = lookup.deriveField(other, "cost", (short) 7);
		assertEquals("com.other.cost", derived.getQualifiedName());
		assertSame(source.getType(), derived.getType());
		assertTrue(derived.isImported());
		try {
			// A lookup built without a source field has nothing to derive from and throws a
			// RuntimeException.
			new AdmFieldLookup().deriveField(model, "x", (short) 1);
			fail("an empty lookup derived a field");
		} catch (RuntimeException expected) {
		}

		// The block takes fixed length fields, so text is given a length of 10 before it is added.
		final AdmFieldBlock block = new AdmFieldBlock(1);
		final AdmField text = field("text", 1, new AdmString());
		text.setLength(10);
		text.setIndex(5);
		final AdmField side = field("side", 2, new AdmEnumeration(model, "com.example", "Side"));
		side.setIndex(3);
		block.add(text);
		block.add(side);
		// The block's serialized length comes to 14 for the ten-character text plus the
		// enumeration, and index() reports 3, which is side's index and not text's 5.
		assertEquals(14, block.serializedLength());
		assertEquals(3, block.index());
		try {
			// A string without a set length is rejected with IllegalArgumentException, unlike the
			// IllegalStateException thrown by the field rules.
			block.add(field("name", 3, new AdmString()));
			fail("a variable length field joined a block");
		} catch (IllegalArgumentException expected) {
		}
	}
}
