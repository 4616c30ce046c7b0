package com.prilavia.adm;

import com.prilavia.nvx.rumi.adm.Version;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An application data model: a namespace, its factories with their types, and the boolean
 * directives that steer generation.
 */
public final class AdmModel extends AdmModelElement {

	private final String namespace;
	private final Map<String, Boolean> booleanDirectives = new HashMap<String, Boolean>();
	private final List<AdmFactory> factories = new ArrayList<AdmFactory>();
	private String buildInfo;

	public AdmModel(final String namespace) {
		this.namespace = namespace;
	}

	public final String getNamespace() {
		return namespace;
	}

	/**
	 * Returns the directive's value, false when it is not set.
	 */
	public final boolean getBooleanDirective(final String name) {
		return Boolean.TRUE.equals(booleanDirectives.get(name));
	}

	public final void setBooleanDirective(final String name, final boolean value) {
		booleanDirectives.put(name, value);
	}

	/**
	 * Returns the build information written into generated annotations, or null.
	 */
	public final String getBuildInfo() {
		return buildInfo;
	}

	public final void setBuildInfo(final String buildInfo) {
		this.buildInfo = buildInfo;
	}

	final void addFactory(final AdmFactory factory) {
		factories.add(factory);
	}

	/**
	 * Whether the named class lies in the model's namespace.
	 */
	public final boolean isOf(final String className) {
		final int i = className.lastIndexOf('.');
		return namespace != null && i > 0 && className.substring(0, i).equals(namespace);
	}

	/**
	 * Returns the version of ADM that generates the sources.
	 */
	public static String getAdmVersion() {
		return new Version().getFullVersion();
	}

	/**
	 * Returns outdir/name/space/as/dirs/Name.java, or outdir/Name.java without a namespace.
	 */
	public static File resolveAbsoluteClassFile(final File outdir, final String namespace, final String name) throws IOException {
		return resolveAbsoluteClassFile(outdir, namespace, name, false);
	}

	/**
	 * Returns the class file as above, making its folders when create is set.
	 */
	public static File resolveAbsoluteClassFile(final File outdir, final String namespace, final String name, final boolean create) throws IOException {
		final File dir = namespace == null ? outdir : new File(outdir, namespace.replace('.', File.separatorChar));
		if (create && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create folder '" + dir.getPath() + "'");
		}
		return new File(dir, name + ".java");
	}

	/**
	 * Writes the interface of each entity, message and collection of the model's factories. An
	 * embedded entity gets one only under the 'generateEmbeddedEntityInterfaces' directive.
	 */
	public final void generateInterfaces(final File outdir, final boolean absolute, final boolean generateArrayGetterEmptyIfNull) throws Exception {
		for (AdmFactory factory : factories) {
			for (Iterator<AdmFactoryType> it = factory.typeIterator(); it.hasNext();) {
				final AdmFactoryType type = it.next();
				if (type instanceof AdmEntity) {
					final AdmEntity entity = (AdmEntity) type;
					if (!entity.isEmbedded() || entity.getGenerateEmbeddedEntityInterfaces()) {
						entity.generateInterface(outdir, absolute, generateArrayGetterEmptyIfNull);
					}
				} else if (type instanceof AdmCollection) {
					((AdmCollection) type).generateInterface(outdir, absolute);
				}
			}
		}
	}
}
