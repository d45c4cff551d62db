/*
 * Cancel action for the delimiter dialog: it calls thisWindowClosing with a null event and, unlike
 * OkDelimiterListener, does not set m_bOKClicked first.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDelimiterListener implements ActionListener
{

    private TextImportDelimiterDialog dialog;

    CancelDelimiterListener (TextImportDelimiterDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.thisWindowClosing(null);

    }
}
