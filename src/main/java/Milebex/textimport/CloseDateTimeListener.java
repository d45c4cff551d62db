/*
 * Calls the date/time dialog's thisWindowClosing with a null event; unlike
 * SaveDateTimeFormatListener, it stores no combo selections in the preferences first.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDateTimeListener implements ActionListener
{

    private TextImportDelimiterDialog.TextImportDateTimeDialog dialog;

    CloseDateTimeListener (TextImportDelimiterDialog.TextImportDateTimeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.thisWindowClosing(null);

    }
}
