package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Logs the plot button click and starts plotting.
 */
final class PlotButtonListener implements ActionListener {

    private QueryBuilder builder;
    private OPlotDialog plotDialog;

    PlotButtonListener(QueryBuilder builder) {
        this.builder = builder;
    }

    PlotButtonListener(OPlotDialog plotDialog) {
        this.plotDialog = plotDialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        // The plot setup dialog plots the checked series.
        if (plotDialog != null) {
            plotDialog.jButtonOKActionPerformed();
            return;
        }
        // Logs the click before plotting so the entry appears even if plotting fails.
        QueryBuilder.logger.info("Plot button clicked");

        builder.onPlot();
    }

}
