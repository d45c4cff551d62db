/*
 * Cancels the sensor configurator: it hides and disposes the dialog, then sets the dialog's
 * cancelled flag.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorCancelListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorCancelListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		dialog.setVisible(false);
		dialog.dispose();
		// The dialog object can still be read after dispose, so the flag stays available to code
		// holding it.
		dialog.cancelled = true;
	}
}
