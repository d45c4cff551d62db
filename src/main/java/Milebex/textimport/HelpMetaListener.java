/*
 * Forwards each action event unchanged to the meta dialog's jButtonHelpActionPerformed, which does
 * all the work of this action.
 */
package Milebex.textimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpMetaListener implements ActionListener
{

    private TextImportMetaDialog dialog;

    HelpMetaListener (TextImportMetaDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {

            dialog.jButtonHelpActionPerformed(event);

    }
}
