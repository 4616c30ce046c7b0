package com.prilavia.adm;

import java.io.File;

/**
 * Interface implemented by Adm generators
 * 
 */
public interface IAdmGenerator {

    /**
     * @return the name of the generator
     */
    String getName();

    /**
     * @return the maximum field id allowed for a field declared in a class, or 0 if not bounded.
     */
    short getMaxFieldId();

    /**
     * Generates the Adm classes from the specified admModel
     * 
     * @param admModel
     *            The admModel whose classes are to be generated
     * @param outputDirectory
     *            The directory where generated code should be written.
     * @param overwriteModifiedFiles
     *            Whether or not to overwrite any existing modified files.
     * @param verbose
     *            Verbosity
     * @throws Exception
     *             if an error occurs while generating code.
     */
    void generateClasses(AdmModel admModel, File outputDirectory, boolean overwriteModifiedFiles, boolean verbose) throws Exception;
}
