/*
 * Relays each button action to the alarms dialog's onButtonPressed handler and ignores everything
 * carried in the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a button action to the alarms dialog.
 */
final class AlarmsU30ActionListener2 implements ActionListener {

    private AlarmsU30Dialog dialog;

    AlarmsU30ActionListener2(AlarmsU30Dialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.onButtonPressed();
    }

}
