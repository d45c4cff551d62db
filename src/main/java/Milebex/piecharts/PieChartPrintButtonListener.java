package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends print button actions to the dialog's print handler.
 */
final class PieChartPrintButtonListener implements ActionListener {

    PieChartPrintButtonListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Passes the event on unchanged; printing is done entirely by the dialog's handler.
     */
    public final void actionPerformed(ActionEvent e) { dialog.printButtonActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
