/*
 * Applies the part number picked in the combo to the channel and refreshes the dialog's fields
 * from that part.
 */
package Milebex;

import RalreVan.PartNumberValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfiguratorPartNumberListener implements ActionListener
{
	private HWSConfiguratorDialog dialog;

	ConfiguratorPartNumberListener(HWSConfiguratorDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ie)
	{

		// The update is skipped when the channel already holds this index, so an event for the
		// same selection does not overwrite the fields.
		if (dialog.channel.getPartNumberSelected() != dialog.partNumberCombo.getSelectedIndex())
		{

			dialog.channel.setPartNumberSelected(dialog.partNumberCombo.getSelectedIndex());
			PartNumberValue pn = (PartNumberValue)dialog.partNumberCombo.getSelectedItem();
			dialog.updateFieldsWithPart(pn);
		}
	}
}
