package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends start date picker actions to the dialog's start date handler.
 */
final class PieChartDialogActionListener6 implements ActionListener {

    PieChartDialogActionListener6(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) { dialog.startDateActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
