/*
 * Forwards the Save button's action event to the configurator dialog's save handler and keeps only
 * the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorSaveListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorSaveListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.jButtonSaveActionPerformed(evt);
	}
}
