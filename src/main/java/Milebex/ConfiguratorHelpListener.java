/*
 * Forwards the Help button's action event to the configurator dialog's help handler and keeps only
 * the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorHelpListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorHelpListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.jButtonHelpActionPerformed(evt);
	}
}
