package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Cancel button of the plot dialog and of the query builder.
 */
final class CancelButtonListener implements ActionListener {

    private OPlotDialog plotDialog;
    private QueryBuilder builder;

    CancelButtonListener(OPlotDialog dialog) {
        plotDialog = dialog;
    }

    CancelButtonListener(QueryBuilder builder) {
        this.builder = builder;
    }

    public final void actionPerformed(ActionEvent evt) {
        // Only one field is set, depending on the constructor used. The plot dialog is checked
        // first, and the query builder is used otherwise.
        if (plotDialog != null)
            plotDialog.jButtonCancelActionPerformed(evt);
        else
            builder.onCancel();
    }

}
