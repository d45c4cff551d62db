package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends stream combo box selections to the dialog's handler for that box.
 */
final class PieChartDialogActionListener5 implements ActionListener {

    PieChartDialogActionListener5(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) { dialog.streamComboBoxActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
