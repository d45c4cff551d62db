/*
 * Reacts to the property combo: choosing the custom entry opens a text prompt, while any other
 * choice is stored in the dialog's property index so a cancelled custom entry can roll back to it.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorPartComboListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorPartComboListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		if (((String)dialog.propertyCombo.getSelectedItem()).equals(HWSConfiguratorDialog.hwsConfigBundle.getString("custom")))
		{
			HWSConfiguratorDialog$StringInputDialog cdlog = new HWSConfiguratorDialog$StringInputDialog(dialog, dialog.frame, dialog.thisDialog, UIMessageLibrary.getMessage(1060), UIMessageLibrary.getMessage(1059), 16, true);
			cdlog.initComponents();
			cdlog.showWindow();

			// Empty text reverts the combo to the last stored index; non-empty text is selected in
			// the combo and, if the prompt's check box was ticked, also added to the module
			// definition.
			if (!cdlog.enteredText.equals(""))
			{
				dialog.findAndSelectInComboBox(dialog.propertyCombo, cdlog.enteredText);
				if (cdlog.checkBox.isSelected())
					dialog.addPropertyToModuleDef(cdlog.enteredText);
			}
			else
				dialog.propertyCombo.setSelectedIndex(dialog.propertyIndex);
		}
		else
			dialog.propertyIndex = dialog.propertyCombo.getSelectedIndex();
	}
}
