package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Logs the export button click and starts the export.
 */
final class ExportButtonListener implements ActionListener {

    private QueryBuilder builder;

    ExportButtonListener(QueryBuilder builder) {
        this.builder = builder;
    }


    public final void actionPerformed(ActionEvent evt) {
        // Logs the click before exporting so the entry appears even if export fails.
        QueryBuilder.logger.info("Export button clicked");

        builder.onExport();
    }

}
