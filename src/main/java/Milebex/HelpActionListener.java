/*
 * Forwards each action event, unchanged, to jButtonHelpActionPerformed on the conversion dialog
 * given to the constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the conversion dialog's help page.
 */
final class HelpActionListener implements ActionListener {

    private OConversionDialog dialog;

    HelpActionListener(OConversionDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.jButtonHelpActionPerformed(e);
    }

}
