/*
 * Forwards each action event unchanged to the meta dialog's okButtonActionPerformed; the listener
 * keeps no state beyond the dialog it was given.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkMetaListener implements ActionListener
{

    private TextImportMetaDialog dialog;

    OkMetaListener (TextImportMetaDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {

            dialog.okButtonActionPerformed(event);

    }
}
