/*
 * Adds an axis rule for the family chosen in the axis family combo, and appends a table row only
 * when addRuleToAxisRules accepts the rule.
 */
package Milebex;

import java.awt.event.ActionListener;

final class AxisRuleAddListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	AxisRuleAddListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a)
	{
		PreferencesDialog.ChannelFamilyValue selectedFamily = (PreferencesDialog.ChannelFamilyValue) dialog.axisFamilyCombo.getSelectedItem();
		// Any id other than -1 goes straight to the rule list and adds a row with false, while id
		// -1 first requires the custom family and axis label fields.
		if ( selectedFamily.getFamilyId() != -1 )
		{
			if ( dialog.addRuleToAxisRules(selectedFamily) )
			{
				dialog.addAxisRuleRow(false);
			}
		}
		else
		{
			// If either field is empty, the fill-all-fields message is shown and no rule or row is
			// added.
			if ( dialog.customFamilyField.getText().isEmpty() || (dialog.axisLabelField.getText().isEmpty()) )
			{
				PreferencesDialog.showFillAllFieldsMessage(dialog);
			}
			else
			{
				if ( dialog.addRuleToAxisRules(selectedFamily) )
				{
					dialog.addAxisRuleRow(true);
				}
			}
		}
	}
	
}
