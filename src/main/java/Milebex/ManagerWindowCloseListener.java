/*
 * Reacts to the window system's close button by logging it and queuing a
 * CancelConditionsRefreshTask on the JavaFX thread. That task decides whether the dialog is
 * disposed.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javafx.application.Platform;

/**
 * Window close button handler for the Manager panel.
 */
final class ManagerWindowCloseListener extends WindowAdapter {
	final Rx3000ManagerDialog dialog;

	ManagerWindowCloseListener(Rx3000ManagerDialog theDialog) {
		dialog = theDialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		Rx3000ManagerDialog.log.debug("System close button clicked");
		Platform.runLater(new CancelConditionsRefreshTask(this));
	}
}
