/*
 * Prepares and shows the date/time dialog owned by the delimiter dialog. It centers the dialog,
 * restores the five combo selections from the parent frame's preferences, and then calls
 * showWindow(false). The selections are set before the window is shown, so it opens with the
 * stored choices. The keys are the ones SaveDateTimeFormatListener writes. A missing key falls
 * back to index 0, or to index 1 for the hour format.
 */
package Milebex.textimport;

import Milebex.OSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

final class DelimiterShownListener implements ActionListener
{

    private TextImportDelimiterDialog dialog;

    DelimiterShownListener (TextImportDelimiterDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

        OSwingUtilities.centerWindow(dialog.dateTimeDialog);
        Preferences preferences = dialog.m_ParentFrame.getPreferences();
        dialog.dateTimeDialog.dateOrderCombo.setSelectedIndex(preferences.getInt("text_imp_date_format",0));
        int index = preferences.getInt("text_imp_year_format",0);
        dialog.dateTimeDialog.yearDigitCombo.setSelectedIndex(index);
        dialog.dateTimeDialog.hourFormatCombo.setSelectedIndex(preferences.getInt("text_imp_time_format",1));
        dialog.dateTimeDialog.dateSeparatorCombo.setSelectedIndex(preferences.getInt("text_imp_date_sep-format",0));
        dialog.dateTimeDialog.timeSeparatorCombo.setSelectedIndex(preferences.getInt("text_imp_time_sep_format",0));
        dialog.dateTimeDialog.showWindow(false);

    }
}
