/*
 * Attached to the wizard's date/time delimiter box: each selection rebuilds the preview through
 * reloadPreview, which keeps the chosen date/time delimiter.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadWizardListener implements ActionListener
{

    private TextImportWizardDialog dialog;

    ReloadWizardListener (TextImportWizardDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.reloadPreview();

    }
}
