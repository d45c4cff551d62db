package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends this action to the dialog, which reads the manually entered data.
 */
final class PieChartDialogActionListener4 implements ActionListener {

    PieChartDialogActionListener4(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) { dialog.getManualData(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
