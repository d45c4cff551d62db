/*
 * Forwards each action event unchanged to the alarms dialog's cancel handler and keeps no state
 * beyond the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsDialogCloseListener implements ActionListener
{
	private AlarmsDialog dialog;

	AlarmsDialogCloseListener(AlarmsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.cancelButtonActionPerformed(evt);
	}
}
