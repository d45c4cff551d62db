/*
 * Calls refreshPreviewOnly on the delimiter dialog for every action event it receives; the event
 * itself is not used.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadPreviewListener implements ActionListener
{

    private TextImportDelimiterDialog dialog;

    ReloadPreviewListener (TextImportDelimiterDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {

        dialog.refreshPreviewOnly();

    }
}
