/*
 * Opens the excitation power dialog for the configurator's channel, then refreshes the
 * configurator's current excitation power label from the channel's warm-up values.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcitationPowerOpenListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ExcitationPowerOpenListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		HWSConfiguratorDialog$ExcitationPowerDialog powerDialog = new HWSConfiguratorDialog$ExcitationPowerDialog(dialog, dialog.frame, dialog.thisDialog, true, dialog.channel);
		powerDialog.initComponents();
		powerDialog.showWindow();
		// This comes after showWindow so the label is read from the channel once the dialog call
		// has returned, picking up any change it made.
		dialog.setCurrentExcitationPowerLabel(dialog.channel.getWarmUp(), dialog.channel.getSubWarmUp());
	}
}
