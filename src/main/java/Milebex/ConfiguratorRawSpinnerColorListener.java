/*
 * On every change event it sets the configurator's raw spinners back to white, whatever color they
 * show at that moment.
 */
package Milebex;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ConfiguratorRawSpinnerColorListener implements ChangeListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorRawSpinnerColorListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e)
	{
		dialog.setColorOfRawSpinners(Color.white);
	}
}
