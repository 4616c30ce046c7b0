package com.prilavia.adm;

import com.prilavia.util.UtlText;

/**
 * Represents an ADM deprecation
 */
public class AdmDeprecation extends AdmModelElement
{
    private String reason;
    private String since;

    final void writeMethodDeprecationComment(String indent, AdmSourceCodeBuilder codeBuilder) {
        codeBuilder.last().append(indent).append("/**");
        codeBuilder.last().appendln();
        writeJavadocDeprecationTag(codeBuilder, indent);
        codeBuilder.last().append(indent).append(" */");
        codeBuilder.last().appendln();
        codeBuilder.last().append(indent).append("@Deprecated");
        codeBuilder.last().appendln();
    }

    /**
     * Returns a reason
     * @return the reason
     */
    public final String getReason() {
        return reason;
    }

    /**
     * Sets a reason
     * @param reason the reason
     */
    public final void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the version since which this is deprecated
     * @return the version since which this is deprecated
     */
    public final String getSince() {
        return since;
    }

    /**
     * Sets the version since which this is deprecated
     * @param since the version since which this is deprecated
     */
    public final void setSince(String since) {
        this.since = since;
    }

    public final void writeJavadocDeprecationTag(AdmSourceCodeBuilder codeBuilder, String indent)
    {
        // Produces, for example, since "2.1" with reason "use foo" as " * @deprecated since 2.1 -
        // use foo." A null since omits the version. A null reason yields "No Reason Given.".
        codeBuilder.last().append(indent).append(" * @deprecated ");
        if (getSince() != null) {
            codeBuilder.last().append("since ").append(getSince());
        }

        if (getReason() != null) {
            codeBuilder.last().append(" - ").append(UtlText.removeLineBreaks(getReason()).trim());
            // The check looks at the raw reason, so a period anywhere, even mid-sentence,
            // suppresses the trailing one.
            if (getReason().indexOf('.') == -1) {
                codeBuilder.last().append(".");
            }
        } else {
            codeBuilder.last().append(" - No Reason Given.");
        }
        codeBuilder.last().appendln();
    }
}
