package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the Close button's action to the dialog's close handler.
 */
final class PieChartCloseButtonListener implements ActionListener {

    PieChartCloseButtonListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The event is passed on unchanged; what closing does is up to the dialog's handler.
     */
    public final void actionPerformed(ActionEvent e) { dialog.closeButtonActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
