/*
 * Handles the units combo the same way as the property combo: a custom choice opens a text prompt,
 * and every branch ends by writing the chosen unit text into the measurement unit label.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorUnitComboListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorUnitComboListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (((String)dialog.unitsCombo.getSelectedItem()).equals(HWSConfiguratorDialog.hwsConfigBundle.getString("custom")))
		{
			HWSConfiguratorDialog$StringInputDialog cdlog = new HWSConfiguratorDialog$StringInputDialog(dialog, dialog.frame, dialog.thisDialog, UIMessageLibrary.getMessage(1062), UIMessageLibrary.getMessage(1061), 8, true);
			cdlog.initComponents();
			cdlog.showWindow();

			// Empty text reverts to the stored units index and shows that item; non-empty text is
			// selected, optionally added to the module definition, and shown in the label.
			if (!cdlog.enteredText.equals(""))
			{
				dialog.findAndSelectInComboBox(dialog.unitsCombo, cdlog.enteredText);
				if (cdlog.checkBox.isSelected())
					dialog.addUnitToModuleDef(cdlog.enteredText);
				dialog.measurementUnitLabel.setText(cdlog.enteredText);
			}
			else
			{
				dialog.unitsCombo.setSelectedIndex(dialog.unitsIndex);
				dialog.measurementUnitLabel.setText((String)dialog.unitsCombo.getSelectedItem());
			}
		}
		else
		{
			// Storing the index here gives the custom branch a previous unit to fall back on.
			dialog.unitsIndex = dialog.unitsCombo.getSelectedIndex();
			dialog.measurementUnitLabel.setText((String)dialog.unitsCombo.getSelectedItem());
		}
	}
}
