/*
 * Forwards each action event unchanged to the launch dialog's startButtonActionPerformed handler;
 * the listener keeps only the dialog reference given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LaunchStartButtonListener implements ActionListener
{
    private LaunchDialog dialog;
    
    LaunchStartButtonListener(final LaunchDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.startButtonActionPerformed(actionEvent);
    }
}
