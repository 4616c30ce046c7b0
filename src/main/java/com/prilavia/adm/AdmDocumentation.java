/*
 * Holds a brief and a full description for a model element and renders them either as Javadoc or
 * HTML lines in generated source or as plain text through toString. writeJavadocComment only
 * builds the line prefix and defers to writeHtml. writeHtml writes the brief as a one-line
 * summary, then the full text line by line.
 */
package com.prilavia.adm;

import com.prilavia.util.UtlText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Represents an ADM documentation
 */
public class AdmDocumentation extends AdmModelElement
{
    private String brief;
    private String full;
    /**
     * Label used only by toString to prefix the description heading; it plays no part in the
     * generated HTML.
     */
    private String modelType;
    
    /**
     * Constructor 
     */
    public AdmDocumentation(String modelType)
    {
        this.modelType = modelType;
    }
    
    /**
     * Returns a brief description
     * @return the brief description
     */
    public final String getBrief()
    {
        return brief;
    }
    
    /**
     * Sets a brief description
     * @param brief the brief description
     */
    public final void setBrief(String brief)
    {
        this.brief = brief;
    }
    
    /**
     * Returns a full description
     * @return the full description
     */
    public final String getFull()
    {
        return full;
    }
    
    /**
     * Sets a full description
     * @param full the full description
     */
    public final void setFull(String full)
    {
        this.full = full;
    }

    /**
     * Writes the documentation as a JavaDoc comment
     * @param codeBuilder
     * @param indent
     */
    public final void writeJavadocComment(
        AdmSourceCodeBuilder codeBuilder, 
        String indent,
        String headingText,
        boolean newParagraph
    )
    {
        // Each line is prefixed with the indent plus " * ", so an indent of four spaces yields
        // four spaces followed by " * ".
        writeHtml(codeBuilder, indent + " * ", headingText, newParagraph);
    }
    
    /**
     * Writes the documentation as HTML
     * @param codeBuilder
     * @param linePrefix
     * @param headingText
     */
    public final void writeHtml(
        AdmSourceCodeBuilder codeBuilder, 
        String linePrefix, 
        String headingText, 
        boolean newParagraph 
    )
    {
        // With neither text set, only "Undocumented." is written, with no heading and no line
        // break.
        if (UtlText.isNullOrEmpty(brief) && UtlText.isNullOrEmpty(full)) {
            codeBuilder.last().append(linePrefix).append("Undocumented.");
            return;
        }

        if (headingText != null) {
            codeBuilder.last().append(linePrefix).append("<h2>"+headingText+"</h2>");
            codeBuilder.last().appendln();
        }
        
        boolean summaryClosed = false;
        if (!UtlText.isNullOrEmpty(brief)) {
            // The brief gets its first letter uppercased and is flattened to one line. A period is
            // added only when the brief contains none, so "returns the id" becomes "Returns the
            // id."
            codeBuilder.last().append(linePrefix).append(UtlText.toFirstLetterUppercase(UtlText.removeLineBreaks(brief)));
            if (brief.indexOf(".") == -1) {
                codeBuilder.last().append(".");
            }
            codeBuilder.last().appendln();
            summaryClosed=true;
        }
        if (!UtlText.isNullOrEmpty(full)) {
            // A paragraph tag separates the full text from the summary only when there is a brief.
            if(!UtlText.isNullOrEmpty(brief)) {
                codeBuilder.last().append(linePrefix).append("<p>");
                codeBuilder.last().appendln();
            }
            // Trimmed first so leading and trailing blank lines are dropped, then each line is
            // trimmed again and prefixed.
            final BufferedReader reader = new BufferedReader(new StringReader(full.trim()));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    codeBuilder.last().append(linePrefix).append(line.trim());
                    codeBuilder.last().appendln();
                };
            } catch(IOException e) {
                e.printStackTrace();
            }

            // With no brief, the full text stands as the summary, so a period is added if it
            // contains none at all.
            if(!summaryClosed) {
                if(full.indexOf('.') == -1) {
                    codeBuilder.last().append(".");
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public final String toString()
    {
        final StringBuilder writer = new StringBuilder();
        // The heading is written only when some text exists, so empty documentation yields an
        // empty string; for example, modelType "Field" gives "Field Description:".
        if (!UtlText.isNullOrEmpty(brief) || !UtlText.isNullOrEmpty(full)) {
            if (modelType != null) {
                writer.append(modelType).append(" ");
            }
            writer.append("Description:\n");
        }
        if (!UtlText.isNullOrEmpty(brief)) {
            // Lines are indented by one space; unlike writeHtml no period is added, and a blank
            // line comes before the full text.
            writer.append(" "+UtlText.toFirstLetterUppercase(UtlText.removeLineBreaks(brief))).append("\n");
        }
        if (!UtlText.isNullOrEmpty(full)) {
            writer.append("\n");
            
            final BufferedReader reader = new BufferedReader(new StringReader(full.trim()));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    writer.append(" ").append(line.trim());
                    writer.append("\n");
                };
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        
        return writer.toString();
    }
}
