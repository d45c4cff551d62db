/*
 * Each action event goes unchanged to the OPlotDialog's JButtonWhatsThisActionPerformed handler,
 * which does the work; this listener holds only the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the description of the selected data assistant.
 */
final class WhatsThisButtonListener implements ActionListener {

    private OPlotDialog dialog;

    WhatsThisButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        dialog.JButtonWhatsThisActionPerformed(evt);
    }

}
