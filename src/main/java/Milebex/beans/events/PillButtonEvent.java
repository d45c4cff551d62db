package Milebex.beans.events;

import java.util.EventObject;

/**
 * A click on one button of a PillButtonGroup: the group is the source, and the event carries the
 * index and text of the button that is now selected.
 */
public class PillButtonEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int selectedIndex;
	private final String selectedText;

	/**
	 * The index identifies the button even when two labels are equal.
	 */
	public PillButtonEvent(Object source, int selectedIndex, String selectedText) {
		super(source);
		this.selectedIndex = selectedIndex;
		this.selectedText = selectedText;
	}

	/** The index of the selected button, counted from 0 at the left. */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public String getSelectedText() {
		return selectedText;
	}
}
