/*
 * Each change event it receives sets the background of the configurator's raw spinners to white,
 * regardless of their previous color.
 */
package Milebex;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ConfiguratorRawSpinnerColorResetListener implements ChangeListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorRawSpinnerColorResetListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e)
	{
		dialog.setColorOfRawSpinners(Color.white);
	}
}
