/*
 * Records that one model, the parent, imports another; both are required and fixed at
 * construction, and the three-argument constructor also attaches a code source. AdmFieldLookup
 * keeps lists of these as an import path and prints each one's code source.
 */
package com.prilavia.adm;

import com.prilavia.build.codegen.CgCodeSource;

public final class AdmModelImport extends AdmModelElement {

    private final AdmModel model;
    private final AdmModel parentModel;

    /**
     * Constructor.
     */
    public AdmModelImport(final AdmModel parentModel, final AdmModel model) {
        super();
        if (parentModel == null) {
            throw new IllegalArgumentException("'parentModel' cannot be null");
        } else if (model == null) {
            throw new IllegalArgumentException("'model' cannot be null");
        } else {
            this.parentModel = parentModel;
            this.model = model;
        }
    }

    /**
     * Constructor.
     */
    public AdmModelImport(final AdmModel parentModel, final AdmModel model, final CgCodeSource codeSource) {
        // Delegating first runs the null checks before the code source is set.
        this(parentModel, model);
        setCodeSource(codeSource);
    }

    /**
     * Returns the parent model.
     */
    public final AdmModel getParentModel() {
        return parentModel;
    }

    /**
     * Returns the imported model.
     */
    public final AdmModel getModel() {
        return model;
    }
}
