/*
 * Shows the native unit for the selected native mode by indexing the channel's native unit options
 * with the mode combo's selected index.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorUnitLabelListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorUnitLabelListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.nativeUnitLabel.setText(dialog.channel.getNativeUnitOptions()[dialog.nativeModeCombo.getSelectedIndex()]);
	}
}
