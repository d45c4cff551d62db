package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an action event to the dialog so it can rebuild the pie chart.
 */
final class PieChartCloseListener
        implements ActionListener {

    private PieChartDialog pieChartDialog;

    PieChartCloseListener(PieChartDialog pieChartDialog) {
        this.pieChartDialog = pieChartDialog;
    }

    /**
     * The event is passed through to the dialog's close handler.
     */
    public final void actionPerformed(ActionEvent ae) {
        this.pieChartDialog.closeButtonActionPerformed(ae);
    }
}
