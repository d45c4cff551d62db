package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends save button actions to the dialog, which saves the chart.
 */
final class PieChartSaveButtonListener implements ActionListener {

    PieChartSaveButtonListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Passes the event on unchanged; saving is done entirely by the dialog's handler.
     */
    public final void actionPerformed(ActionEvent e) { dialog.saveButtonActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
