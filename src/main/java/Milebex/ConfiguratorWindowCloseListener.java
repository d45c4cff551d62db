/*
 * Treats closing the configurator window like Cancel: the dialog is hidden, disposed and marked
 * cancelled.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConfiguratorWindowCloseListener extends WindowAdapter
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorWindowCloseListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void windowClosing(WindowEvent e)
	{
		dialog.setVisible(false);
		dialog.dispose();
		dialog.cancelled = true;
	}
}
