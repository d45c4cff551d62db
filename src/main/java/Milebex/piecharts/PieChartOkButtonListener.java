/*
 * Forwards every OK action event, unchanged, to the pie chart dialog's OK handler; the only state
 * kept is the dialog reference.
 */
package Milebex.piecharts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PieChartOkButtonListener implements ActionListener {

    PieChartOkButtonListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) { dialog.okButtonActionPerformed(e); }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
