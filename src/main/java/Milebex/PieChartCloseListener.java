package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Close button's action event to the dialog.
 */
final class PieChartCloseListener
        implements ActionListener {

    private PieChartDialog pieChartDialog;

    /**
     * The dialog must not be null, since every press of Close calls its handler.
     */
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
