/*
 * Closes the alarms dialog passed at construction whenever the bound action fires, by disposing
 * it, which hides the window and releases its native resources.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30CloseListener
        implements ActionListener {

    private AlarmsU30Dialog alarmsDialog;

    AlarmsU30CloseListener(AlarmsU30Dialog alarmsDialog) {
        this.alarmsDialog = alarmsDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        this.alarmsDialog.dispose();
    }
}
