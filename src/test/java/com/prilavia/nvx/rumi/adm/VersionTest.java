/*
 * Runs Version.main with System.out redirected to a buffer, compares the printed text, and
 * restores the real stream after each test.
 */
package com.prilavia.nvx.rumi.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the Version command's output and usage check.
 */
public class VersionTest {

	private static final String NL = System.lineSeparator();

	/**
	 * Taken when JUnit creates the instance, before captureOut swaps the stream, so restoreOut
	 * puts back the original.
	 */
	private final PrintStream originalOut = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void captureOut() {
		// Autoflush makes each println reach the buffer before the assertions read it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		System.setOut(originalOut);
	}

	@Test
	public void printsComponentStringWithoutArguments() {
		Version.main(new String[0]);
		// The expected text ends with the platform line separator, which is what println writes.
		assertEquals("nvx-rumi-adm v4.0 (build 460)" + NL, out.toString());
	}

	@Test
	public void printsBuildPropertiesForBuild() {
		Version.main(new String[] { "-forbuild" });
		assertEquals("build.version=4.0.460" + NL + "build.releaseversion=4.0" + NL, out.toString());
	}

	@Test
	public void rejectsOtherArgumentsBeforePrinting() {
		// Any arguments other than a single -forbuild, including -forbuild followed by an extra
		// one, fail, and the usage check happens before anything is printed.
		for (String[] args : new String[][] { { "-x" }, { "-forbuild", "extra" } }) {
			RuntimeException e = assertThrows(RuntimeException.class, () -> Version.main(args));
			assertTrue(e.getMessage(), e.getMessage().contains("Usage: Version [-forbuild]"));
		}
		assertEquals("", out.toString());
	}
}
