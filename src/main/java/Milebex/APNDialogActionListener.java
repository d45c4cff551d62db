/*
 * Forwards every action event it receives, unchanged, to jButtonProcessActionPerformed on the
 * APNDialog given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class APNDialogActionListener implements ActionListener 
{
    private APNDialog dialog;

    APNDialogActionListener(APNDialog dlg) 
    {
        dialog=dlg;
    }

    public final void actionPerformed( ActionEvent e ){
        dialog.jButtonProcessActionPerformed( e );
    }
}
