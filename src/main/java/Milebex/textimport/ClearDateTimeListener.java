package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer tick: redraws the sample with the current pattern (null keeps the pattern).
 */
final class ClearDateTimeListener implements ActionListener
{

    private TextImportDelimiterDialog.TextImportDateTimeDialog dialog;

    ClearDateTimeListener (TextImportDelimiterDialog.TextImportDateTimeDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.updateSampleText(null);

    }
}
