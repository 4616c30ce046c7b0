package com.prilavia.adm;

import java.io.File;

/**
 * Generator that does not generate dynamic types
 */

public final class AdmNoopGenerator implements IAdmGenerator {

    private final String name;

    private AdmNoopGenerator(final String name) {
        super();
        this.name = name;
    }

    /**
     * The public static create(String) that AdmGeneratorRegistry finds and invokes by reflection.
     */
    public static final IAdmGenerator create(final String name) throws EAdmException {
        return new AdmNoopGenerator(name);
    }

    /**
     * Returns the name of the generator.
     */
    @Override
    public final String getName() {
        return name;
    }

    /**
     * Returns the max field id supported by the generator.
     */
    @Override
    public final short getMaxFieldId() {
        // No limit is imposed below the largest short value.
        return Short.MAX_VALUE;
    }

    /**
     * Code generation. Noop for this generator.
     */
    @Override
    public final void generateClasses(final AdmModel model, final File outdir, final boolean absolute, final boolean generateArrayGetterEmptyIfNull) throws Exception {
    }
}
