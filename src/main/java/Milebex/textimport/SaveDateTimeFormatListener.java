/*
 * Saves the date/time dialog's five combo selections as indexes in its preferences, and only then
 * closes the dialog through thisWindowClosing. The keys must stay identical to the ones
 * DelimiterShownListener reads, including the hyphen in the date separator key. Otherwise the
 * stored indexes are not found under the names that listener looks up, and the saved choices are
 * not restored.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDateTimeFormatListener implements ActionListener
{

    private TextImportDelimiterDialog.TextImportDateTimeDialog dialog;

    SaveDateTimeFormatListener (TextImportDelimiterDialog.TextImportDateTimeDialog dialog)
    {
        this.dialog = dialog;
    }

	public final void actionPerformed(ActionEvent e) {
		
		dialog.prefs.putInt("text_imp_date_format",
			dialog.dateOrderCombo.getSelectedIndex());
		dialog.prefs.putInt("text_imp_year_format",
			dialog.yearDigitCombo.getSelectedIndex());
		dialog.prefs.putInt("text_imp_time_format",
			dialog.hourFormatCombo.getSelectedIndex());
		dialog.prefs.putInt("text_imp_date_sep-format",
			dialog.dateSeparatorCombo.getSelectedIndex());
		dialog.prefs.putInt("text_imp_time_sep_format",
			dialog.timeSeparatorCombo.getSelectedIndex());
		dialog.thisWindowClosing(null);
		
	}

}
