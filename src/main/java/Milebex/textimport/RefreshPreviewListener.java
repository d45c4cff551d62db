/*
 * Calls refreshPreview on the delimiter dialog for every action event it receives; the event
 * itself is ignored, and the dialog does the rebuilding.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshPreviewListener implements ActionListener
{

    private TextImportDelimiterDialog dialog;

    RefreshPreviewListener (TextImportDelimiterDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

            dialog.refreshPreview();

    }
}
