package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Forwards actions of the rescale button to the dialog.
 */
final class PieChartDialogActionListener3 implements ActionListener {

    /**
     * Only forwards; the dialog rescales the chart.
     */
    PieChartDialogActionListener3(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) { dialog.rescaleButtonActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
