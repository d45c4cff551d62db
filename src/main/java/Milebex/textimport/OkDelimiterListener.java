/*
 * OK action for the delimiter dialog: it sets m_bOKClicked first, so the flag is already true when
 * thisWindowClosing runs with a null event.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkDelimiterListener implements ActionListener
{

    private TextImportDelimiterDialog dialog;

    OkDelimiterListener (TextImportDelimiterDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.m_bOKClicked = true;
            dialog.thisWindowClosing(null);

    }
}
