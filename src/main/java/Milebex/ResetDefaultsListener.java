/*
 * Puts the export and display controls of the preferences dialog back to fixed default indexes and
 * check states when its button fires.
 */
package Milebex;

import java.awt.event.ActionListener;

final class ResetDefaultsListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	ResetDefaultsListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
	    dialog.advancedCombo.setSelectedIndex(0);
	    dialog.advancedOptionCombo.setSelectedIndex(0);
	    dialog.includeLineNumberColumn.setSelected(false);
	    dialog.exportSettingsCheck.setSelected(false);
	    dialog.alwaysShowFractionalSeconds.setSelected(true);
	    dialog.fileAssociationsCheck.setSelected(true);
	    dialog.jDateFormatCombo.setSelectedIndex(0);
	    dialog.jDateSeparatorCombo.setSelectedIndex(0);
	    dialog.comboBox.setSelectedIndex(1);
	    dialog.includeHeaderCheck.setSelected(false);
	    dialog.includeLoggerSN.setSelected(false);
	    dialog.includeSensorSNorLabel.setSelected(true);
	    dialog.autoExportCheck.setSelected(false);
	    dialog.exportTypeCombo.setSelectedIndex(0);
	    // The channel combo is enabled again explicitly, because setSelectedIndex does not change
	    // a combo's enabled state.
	    dialog.channelCombo.setSelectedIndex(2);
	    dialog.channelCombo.setEnabled(true);
	}
}
