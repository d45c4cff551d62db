package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 A FocusAdapter for a label field.
 
 */

final class EnterLabelFocusListener extends FocusAdapter { 

	final EventSensorPanel panel;


	/**
	 * Keeps the panel so the select-all task can reach its label field.
	 */
	EnterLabelFocusListener(EventSensorPanel panel) {
		super();
		this.panel = panel;
	}


	/**
	 * Deferred with invokeLater so the selection is applied after focus handling finishes;
	 * selecting straight away could be undone by it.
	 */
	@Override
	public final void focusGained(FocusEvent e) {
		//	select the placeholder text after the focus change has been processed
		SwingUtilities.invokeLater( new EnterLabelSelectAllTask(this) );
	}
}
