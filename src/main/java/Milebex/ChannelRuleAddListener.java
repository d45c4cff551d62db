/*
 * Adds a line rule for the channel type chosen in the channel type combo.
 */
package Milebex;

import java.awt.event.ActionListener;

final class ChannelRuleAddListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	ChannelRuleAddListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a)
	{
		PreferencesDialog.ChannelTypeValue selectedChannel = (PreferencesDialog.ChannelTypeValue) dialog.channelTypeCombo.getSelectedItem();
		// The channel id indexes columnIndexes to pick the column passed to addRuleToLinesRules,
		// and the row is added only when that call returns true.
		if ( dialog.addRuleToLinesRules(dialog.columnIndexes[selectedChannel.getChannelId()]) )
		{
			dialog.addLineRuleRow(true);
		}
	}
	
}
