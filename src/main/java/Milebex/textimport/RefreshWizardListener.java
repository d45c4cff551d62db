/*
 * Attached to the wizard's data delimiter box: each selection rebuilds the preview through
 * refreshPreview, which may also re-read the date/time delimiter.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshWizardListener implements ActionListener
{

    private TextImportWizardDialog dialog;

    RefreshWizardListener (TextImportWizardDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.refreshPreview();

    }
}
