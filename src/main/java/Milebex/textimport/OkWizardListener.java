/*
 * OK action for the wizard dialog: it sets m_bOKClicked before calling thisWindowClosing, so the
 * flag is true by the time that method runs.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkWizardListener implements ActionListener
{

    private TextImportWizardDialog dialog;

    OkWizardListener (TextImportWizardDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.m_bOKClicked = true;
            dialog.thisWindowClosing(null);

    }
}
