package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner listener for the alarms dialog UI.
 *
 */
final class AlarmsDialogActionListener implements ActionListener {

	/**
	 * The parent dialog.
	 */
	private AlarmsDialog dialog;
	
	/**
	 * Constructs a new instance with the specified parent dialog.
	 * 
	 * @param dialog The parent dialog.
	 */
	AlarmsDialogActionListener(AlarmsDialog dialog) {
		this.dialog = dialog;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	// The help button opens the dialog's help page.
	dialog.helpButtonActionPerformed(event);
	
}

};
