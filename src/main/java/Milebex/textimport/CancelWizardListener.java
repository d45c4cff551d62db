/*
 * Calls the wizard dialog's thisWindowClosing with a null event and does not touch m_bOKClicked,
 * so the flag keeps the value it had.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelWizardListener implements ActionListener
{

    private TextImportWizardDialog dialog;

    CancelWizardListener (TextImportWizardDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.thisWindowClosing(null);

    }
}
