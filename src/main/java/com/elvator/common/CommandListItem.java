/*
 * A chosen entry reaches the top page's onCommandSelected; with no description, it both shows and
 * speaks its text alone.
 */
package com.elvator.common;

/**
 * A list entry that runs a command; cmdId tells the page which one.
 */
public class CommandListItem extends ListItem {

	public final int cmdId;
	private final String text;

	public CommandListItem(int cmdId, String text) {
		this.cmdId = cmdId;
		this.text = text;
	}

	@Override
	protected String getItemText() {
		return text;
	}
}
