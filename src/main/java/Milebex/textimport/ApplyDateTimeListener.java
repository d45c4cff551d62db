/*
 * Joins the date pattern and the time pattern built by the date/time dialog with one space, and
 * passes the result to that dialog's updateSampleText.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyDateTimeListener implements ActionListener
{

    private TextImportDelimiterDialog.TextImportDateTimeDialog dialog;

    ApplyDateTimeListener (TextImportDelimiterDialog.TextImportDateTimeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.updateSampleText(dialog.buildDatePattern() + " " +
			dialog.buildTimePattern());

    }
}
