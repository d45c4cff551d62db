package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Save button's action events to the owning dialog's handler.
 */
final class PieChartSaveListener
        implements ActionListener {

    private PieChartDialog pieChartDialog;

    /**
     * The dialog must not be null, since every press of Save calls its handler.
     */
    PieChartSaveListener(PieChartDialog pieChartDialog) {
        this.pieChartDialog = pieChartDialog;
    }

    /**
     * Runs on the event thread; all handling lives in the dialog.
     */
    public final void actionPerformed(ActionEvent ae) {
        this.pieChartDialog.saveButtonActionPerformed(ae);
    }
}
