package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Help button's action events to the owning dialog.
 */
final class PieChartHelpListener
        implements ActionListener {

    private PieChartDialog pieChartDialog;

    /**
     * The dialog must not be null, since every press of Help calls its handler.
     */
    PieChartHelpListener(PieChartDialog pieChartDialog) {
        this.pieChartDialog = pieChartDialog;
    }

    /**
     * Delegates unchanged; the event object is passed through as received.
     */
    public final void actionPerformed(ActionEvent ae) {
        this.pieChartDialog.helpButtonActionPerformed(ae);
    }
}
