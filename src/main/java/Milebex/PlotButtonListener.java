package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Logs the plot button click and starts plotting.
 */
final class PlotButtonListener implements ActionListener {

    private QueryBuilder builder;

    PlotButtonListener(QueryBuilder builder) {
        this.builder = builder;
    }


    public final void actionPerformed(ActionEvent evt) {
        // Logs the click before plotting so the entry appears even if plotting fails.
        QueryBuilder.logger.info("Plot button clicked");

        builder.onPlot();
    }

}
