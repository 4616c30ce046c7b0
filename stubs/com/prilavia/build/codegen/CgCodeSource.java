// Stand-in for the platform's com.prilavia.build.codegen.CgCodeSource: only the members ADM calls.
package com.prilavia.build.codegen;

/**
 * Where a model element was declared: a file and, when known, a line in it.
 */
public class CgCodeSource {

    private final String file;
    private final int line;

    /**
     * Constructs a code source.
     *
     * @param file The file (or other source) the element was declared in
     * @param line The 1-based line in the file, or 0 or less when unknown
     */
    public CgCodeSource(final String file, final int line) {
        this.file = file;
        this.line = line;
    }

    /**
     * Returns <code>file:line</code>, or just the file when the line is unknown.
     */
    @Override
    public String toString() {
        return line > 0 ? file + ":" + line : String.valueOf(file);
    }
}
