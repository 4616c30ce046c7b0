// Stand-in for the platform's com.prilavia.ci.ProductInfo: only the members ADM calls.
package com.prilavia.ci;

/**
 * Version information of a product component.
 */
public class ProductInfo {

    private final String version;

    ProductInfo(final String version) {
        this.version = version;
    }

    /**
     * Returns the component's version, e.g. <code>4.0.460</code>, or <code>unknown</code>.
     */
    public String getComponentVersionString() {
        return version;
    }
}
