package com.prilavia.adm;

import com.prilavia.util.UtlText;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes Javadoc blocks for generated ADM types and field accessors. Every line is appended to the
 * builder's last code segment, so a caller that needs a separate segment must start one before
 * calling.
 */
public class AdmGenerator {

	public static void writeJavadocTypeComment(final String indent, final AdmDocumentedType element, AdmSourceCodeBuilder codeBuilder) {
		AdmDocumentation doc = element.getDocumentation();
		AdmDeprecation deprecation = element.getDeprecation();

		codeBuilder.last().append(indent).append("/**").appendln();
		if (doc != null) {
			doc.writeJavadocComment(codeBuilder, indent, null, false);
		} else {
			codeBuilder.last().append(indent).append(" * The '").append(element.getName()).append("' type.").appendln();
		}

		if (deprecation != null) {
			deprecation.writeJavadocDeprecationTag(codeBuilder, indent);
		}

		if (element instanceof AdmEntity) {
			AdmEntity entityType = (AdmEntity) element;
			Map<String, AdmField> fields = entityType.fields();
			codeBuilder.last().append(indent).append(" * <h3>ADM Details</h3>").appendln();
			codeBuilder.last().append(indent).append(" * <table border=\"0\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
			// The message check comes first, so an entity that is both a message and embedded is
			// labelled "Message".
			codeBuilder.last().append(indent).append(" *   <tr><td>").append("ADM Type").append("</td><td>").append(entityType.isMessage() ? "Message" : entityType.isEmbedded() ? "Embedded Entity" : "Entity").append("</td></tr>").appendln();
			// Every entity is expected to have a factory here. A null factory fails with a
			// NullPointerException while the block is half written.
			codeBuilder.last().append(indent).append(" *   <tr><td>").append("Factory").append("</td><td>").append(entityType.getFactory().getName()).append("</td></tr>").appendln();
			codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			// A null or empty field map skips the whole field summary, leaving only the details
			// table.
			if (fields != null && !fields.isEmpty()) {
				// Copying into a TreeMap lists fields by their map key in String order, whatever
				// order fields() iterates in. The order is case-sensitive, so a key "Zip" sorts
				// before "age".
				TreeMap<String, AdmField> sortedFields = new TreeMap<>();
				sortedFields.putAll(fields);
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th align=\"left\" colspan=\"2\"><font size=\"+1\">").appendln();
				codeBuilder.last().append(indent).append(" *     <b>ADM Field Summary</b></font></th>").appendln();
				codeBuilder.last().append(indent).append(" *    </tr>").appendln();
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableSubHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Field</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Type</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Id</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Description</th>").appendln();
				codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				for (Map.Entry<String, AdmField> fieldEntry : sortedFields.entrySet()) {
					AdmField field = fieldEntry.getValue();
					AdmType	fieldType = field.getType();
					codeBuilder.last().append(indent).append(" *   <tr >").appendln();
					codeBuilder.last().append(indent).append(" *     <td>").append(field.getName()).append("</td>").appendln();
					// Only field types in the entity's own namespace are written as {@link}. Types
					// from any other namespace, and non-scoped types, are written as plain names.
					if (fieldType instanceof AdmScopedType && ((AdmScopedType) fieldType).getNamespace().equals(entityType.getNamespace())) {
						String typeName = fieldType.getName();
						String typeDisplayName = fieldType.getName();
						// For arrays, the link target is the component type name plus "[]", while
						// the display text keeps the array type's own name. For example, component
						// "Order" gives the target "Order[]".
						if (fieldType.isArray()) {
							typeName = ((AdmArray)fieldType).getComponentType().getName();
							typeName = typeName + "[]";
						}
						codeBuilder.last().append(indent).append(" *     <td>{@link ").append(typeName).append(" ").append(typeDisplayName).append("}</td>").appendln();
					} else {
						codeBuilder.last().append(indent).append(" *     <td>").append(fieldType.getName()).append("</td>").appendln();
					}
					codeBuilder.last().append(indent).append(" *     <td>").append(field.getId()).append("</td>").appendln();
					AdmDocumentation fieldDoc = field.getDocumentation();
					if (fieldDoc != null) {
						codeBuilder.last().append(indent).append(" *     <td>").appendln();
						// The field's documentation is written as HTML on its own lines inside the
						// description cell.
						fieldDoc.writeHtml(codeBuilder, " *           ", null, false);
						codeBuilder.last().append(indent).append(" *     </td>").appendln();
					} else {
						codeBuilder.last().append(indent).append(" *         <td><i>No doc provided.</i></td>").appendln();
					}
					codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				}
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			}
		}

		if (element instanceof AdmFactory) {
			AdmFactory factoryType = (AdmFactory) element;
			// TreeMaps keyed by type name give name-ordered summaries. A second type with the same
			// name replaces the earlier one, so only one row appears per name.
			Map<String, AdmMessage> messages = new TreeMap<String, AdmMessage>();
			Map<String, AdmEntity> entities = new TreeMap<String, AdmEntity>();

			// Only message types are collected from the factory; every other factory type is
			// skipped.
			for (Iterator<AdmFactoryType> types = factoryType.typeIterator(); types.hasNext();) {
				AdmFactoryType type = types.next();
				if (type instanceof AdmMessage) {
					messages.put(type.getName(), (AdmMessage) type);
				}
			}

			// The message summary is written only when the factory has at least one message.
			if (!messages.isEmpty()) {
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th align=\"left\" colspan=\"2\"><font size=\"+1\">").appendln();
				codeBuilder.last().append(indent).append(" *     <b>ADM Message Summary</b></font></th>").appendln();
				codeBuilder.last().append(indent).append(" *    </tr>").appendln();
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableSubHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Type</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Id</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Description</th>").appendln();
				codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				for (AdmMessage message : messages.values()) {
					codeBuilder.last().append(indent).append(" *   <tr >").appendln();
					codeBuilder.last().append(indent).append(" *     <td>{@link ").append(message.getName()).append("}</td>").appendln();
					codeBuilder.last().append(indent).append(" *     <td>").append(message.getId()).append("</td>").appendln();
					AdmDocumentation fieldDoc = message.getDocumentation();
					if (fieldDoc != null) {
						codeBuilder.last().append(indent).append(" *     <td>").appendln();
						fieldDoc.writeHtml(codeBuilder, " *           ", null, false);
						codeBuilder.last().append(indent).append(" *     </td>").appendln();
					} else {
						codeBuilder.last().append(indent).append(" *         <i>No doc provided.</i>").appendln();
					}
					codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				}
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			}

			if (!entities.isEmpty()) {
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th align=\"left\" colspan=\"2\"><font size=\"+1\">").appendln();
				codeBuilder.last().append(indent).append(" *     <b>ADM Entity Summary</b></font></th>").appendln();
				codeBuilder.last().append(indent).append(" *    </tr>").appendln();
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
				codeBuilder.last().append(indent).append(" * <table border=\"1\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\"><tbody>").appendln();
				codeBuilder.last().append(indent).append(" *   <tr class=\"TableSubHeadingColor\">").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Type</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Id</th>").appendln();
				codeBuilder.last().append(indent).append(" *     <th>Description</th>").appendln();
				codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				for (AdmMessage message : messages.values()) {
					codeBuilder.last().append(indent).append(" *   <tr >").appendln();
					codeBuilder.last().append(indent).append(" *     <td>{@link ").append(message.getName()).append("}</td>").appendln();
					codeBuilder.last().append(indent).append(" *     <td>").append(message.getId()).append("</td>").appendln();
					AdmDocumentation fieldDoc = message.getDocumentation();
					if (fieldDoc != null) {
						codeBuilder.last().append(indent).append(" *     <td>").appendln();
						fieldDoc.writeHtml(codeBuilder, " *           ", null, false);
						codeBuilder.last().append(indent).append(" *     </td>").appendln();
					} else  {
						codeBuilder.last().append(indent).append(" *         <td><i>No doc provided.</i></td>").appendln();
					}
					codeBuilder.last().append(indent).append(" *   </tr>").appendln();
				}
				codeBuilder.last().append(indent).append(" * </tbody></table>").appendln();
			}
		}

		// The block is closed before @Deprecated so the annotation sits between the comment and
		// the declaration that follows.
		codeBuilder.last().append(indent).append(" */").appendln();

		// The same deprecation check drives both the @deprecated tag inside the block and this
		// annotation, so the two always appear together.
		if (deprecation != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Documents the lend method for a non-entity field. The generated text states that the caller
	 * must not modify or dispose the value, because copying may be deferred until the next
	 * serialization. No new segment is started, so this block joins the current last segment.
	 */
	protected void writeJavadocFieldPrimitiveLenderComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Lends the value of '" + field.getName() + "' to this object.").appendln();
		codeBuilder.last().append(indent).append(" * <p>").appendln();
		codeBuilder.last().append(indent).append(" * This method is equivalent to ").append(fieldSetterMethodName(field)).append(" except").appendln();
		codeBuilder.last().append(indent).append(" * that it allows this object to defer copying the value until this object is next serialized.").appendln();
		codeBuilder.last().append(indent).append(" * This means that the caller must not modify or dispose the value being passed in to this method.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		// This ends the line so the field documentation is separated from the following Usage
		// Notes heading.
		codeBuilder.last().appendln();
		codeBuilder.last().append(indent).append(" * <h2>Usage Notes</h2>").appendln();
		codeBuilder.last().append(indent).append(" * Note that implementations of this method are not strictly <i>required</i> to defer copying the value,").appendln();
		codeBuilder.last().append(indent).append(" * this method only provides the hint to this object that it may defer copy. The caller must ensure that the value").appendln();
		codeBuilder.last().append(indent).append(" * value is immutable and not disposed regardless.").appendln();
		codeBuilder.last().append(indent).append(" * <p>").appendln();
		codeBuilder.last().append(indent).append(" * Note, also, that unlike lendXXX methods for embedded entities, this method does not attempt to acquire").appendln();
		codeBuilder.last().append(indent).append(" * or dispose of the value passed in even if the value is poolable.").appendln();
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @param val The value to set.").appendln();
		// When a field is deprecated, the deprecation tag is written after @param and @throws,
		// inside the block.
		codeBuilder.last().append(indent).append(" * @throws %{java.lang.IllegalArgumentException} If the value is mutable.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Setter comment. Like the lender comment, it appends to the current segment without starting
	 * a new one.
	 */
	protected void writeJavadocFieldSetterComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Sets the value of '" + field.getName() + "'.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @param val The value to set.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Unlike the setter comments, this starts a new code segment first, so this block and whatever
	 * follows it land in a fresh segment.
	 */
	protected void writeJavadocFieldFluentSetterComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Fluent setter for the value of '" + field.getName() + "'.").appendln();
		codeBuilder.last().append(indent).append(" * <p>").appendln();
		codeBuilder.last().append(indent).append(" * This call simply delegates to the corresponding setter method.").appendln();
		codeBuilder.last().append(indent).append(" * <i>This method is intended for use in application test frameworks and is not recommended actual application code.</i>").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @param val The value to set.").appendln();
		// The @see target uses the field type's templated primitive name as the parameter type, so
		// it names the matching setter signature, for example "setX(int)".
		codeBuilder.last().append(indent).append(" * @see #" + fieldSetterMethodName(field) + "(" + field.getType().getTemplatedPrimitiveTypeName() + ")").appendln();
		codeBuilder.last().append(indent).append(" * @return This object for invocation chaining.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * The generateArrayGetterEmptyIfNull flag only changes the text for array fields, choosing
	 * between an empty array and null as the unset result. For other fields it has no effect.
	 */
	protected void writeJavadocFieldGetterComment(final String indent, final AdmField field, boolean generateArrayGetterEmptyIfNull, AdmSourceCodeBuilder codeBuilder) {
		// The brief is null when the field has no documentation. A null or empty brief later falls
		// back to "The value of 'name'".
		final String brief = (field.getDocumentation() == null) ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Gets the value of '" + field.getName() + "'.").appendln();
		if (field.getType() instanceof AdmArray) {
			codeBuilder.last().append(indent).append(" * <p>").appendln();
			if (generateArrayGetterEmptyIfNull) {
				// Neither branch ends the line; the shared appendln below ends it for both.
				codeBuilder.last().append(indent).append(" * If the field is not set this method will return an empty array.");
			} else {
				codeBuilder.last().append(indent).append(" * If the field is not set this method will return <code>null</code>.");
			}
			codeBuilder.last().appendln();
		}
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		// removeLineBreaks keeps the brief on the @return line. The line is left open so that, for
		// arrays, the unset-value note can follow on the next line as part of the same @return
		// text.
		codeBuilder.last().append(indent).append(" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief)));
		if (field.getType() instanceof AdmArray) {
			codeBuilder.last().appendln();
			if (generateArrayGetterEmptyIfNull) {
				codeBuilder.last().append(indent).append(" *If the field is not set this method will return an empty array.");
			} else {
				codeBuilder.last().append(indent).append(" *If the field is not set this method will return <code>null</code>.");
			}
		}
		// Ends the @return line, or for arrays the note line, in every case.
		codeBuilder.last().appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Documents the getter overload that takes a fallback value.
	 */
	protected void writeJavadocFieldGetterDefaultIfNotSetComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		final String brief = (field.getDocumentation() == null) ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		codeBuilder.last().append(indent).append(" * Gets the value of '" + field.getName() + "' or the provided value if the field is not set.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		// The parameter text links to the field's checker method, called with no arguments, as the
		// test for whether the field is set.
		codeBuilder.last().append(indent).append(" * @param defaultIfNotSet The value to return if {@link #" + fieldCheckerMethodName(field) + "()} is <code>false</code>.").appendln();
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()").appendln();
		codeBuilder.last().append(indent).append(" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief))).appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}

	/**
	 * Documents the getter that throws when the field is unset.
	 */
	protected void writeJavadocFieldGetterOrThrowComment(final String indent, final AdmField field, AdmSourceCodeBuilder codeBuilder) {
		final String brief = (field.getDocumentation() == null) ? null : field.getDocumentation().getBrief();

		codeBuilder.newCodeSegment();

		codeBuilder.last().append(indent).append("/**").appendln();
		// The exception is named as plain text, not as a link.
		codeBuilder.last().append(indent).append(" * Gets the value of '" + field.getName() + "' or throws ERogFieldNotSetException if the field is not set.").appendln();
		writeJavadocFieldDoc(indent, field, codeBuilder);
		codeBuilder.last().append(indent).append(" * ").appendln();
		codeBuilder.last().append(indent).append(" * @see #" + fieldGetterMethodName(field) + "()").appendln();
		codeBuilder.last().append(indent).append(" * @return " + (UtlText.isNullOrEmpty(brief) ? "The value of '" + field.getName() + "'" : UtlText.removeLineBreaks(brief))).appendln();
		codeBuilder.last().append(indent).append(" * @throw ERogFieldNotSetException if the field is not set.").appendln();
		if  (field.getDeprecation() != null) {
			field.getDeprecation().writeJavadocDeprecationTag(codeBuilder, indent);
		}
		codeBuilder.last().append(indent).append(" */").appendln();
		if  (field.getDeprecation() != null) {
			codeBuilder.last().append(indent).append("@Deprecated").appendln();
		}
	}


}
