/*
 * Handles the close button by first hiding the dialog, which clears its showing flags, and then
 * invoking the optional close callback by reflection.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VisibleAlarmCloseListener implements ActionListener {
	private VisibleAlarmDialog dialog;
	
	VisibleAlarmCloseListener(VisibleAlarmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Hide the dialog
		VisibleAlarmDialog.logger.debug("VisibleAlarmDialog: User clicked close button - calling setVisible"); 
		dialog.setVisible(false);
		
		// Handle any call back
		try {
			if (dialog.callBackOnClose != null) {
				VisibleAlarmDialog.logger.debug("VisibleAlarmDialog: Executing call back on user close");
				// A null argument array calls a method that takes no parameters; any exception
				// from the call is logged, not rethrown, and the dialog remains hidden.
				dialog.callBackOnClose.invoke(dialog.callBackTarget, null);
			}
		} catch (Exception e) {
			VisibleAlarmDialog.logger.debug("Executing call back on close failed for VisibleAlarmDialog");
			OSwingUtilities.printStackTrace(e, VisibleAlarmDialog.logger);
		}
	}
}
