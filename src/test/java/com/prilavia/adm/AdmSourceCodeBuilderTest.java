/*
 * Writes sources through AdmSourceCodeBuilder and checks how %{...} placeholders become imports
 * and short names. The first test covers the plain case and the check for a missing package. The
 * second loads the builder again in a separate class loader that can see a marker file, and drives
 * it by reflection to check the shaded import prefixes.
 */
package com.prilavia.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Placeholders becoming imports when sources are written.
 */
public class AdmSourceCodeBuilderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resolvesPlaceholders() throws Exception {
		final AdmSourceCodeBuilder codeBuilder = new AdmSourceCodeBuilder(new AdmModel("com.example"));
		codeBuilder.header().append("// header");
		codeBuilder.packageName("com.example");
		// Both java.util.Date placeholders shorten to Date with one import, while java.sql.Date,
		// met after Date is taken, stays fully qualified.
		codeBuilder.last().appendln("class A { %{java.util.Date} d; %{java.sql.Date} s; %{java.util.Date} e; }");
		// java.lang.String shortens with no import and com.other.Integer stays qualified. A name
		// without a package becomes an error marker, and a % not followed by { is left alone.
		codeBuilder.newCodeSegment().appendln("%{java.lang.String} t; %{com.other.Integer} i; %{List} l; int p = 5 % 2;");
		final StringWriter out = new StringWriter();
		codeBuilder.write(out);
		// The expected layout is the header, the package line, a blank line, the imports and then
		// the segments in order; line separators are normalized so the comparison holds on any
		// platform.
		assertEquals("// header\npackage com.example;\n\nimport java.util.Date;\n"
				+ "class A { Date d; java.sql.Date s; Date e; }\n"
				+ "String t; com.other.Integer i; %{ERROR WRONG TYPE List} l; int p = 5 % 2;\n", out.toString().replace(System.lineSeparator(), "\n"));

		final AdmSourceCodeBuilder noPackage = new AdmSourceCodeBuilder(new AdmModel("com.example"));
		try {
			// write requires packageName to have been called and throws IllegalStateException
			// otherwise.
			noPackage.write(new StringWriter());
			fail("a source without package was written");
		} catch (IllegalStateException expected) {
			assertEquals("Package name is not set.", expected.getMessage());
		}
	}

	/**
	 * With the shaded marker on the class path, imports outside the model and the platform's own
	 * prefixes are prefixed with "shaded.".
	 */
	@Test
	public void prefixesShadedImports() throws Exception {
		final File markerDir = tmp.newFolder();
		new File(markerDir, "nvx-rumi-shaded.marker").createNewFile();
		final URL classes = AdmSourceCodeBuilder.class.getProtectionDomain().getCodeSource().getLocation();
		final URL stubs = com.prilavia.config.Config.class.getProtectionDomain().getCodeSource().getLocation();
		// The parent is the system loader's parent, so the builder and model classes are loaded
		// again here next to the marker, instead of coming from the test's class path.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { markerDir.toURI().toURL(), classes, stubs }, ClassLoader.getSystemClassLoader().getParent())) {
			final Class<?> modelClass = loader.loadClass(AdmModel.class.getName());
			final Class<?> builderClass = loader.loadClass(AdmSourceCodeBuilder.class.getName());
			// Classes from this loader are not the test's AdmModel or AdmSourceCodeBuilder types,
			// so every call goes through reflection.
			final Object codeBuilder = builderClass.getConstructor(modelClass).newInstance(modelClass.getConstructor(String.class).newInstance("com.example"));
			builderClass.getMethod("packageName", String.class).invoke(codeBuilder, "com.example");
			final Object segment = builderClass.getMethod("last").invoke(codeBuilder);
			segment.getClass().getMethod("append", String.class).invoke(segment, "%{org.lib.Tool} %{com.example.Order} %{com.prilavia.rog.IRogNode} %{org.kept.Util}");
			// The prefix is added after the content was appended and still takes effect, so
			// prefixes are applied when the source is written.
			builderClass.getMethod("addNonShadedPackagePrefix", String.class).invoke(codeBuilder, "org.kept");
			final StringWriter out = new StringWriter();
			builderClass.getMethod("write", Writer.class).invoke(codeBuilder, out);
			final String source = out.toString().replace(System.lineSeparator(), "\n");
			// Imports come out sorted, and only org.lib.Tool, which is outside the model package,
			// com.prilavia.rog and the added prefix, gets "shaded." in front.
			assertTrue(source, source.contains("import com.example.Order;\nimport com.prilavia.rog.IRogNode;\nimport org.kept.Util;\nimport shaded.org.lib.Tool;\n"));
		}
	}
}
