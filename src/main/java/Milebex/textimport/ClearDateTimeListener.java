package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the date preview by passing null to showDates.
 */
final class ClearDateTimeListener implements ActionListener
{

    private TextImportDelimiterDialog$TextImportDateTimeDialog dialog;

    ClearDateTimeListener (TextImportDelimiterDialog$TextImportDateTimeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.showDates(null);

    }
}
