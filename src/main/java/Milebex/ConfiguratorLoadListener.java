/*
 * Forwards the Load button's action event to the configurator dialog's load handler and keeps only
 * the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorLoadListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorLoadListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.jButtonLoadActionPerformed(evt);
	}
}
