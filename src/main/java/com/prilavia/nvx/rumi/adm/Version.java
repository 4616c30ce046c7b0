/*
 * Holds the fixed component name and version numbers and builds release, full and display strings
 * from them; when constructed with command-line arguments it checks them and prints either build
 * properties or a one-line component string.
 */
package com.prilavia.nvx.rumi.adm;

/**
 * Version information for the nvx-rumi-adm component.
 */
public class Version {
	public final String getComponentName() {
		return "nvx-rumi-adm";
	}

	public final int getMajorVersion() {
		return 4;
	}

	public final String getMinorVersion() {
		return "0";
	}

	public final int getBuildNumber() {
		return 460;
	}

	public final String getReleaseVersion() {
		return String.valueOf(getMajorVersion()) + "." + getMinorVersion();
	}

	public final String getFullVersion() {
		// Appends the build number to the release version, giving "4.0.460".
		return getReleaseVersion() + "." + getBuildNumber();
	}

	public final String getComponentString() {
		return getComponentName() + " v" + getReleaseVersion() + " (build " + getBuildNumber() + ")";
	}

	public final String getComponentStringShort() {
		return getComponentName() + "-" + getFullVersion();
	}

	public Version() {
	}

	public Version(final String[] args) {
		// Accepts no arguments or a single "-forbuild" in any letter case; anything else throws.
		if (args.length != 0 && (args.length != 1 || args[0].compareToIgnoreCase("-forbuild") != 0))
			throw new RuntimeException("[Incorrect usage] Usage: Version [-forbuild]");

		// Having passed the check, a single argument can only be -forbuild.
		if (args.length == 1) {
			System.out.println("build.version=" + getFullVersion());
			System.out.println("build.releaseversion=" + getReleaseVersion());
		} else {
			System.out.println(getComponentString());
		}
	}

	/**
	 * Main entry point.
	 *
	 * @param args command line arguments.
	 */
	public static void main(final String[] args) {
		// The constructor does all the printing, so the instance is discarded.
		new Version(args);
	}
}
