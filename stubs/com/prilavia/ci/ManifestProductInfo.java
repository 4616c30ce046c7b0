// Stand-in for the platform's com.prilavia.ci.ManifestProductInfo: only the members ADM calls.
package com.prilavia.ci;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Reads product information from the jar manifests on the class path.
 */
public final class ManifestProductInfo {

    /**
     * The version reported when no manifest names the product.
     */
    private static final String UNKNOWN = "unknown";

    private ManifestProductInfo() {
    }

    /**
     * Returns the product's information: the Implementation-Version of the first
     * META-INF/MANIFEST.MF on the class path whose Implementation-Title equals <code>name</code>
     * and that has a version, or the version <code>unknown</code> when there is none.
     */
    public static ProductInfo loadProductInfo(final String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ManifestProductInfo.class.getClassLoader();
        }
        try {
            final Enumeration<URL> manifests = loader == null ? ClassLoader.getSystemResources("META-INF/MANIFEST.MF") : loader.getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                final String version = readVersion(manifests.nextElement(), name);
                if (version != null) {
                    return new ProductInfo(version);
                }
            }
        } catch (IOException e) {
            // The class path cannot be listed: the version is unknown.
        }
        return new ProductInfo(UNKNOWN);
    }

    /**
     * Returns the manifest's Implementation-Version if its Implementation-Title is
     * <code>name</code>, else null (also when the manifest cannot be read).
     */
    private static String readVersion(final URL url, final String name) {
        try {
            final InputStream in = url.openStream();
            try {
                final Attributes attributes = new Manifest(in).getMainAttributes();
                if (name != null && name.equals(attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE))) {
                    return attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An unreadable manifest is skipped.
        }
        return null;
    }
}
