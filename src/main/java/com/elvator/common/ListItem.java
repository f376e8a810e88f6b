/*
 * Subclasses supply the text; a non-null getDescription adds a second line.
 */
package com.elvator.common;

/**
 * An entry of a list screen: it shows its text and description and speaks getSpeakText.
 */
public abstract class ListItem {

	protected abstract String getItemText();

	protected String getDescription() {
		return null;
	}

	/** By default what the item shows. */
	protected String getSpeakText() {
		String description = getDescription();
		// Example: text "A" with description "B" speaks "A，B", joined by a full-width comma;
		// without a description it speaks just "A".
		return description == null ? getItemText() : getItemText() + "，" + description;
	}
}
