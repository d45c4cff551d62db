package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Forwards actions of the end date picker to the dialog.
 */
final class PieChartDialogActionListener3 implements ActionListener {

    /**
     * Only forwards; the dialog handles any change to the end date.
     */
    PieChartDialogActionListener3(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) { dialog.endDateActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
