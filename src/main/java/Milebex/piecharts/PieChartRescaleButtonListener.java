package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Forwards actions of the rescale button to the dialog.
 */
final class PieChartRescaleButtonListener implements ActionListener {

    /**
     * Only forwards; the dialog rescales the chart.
     */
    PieChartRescaleButtonListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The event is passed on as received; a listener serves only the dialog given at construction.
     */
    public final void actionPerformed(ActionEvent e) { dialog.rescaleButtonActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
