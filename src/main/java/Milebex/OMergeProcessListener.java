/*
 * Passes each process button action, event included, to JButtonProcessActionPerformed, the handler
 * OMergeMouseAdapter also calls on a double click.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OMergeProcessListener implements ActionListener 
{
    private OMergeDialog dialog;

    OMergeProcessListener(OMergeDialog dialog) 
    {
       this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) 
    {
       dialog.JButtonProcessActionPerformed(e);
    }
}
