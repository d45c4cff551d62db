package Milebex.beans.listeners;

import Milebex.beans.events.PillButtonEvent;

import java.util.EventListener;

/**
 * Receives the clicks of a PillButtonGroup. Listeners extend this class and are told of each
 * click by the user; selecting a button from code tells them nothing.
 */
public abstract class PillButtonListener implements EventListener {

	/**
	 * Called after the user clicked a button of the group, with that button selected.
	 */
	public abstract void pillButtonClicked(PillButtonEvent evt);
}
