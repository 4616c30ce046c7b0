/*
 * Builds a small orders model by hand and runs the generation steps on it. The factory comes first
 * because each entity, message and collection is constructed against it and joins its type list in
 * creation order. model.generateInterfaces then walks those lists, so every type must exist before
 * that call. The pooled string is written by its own call, and a no-op generator descriptor is
 * saved to the configured repository, then fetched from the registry by name. Last, the output
 * folder is walked to list what was written.
 */
import com.prilavia.adm.AdmCollection;
import com.prilavia.adm.AdmDeprecation;
import com.prilavia.adm.AdmDocumentation;
import com.prilavia.adm.AdmDate;
import com.prilavia.adm.AdmDouble;
import com.prilavia.adm.AdmDoubleArray;
import com.prilavia.adm.AdmEntity;
import com.prilavia.adm.AdmEnumeration;
import com.prilavia.adm.AdmFactory;
import com.prilavia.adm.AdmField;
import com.prilavia.adm.AdmGeneratorDescriptor;
import com.prilavia.adm.AdmGeneratorRegistry;
import com.prilavia.adm.AdmInteger;
import com.prilavia.adm.AdmMessage;
import com.prilavia.adm.AdmModel;
import com.prilavia.adm.AdmPooledString;
import com.prilavia.adm.AdmString;
import com.prilavia.config.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Builds a small model, writes its interfaces and a pooled string class into the folder given as
 * the first argument, and gets the no-op generator through the registry.
 */
public class AdmExample {

	/**
	 * Wraps a one-line brief in documentation tagged "Field" for the fields below.
	 */
	private static AdmDocumentation doc(String brief) {
		final AdmDocumentation doc = new AdmDocumentation("Field");
		doc.setBrief(brief);
		return doc;
	}

	public static void main(String[] args) throws Exception {
		// args[0] is required; run without arguments this throws ArrayIndexOutOfBoundsException.
		final File outdir = new File(args[0]);
		final String ns = "com.example.orders";
		final AdmModel model = new AdmModel(ns);
		// The types below number themselves 1 to 5 within this one factory.
		final AdmFactory factory = new AdmFactory(model, ns, "OrderFactory", 1);

		final AdmEnumeration side = new AdmEnumeration(model, ns, "Side");
		// Address is non-transactional and embedded, so generateInterfaces writes no IAddress
		// unless the generateEmbeddedEntityInterfaces directive is set.
		final AdmEntity address = new AdmEntity(model, ns, "Address", factory, 1, false, true);
		address.addField(new AdmField(model, "street", (short) 1, new AdmString()));

		final AdmMessage order = new AdmMessage(model, ns, "NewOrder", factory, 2, false);
		final AdmField orderId = new AdmField(model, "orderId", (short) 1, new AdmString());
		// orderId becomes a key field with a fixed length of 16.
		orderId.setAsKey();
		orderId.setLength(16);
		orderId.setDocumentation(doc("the order's unique id"));
		order.addField(orderId);
		final AdmField quantity = new AdmField(model, "quantity", (short) 2, new AdmInteger());
		quantity.setDocumentation(doc("how many units are ordered"));
		order.addField(quantity);
		order.addField(new AdmField(model, "placed", (short) 3, new AdmDate()));
		order.addField(new AdmField(model, "prices", (short) 4, new AdmDoubleArray()));
		// Field types may be model types as well: shipTo holds the embedded Address and side holds
		// the enumeration.
		order.addField(new AdmField(model, "shipTo", (short) 5, address));
		order.addField(new AdmField(model, "side", (short) 6, side));
		// legacyRef stays in the model but carries a deprecation with a since value and a reason.
		final AdmField legacyRef = new AdmField(model, "legacyRef", (short) 7, new AdmString());
		final AdmDeprecation deprecation = new AdmDeprecation();
		deprecation.setSince("4.0");
		deprecation.setReason("use orderId");
		legacyRef.setDeprecation(deprecation);
		order.addField(legacyRef);

		// Fill is transactional and not embedded, so it can be held by the two collections below.
		final AdmEntity fill = new AdmEntity(model, ns, "Fill", factory, 3, true, false);
		final AdmField fillId = new AdmField(model, "fillId", (short) 1, new AdmString());
		fillId.setAsKey();
		fill.addField(fillId);
		fill.addField(new AdmField(model, "price", (short) 2, new AdmDouble()));
		// The collections are not kept in variables, because constructing them is enough to
		// register them for generation.
		new AdmCollection(model, ns, "Fills", AdmCollection.Type.List, fill, factory, 4, true, null);
		new AdmCollection(model, ns, "FillMap", AdmCollection.Type.StringMap, fill, factory, 5, true, null);

		// Symbol takes no factory, so generateInterfaces never reaches it and generateClasses
		// writes it instead.
		final AdmPooledString symbol = new AdmPooledString(model, ns, "Symbol");
		symbol.setLength(8);

		// The false flags place files under namespace folders and turn off empty-if-null array
		// getters.
		model.generateInterfaces(outdir, false, false);
		symbol.generateClasses(outdir, false);

		AdmGeneratorDescriptor.create("noop", "com.prilavia.adm.AdmNoopGenerator").save(Config.getRepository());
		System.out.println("generator: " + AdmGeneratorRegistry.getInstance().getGenerator("noop").getName());

		// try-with-resources closes the walk stream, and sorted keeps the listing in path order.
		try (Stream<Path> files = Files.walk(outdir.toPath())) {
			files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("wrote " + f));
		}
	}
}
