package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles a preset change and marks the query as modified.
 */
final class ResetQueryListener implements ActionListener {

    private QueryBuilder builder;

    ResetQueryListener(QueryBuilder builder) {
        this.builder = builder;
    }


    public final void actionPerformed(ActionEvent evt) {
        // The preset change is applied first, then the query is flagged modified.
        builder.onPresetChanged();
        builder.markModified();
    }

}
