/*
 * Forwards each action event unchanged to the meta dialog's modelComboActionPerformed; all
 * handling of the selection lives in that method.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModelComboListener implements ActionListener
{

    private TextImportMetaDialog dialog;

    ModelComboListener (TextImportMetaDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {

        dialog.modelComboActionPerformed(event);

    }
}
