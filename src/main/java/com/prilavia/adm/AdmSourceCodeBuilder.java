package com.prilavia.adm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The {@link AdmSourceCodeBuilder} class provides the ability to build java source code 
 * and then resolve and adjust imports as its being built. To write a SourceCode segment with an import and have it 
 * added to the the import section of the segment, use the type variable placeholder instructions to specify a type
 * placeholder vs. specifying the name directly 
 * 
 */
public class AdmSourceCodeBuilder {

    /**
     * Chaining wrapper over a StringBuilder. Its appendln methods always add '\n', never the
     * platform line separator.
     */
    public static final class UtlExStringBuilder {
        /**
         * The internal StringBuilder
         */
        private StringBuilder sb = new StringBuilder();

        /**
         * Appends the given string to the end of the internal StringBuilder.
         * 
         * @param str
         *            The string to append to the end
         * @return this
         * @see StringBuilder#append(String)
         */
        public UtlExStringBuilder append(String str) {
            sb.append(str);
            return this;
        }

        /**
         * Appends the given character to the end of the internal StringBuilder.
         * 
         * @param c
         *            The character to append to the end of the internal StringBuilder.
         * @return this
         * @see StringBuilder#append(char)
         */
        public UtlExStringBuilder append(char c) {
            sb.append(c);
            return this;
        }

        /**
         * Appends the given object to the end of the internal StringBuilder.
         * 
         * @param obj
         *            The object to append to the end of the internal StringBuilder.
         * @return this
         * @see StringBuilder#append(Object)
         */
        public UtlExStringBuilder append(Object obj) {
            sb.append(obj);
            return this;
        }

        /**
         * Appends a newline ('\n').
         * 
         * @return this
         */
        public UtlExStringBuilder appendln() {
            sb.append(NEW_LINE_CHAR);
            return this;
        }

        /**
         * Appends the given string followed by a newline(<br>).
         * 
         * @param str
         *            The String to append.
         * @return this
         * @see StringBuilder#append(String)
         */
        public UtlExStringBuilder appendln(String str) {
            sb.append(str);
            appendln();
            return this;
        }

        /**
         * Appends the given object followed by a newline(<br>).
         * 
         * @param obj
         *            The object to append.
         * @return this
         * @see StringBuilder#append(Object)
         */
        public UtlExStringBuilder appendln(Object obj) {
            sb.append(obj);
            appendln();
            return this;
        }

        /**
         * Appends the given formatted string. The formatting is done by calling @{link java.lang.String#format(String, Object...)}
         * which is passed the format string and args. and the result is appended to the current internal StringBuilder.
         * 
         * @param format
         *            The format string to use. Passed to @{link java.lang.String#format(String,Object...)}.
         * @param args
         *            The arguments to pass to @{link java.lang.String#format(String,Object...)}.
         * @return this
         * @see java.lang.String#format(String, Object...)
         */
        public UtlExStringBuilder format(String format, Object... args) {
            // A type placeholder such as "%{java.util.List}" cannot sit in the format string
            // itself, because String.format rejects "%{". Pass it as an argument or use append
            // instead.
            sb.append(String.format(format, args));
            return this;
        }

        /**
         * This method does the same thing as {@link UtlExStringBuilder#format(String, Object...)} with the exception that a '\n' is
         * appended after the formatted string is appended to the internal StringBuilder;
         * 
         * @param format
         *            The format string to use. Passing to @{link java.lang.String#format(String,Object...)}.
         * @param args
         *            The arguments to pass to @{link java.lang.String#format(String,Object...)}.
         * @return this
         */
        public UtlExStringBuilder formatln(String format, Object... args) {
            format(format, args);
            appendln();
            return this;
        }

        /**
         * @return the length of the internal StringBuilder
         * @see StringBuilder#length()
         */
        public int length() {
            return sb.length();
        }

        /**
         * @return the result of the internal StringBuilder's {@link StringBuilder#toString()} method.
         * @see StringBuilder#toString()
         */
        @Override
        public String toString() {
            return sb.toString();
        }

        /**
         * Can be used to gain access to a direction access to the internal StringBuilder instance.
         * 
         * @return the internal StringBuilder that's being used.
         */
        public final StringBuilder getSbInstance() {
            // The returned builder is live. Writes to it go straight into this segment, and
            // processCodeSegments reads it directly.
            return sb;
        }
    }

    /**
     * States for scanning "%{full.type.Name}" placeholders. DEFAULT copies characters, PRE_TYPE
     * follows a '%', and TYPE collects the name up to '}'.
     */
    private enum TypeParseState {
        DEFAULT, PRE_TYPE, TYPE;
    }

    private static final char NEW_LINE_CHAR = '\n';
    private static final String MARKER_PREFIX = "    // ----- marker ";
    private static final boolean includeMarkers = false;

    private final AdmModel model;
    private ArrayList<UtlExStringBuilder> codeSegments = new ArrayList<UtlExStringBuilder>();
    /**
     * A TreeSet, so imports are written in sorted order.
     */
    private TreeSet<String> imports = new TreeSet<String>();
    private Set<String> nonShadedPackagePrefixes = new HashSet<String>();
    private UtlExStringBuilder header = new UtlExStringBuilder();
    private String packageName;

    /**
     * Constructor
     */
    public AdmSourceCodeBuilder(AdmModel model) {
        this.model = model;
        // Imports under these prefixes never get the "shaded." prefix. addNonShadedPackagePrefix
        // appends the '.' itself.
        nonShadedPackagePrefixes.add("com.prilavia.");
        nonShadedPackagePrefixes.add("java.");
        nonShadedPackagePrefixes.add("javax.");
        nonShadedPackagePrefixes.add("sun.");
        nonShadedPackagePrefixes.add("org.xml.");
        nonShadedPackagePrefixes.add("org.w3c");
    }

    /**
     * Plain startsWith test. The first matching prefix wins, and the order is not defined.
     */
    private boolean startsWithNonShadedPackagePrefix(String val) {
        for (String nonShadedPackagePrefix : nonShadedPackagePrefixes) {
            if (val.startsWith(nonShadedPackagePrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Imports are rewritten only when the marker resource is on the class path. An import that is
     * neither part of the model nor under a non-shaded prefix is prefixed, so "a.b.C" becomes
     * "shaded.a.b.C". Without the marker, the same set is returned unchanged.
     */
    private TreeSet<String> updateForShaded(final TreeSet<String> imports) {
        if (this.getClass().getResource("/nvx-rumi-shaded.marker") != null) {
            final TreeSet<String> modImports = new TreeSet<String>();
            for (String val : imports) {
                if (model.isOf(val) || startsWithNonShadedPackagePrefix(val)) {
                    modImports.add(val);
                } else {
                    modImports.add("shaded." + val);
                }
            }
            return modImports;
        } else {
            return imports;
        }
    }

    /**
     * Simple names of java.lang types, which are always in scope. A placeholder with one of these
     * simple names but a different package is written fully qualified so it does not clash. The
     * HashSet collapses duplicate entries, and a new mutable set is built on every call.
     */
    private Set<String> initLocalImportedNames() {
        return new HashSet<String>(Arrays.asList(
                "Appendable", 
                "CharSequence",
                "Cloneable",
                "Comparable",
                "Iterable",
                "Readable",
                "Runnable",
                "Thread", 
                "Class", 
                "Boolean",
                "Byte", 
                "Character", 
                "Class", 
                "ClassLoader", 
                "Compiler", 
                "Double", 
                "Enum", 
                "Float",
                "InheritableThreadLocal",     
                "Integer", 
                "Long", 
                "Math", 
                "Number", 
                "Object", 
                "Package", 
                "Process", 
                "ProcessBuilder", 
                "Runtime",
                "RuntimePermission", 
                "SecurityManager", 
                "Short", 
                "StackTraceElement", 
                "StrictMath", 
                "String", 
                "StringBuffer", 
                "StringBuilder",
                "System", 
                "Thread", 
                "ThreadGroup", 
                "ThreadLocal", 
                "Throwable", 
                "Void"));
    }

    /**
     * Full java.lang names. A placeholder matching one of these is written by its simple name and
     * never imported.
     */
    private Set<String> initImplicitImports() {
        Set<String> retVal = new HashSet<String>();
        for (String javaLangName : initLocalImportedNames()) {
            retVal.add("java.lang." + javaLangName);
        }
        return retVal;
    }

    /**
     * Every segment is appended into one output, in the order the segments were created. The parse
     * state resets per segment, so a placeholder must lie within a single segment.
     */
    private void processCodeSegments(PrintWriter pw) {
        UtlExStringBuilder finalCodeSegment = new UtlExStringBuilder();
        Set<String> importedLocalNames = initLocalImportedNames();
        Set<String> implicitImports = initImplicitImports();
        StringBuilder typeName = new StringBuilder();
        for (UtlExStringBuilder exSb : codeSegments) {
            TypeParseState state = TypeParseState.DEFAULT;
            typeName.setLength(0);
            StringBuilder sb = exSb.getSbInstance();
            for (int i = 0; i < sb.length(); i++) {
                char chr = sb.charAt(i);
                switch (state) {
                    case DEFAULT:
                        // A '%' not followed by '{' is copied back along with the next character,
                        // so "a % b" stays unchanged.
                        if (chr == '%') {
                            state = TypeParseState.PRE_TYPE;
                        } else {
                            finalCodeSegment.append(chr);
                        }
                        break;
                    case PRE_TYPE:
                        if (chr == '{') {
                            state = TypeParseState.TYPE;
                        } else {
                            state = TypeParseState.DEFAULT;
                            finalCodeSegment.append('%');
                            finalCodeSegment.append(chr);
                        }
                        break;
                    case TYPE:
                        if (chr == '}') {
                            // A name with no '.' (for example %{List}) writes an error marker into
                            // the output instead of throwing.
                            int packageAndNameSeparatorIdx = typeName.lastIndexOf(".");
                            String fullName = typeName.toString();
                            if (packageAndNameSeparatorIdx > -1) {
                                String localName = typeName.substring(packageAndNameSeparatorIdx + 1);
                                // First use wins. Given %{java.util.Date} and then
                                // %{java.sql.Date}, the first is imported and written as "Date",
                                // and the second is written as "java.sql.Date".
                                if (imports.contains(fullName) || implicitImports.contains(fullName)) {
                                    finalCodeSegment.append(localName);
                                } else if (importedLocalNames.contains(localName)) {
                                    finalCodeSegment.append(fullName);
                                } else {
                                    imports.add(fullName);
                                    importedLocalNames.add(localName);
                                    finalCodeSegment.append(localName);
                                }
                            } else {
                                finalCodeSegment.append("%{ERROR WRONG TYPE " + fullName + "}");
                            }
                            state = TypeParseState.DEFAULT;
                            typeName.setLength(0);
                        } else {
                            typeName.append(chr);
                        }
                        break;
                    default:
                        throw new IllegalStateException("This should never happen");

                }
            }
        }
        // Imports can only be written after every segment is scanned, because scanning adds to
        // this.imports.
        TreeSet<String> finalImports = new TreeSet<String>(updateForShaded(this.imports));
        for (String importName : finalImports) {
            pw.format("import %s;", importName);
            pw.println();
        }
        pw.write(finalCodeSegment.toString());
    }

    /**
     * Adds a non-shaded package prefix
     * 
     * @param  val
     * 			The non-shaded package prefix
     * @return this.
     */
    public AdmSourceCodeBuilder addNonShadedPackagePrefix(String val) {
        // The '.' is appended here, so pass "org.foo" rather than "org.foo.".
        this.nonShadedPackagePrefixes.add(val + ".");
        return this;
    }

    /**
     * Writes the source code to the given writer with all type variables expanded where the types with the same
     * fully qualified names shall be added to the import list and that the rest that have the same local names shall
     * be written with their fully qualified names directly in place of the type variables. 
     * 
     * @param w
     *            The writer to write the code to.
     * @throws IOException
     */
    public void write(Writer w) throws IOException {
        PrintWriter pw = null;
        // A PrintWriter passed in is used directly; any other writer is wrapped in a buffer. The
        // writer is flushed but never closed here, so the caller still owns it.
        if (w instanceof PrintWriter) {
            pw = (PrintWriter) w;
        } else {
            BufferedWriter bw = new BufferedWriter(w);
            pw = new PrintWriter(bw);
        }
        // The header goes out verbatim, before the package line.
        if (header.length() > 0) {
            pw.println(header.toString());
        }
        // A package name is required. Without one nothing past the header is produced and the call
        // throws.
        if (packageName != null) {
            pw.format("package %s;", packageName);
            pw.println();
            pw.println();
        } else {
            throw new IllegalStateException("Package name is not set.");
        }
        processCodeSegments(pw);
        pw.flush();
    }

    /**
     * Adds a new code segment into the list of segments and returns the new StringBuilder object associated with that segment.
     * 
     * @param marker
     *            The marker for the new segment. Cannot be null or empty.
     * @return the new code segment
     * @throws IllegalArgumentException
     *             if marker is null or empty.
     */
    public UtlExStringBuilder newCodeSegment(String marker) {
        // The marker is only checked for null or empty; it is not stored in the segment.
        UtlExStringBuilder sb = new UtlExStringBuilder();
        if (marker == null || marker.isEmpty()) {
            throw new IllegalArgumentException("'marker' cannot be null or emtpy string.");
        }
        codeSegments.add(sb);
        return sb;
    }

    /**
     * Adds a new segment to the internal collection.
     * 
     * @return the new code segment
     */
    public UtlExStringBuilder newCodeSegment() {
        UtlExStringBuilder sb = new UtlExStringBuilder();
        codeSegments.add(sb);
        return sb;
    }

    /**
     * Returns the most recent segment that was added to the internal collection or creates and adds a new once if the collection is empty.
     * 
     * @return the most recent segment that was added to the internal collection or created and added if previously empty.
     */
    public UtlExStringBuilder last() {
        // Never returns null. An empty builder gets a fresh unmarked segment.
        if (codeSegments.size() > 0) {
            return codeSegments.get(codeSegments.size() - 1);
        }
        return newCodeSegment();
    }

    /**
     * Writes the source code to the given file with all type variables expanded where the types with the same
     * fully qualified names shall be added to the import list and that the rest that have the same local names shall
     * be written with their fully qualified names directly in place of the type variables. 
     * 
     * @param file
     *            The file to write the code.
     * @throws IOException
     * @throws FileNotFoundException
     */
    public void write(File file) throws IOException, FileNotFoundException {
        if (file == null) {
            throw new IllegalArgumentException("'file' cannot be null.");
        }
        // Creates or truncates the file. The finally block closes it even if writing throws.
        PrintWriter w = new PrintWriter(file);
        try {
            write(w);
        } finally {
            w.close();
        }
    }

    /**
     * @return the header object that can be written to.
     */
    public UtlExStringBuilder header() {
        return header;
    }

    /**
     * sets the package name and returns this.
     * 
     * @param packageName
     *            the name of the package
     * @return this
     */
    public AdmSourceCodeBuilder packageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
