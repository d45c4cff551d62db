/*
 * Forwards the button's action event unchanged to the plot dialog's process handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the selected data assistant.
 */
final class ProcessButtonListener implements ActionListener {

    private OPlotDialog dialog;

    ProcessButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        // The same handler also runs on double clicks in the data assistant list.
        dialog.JButtonProcessActionPerformed(evt);
    }

}
