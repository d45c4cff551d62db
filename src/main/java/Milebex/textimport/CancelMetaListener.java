/*
 * Forwards each action event unchanged to the meta dialog's cancelButtonActionPerformed; the
 * listener adds no logic of its own beyond that call.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelMetaListener implements ActionListener
{

    private TextImportMetaDialog dialog;

    CancelMetaListener (TextImportMetaDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {

            dialog.cancelButtonActionPerformed(event);

    }
}
