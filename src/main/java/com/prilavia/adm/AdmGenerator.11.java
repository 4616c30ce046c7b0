package com.prilavia.adm;

import com.prilavia.util.UtlText;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ADM Source Code Generator.
 */
public class AdmGenerator {
	/**
	 * Short date and time style in the default locale; it is used only for the date attribute of
	 * the AdmGenerated annotation.
	 */
	private final static DateFormat shortDateFormat = DateFormat
			.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	/*
	 * Javadoc Comments
	 */

	/**
	 * Writes a safe field getter comment
	 */
	protected void writeJavadocFieldGetterEmptyIfNullComment(String indent, AdmScopedType container, AdmField field,
			boolean generateArrayGetterEmptyIfNull, AdmSourceCodeBuilder codeBuilder) {
		// The brief is null when the field has no documentation; the @return text then falls back
		// to the field name.
		String brief = field.getDocumentation() == null ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(
				" * Gets the value of '" + field.getName() + "' or an empty array if the value is <code>null</code> or not set.");
		codeBuilder.last().appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		// A blank comment line separates the description from the tags.
		codeBuilder.last().append(indent).append(" * ");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(
				" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief)) +
						" or an empty array if <code>null</code> if not set.");
		codeBuilder.last().appendln();
		// The deprecation tag must be written before the comment is closed; the @Deprecated
		// annotation is written after it.
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes a field clear comment.
	 */
	protected void writeJavadocFieldClearerComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * Clears the value of '" + field.getName() + "'.");
		codeBuilder.last().appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ");
		codeBuilder.last().appendln();
		// The setter reference uses the templated primitive type name as its parameter type.
		codeBuilder.last().append(indent).append(" * @see #").append(fieldSetterMethodName(field)).append("(").append(
				field.getType().getTemplatedPrimitiveTypeName()).append(")");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes a field checker comment.
	 */
	protected void writeJavadocFieldCheckerComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * Checks for the presence of '" + field.getName() + "'.");
		codeBuilder.last().appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes a field id comment
	 */
	protected void writeJavadocFieldIdComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		// Unlike the other comment writers, no new code segment is started; the text goes into the
		// current last segment.
		codeBuilder.last().append(indent).append("/**");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * Get the field id for '" + field.getName() + "'");
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */");
		codeBuilder.last().appendln();
		if (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated");
			codeBuilder.last().appendln();
		}
	}

	/**
	 * Writes field deprecation.
	 */
	protected void writeDeprecationComment(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		if (field.isDeprecated()) {
			field.getDeprecation().writeMethodDeprecationComment(indent, codeBuilder);
		}
	}

	/**
	 * Writes a deprecation tag
	 */
	protected void writeDeprecationTag(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		if (field.isDeprecated()) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
	}
	
	/**
	 * Writes a deprecation close tag
	 */
	protected void writeDeprecationCloseTag(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		// This closes a comment opened elsewhere. For deprecated fields, the tag goes inside the
		// comment and @Deprecated after it, so the annotation sits directly above the generated
		// member.
		if (field.isDeprecated()) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
			codeBuilder.last().append(indent);
			codeBuilder.last().appendln("*/");
			codeBuilder.last().append(indent);
			codeBuilder.last().appendln("@Deprecated");
		} else {
			codeBuilder.last().append(indent);
			codeBuilder.last().appendln("*/");
		}
	}

	/**
	 * Writes the field documentation, then the semantic type documentation after a paragraph
	 * break. Either part may be missing, and nothing is written when both are.
	 */
	protected void writeJavadocFieldDoc(String indent, AdmField field, AdmSourceCodeBuilder codeBuilder) {
		if (field.getDocumentation() != null) {
			field.getDocumentation().writeJavadocComment(codeBuilder, indent, "Field Description", true);
		}
		if (field.getSemanticType() != null && field.getSemanticType().getDocumentation() != null) {
			codeBuilder.last().append(indent).append(" * <p>");
			codeBuilder.last().appendln();
			field.getSemanticType().getDocumentation().writeJavadocComment(codeBuilder, indent, "Field Type Semantics", true);
		}
	}

	/**
	 * Writes common generated type annotations.
	 * 
	 * @param generatorClass
	 *            The generator class that generated this file
	 * @param encoding
	 *            The encoding, or null if none
	 * @param model
	 *            The model
	 * @param codeBuilder
	 *            The code builder
	 */
	protected static void writeAdmGeneratedAnnotations(Class<?> generatorClass, String encoding, AdmModel model, AdmSourceCodeBuilder codeBuilder) {
		Date date = new Date();
		// One Date feeds both annotations, so the long toString form here and the short form below
		// show the same instant.
		codeBuilder.last().appendln("@%{javax.annotation.Generated}(value=\"" + generatorClass.getName() + "\", date=\"" + date.toString() + "\")");
		codeBuilder
			.last()
			.appendln(
					"@%{com.prilavia.adm.runtime.annotations.AdmGenerated}(" +	(encoding != null ? "encoding=\"" + encoding + "\", " : "") + "compatLevel=\"" +
							"5.0.0" + "\"" +
							", admVersion=\"" + AdmModel.getAdmVersion() + "\"" + ", date=\"" + shortDateFormat.format(date) + "\"" + 
							(model.getBuildInfo() != null ? ", buildInfo=\"" + model.getBuildInfo() + "\"" : "") +
							")");
	}

	/**
	 * Writes the factory type information annotation
	 * 
	 * @param type
	 *            The type
	 * @param codeBuilder
	 *            The code builder
	 */
	protected static void writeFactoryTypeInfoAnnotation(AdmFactoryType type, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().appendln(
				"@%{com.prilavia.adm.runtime.annotations.AdmFactoryInfo}(factoryClass = " + type.getFactory().getFullName() + ".class" + ", vfid = " +
						type.getFactory().calcFactoryId() + ", ofid = " + type.getFactory().calcFactoryId() + ", typeId = " + type.getId() + ")");
	}

	/**
	 * Writes out the JSON property order annotation.
	 * 
	 * @param entity
	 *            The entity
	 * @param fields
	 *            The fields
	 * @param addTypeField
	 *            TRUE to add the type field, FALSE otherwise
	 * @param codeBuilder
	 *            The builder
	 */
	protected static void writeJsonPropertyOrderAnnotation(AdmEntity entity, List<AdmField> fields, boolean addTypeField, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().append("@%{com.fasterxml.jackson.annotation.JsonPropertyOrder}({");
		// The type entry goes first, and only for non-embedded entities when the caller asks for
		// it.
		if(!entity.isEmbedded() && addTypeField) {
			codeBuilder.last().append("\"xRogType\"");
		}
		Iterator<AdmField> fieldIterator = fields.iterator();
		// A comma after the type entry is written only when a field entry can follow it.
		if(fieldIterator.hasNext()) {
			if(!entity.isEmbedded()) { 
				if(addTypeField) {
					codeBuilder.last().append(",");
				}
			}
			while(fieldIterator.hasNext()) {
				AdmField field = fieldIterator.next();
				// A field named xRogType is skipped so it does not appear a second time after the
				// type entry.
				if(!field.getName().equals("xRogType")) {
					codeBuilder.last().append("\"" + field.getName() + "\"" + (fieldIterator.hasNext() ? "," : ""));
				}
			}
		}
		// The annotation is closed even when nothing was listed, giving an empty array.
		codeBuilder.last().appendln("})");
	}

	/**
	 * Writes out the JSON property order annotation.
	 * 
	 * @param entity
	 *            The entity
	 * @param fields
	 *            The fields
	 * @param codeBuilder
	 *            The builder
	 */
	protected static void writeJsonPropertyOrderAnnotation(AdmEntity entity, List<AdmField> fields, AdmSourceCodeBuilder codeBuilder) {
		// By default the type entry is included.
		writeJsonPropertyOrderAnnotation(entity, fields, true, codeBuilder);
	}

}
