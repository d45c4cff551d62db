package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends help button actions to the dialog's help handler.
 */
final class PieChartHelpButtonListener implements ActionListener {

    PieChartHelpButtonListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Passes the event on unchanged; the help shown is decided by the dialog's handler.
     */
    public final void actionPerformed(ActionEvent e) { dialog.helpButtonActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
