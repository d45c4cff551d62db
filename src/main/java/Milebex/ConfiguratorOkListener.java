/*
 * Handles OK in the configurator: the sensor is configured only when neither native range spinner
 * reports a bad value; otherwise the dialog stays open and a logging message is written.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorOkListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorOkListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		if (!dialog.nativeLowSpinner.getBadSpinnerValue() && !dialog.nativeHighSpinner.getBadSpinnerValue())
			dialog.configureSensor();
		else
			dialog.m_ParentFrame.getOnsetSystem().writeLoggingMessage("Bad spinner value, not closing");
	}
}
