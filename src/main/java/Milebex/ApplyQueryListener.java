package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles a mode change and marks the query as modified.
 */
final class ApplyQueryListener implements ActionListener {

    private QueryBuilder builder;

    ApplyQueryListener(QueryBuilder builder) {
        this.builder = builder;
    }


    public final void actionPerformed(ActionEvent evt) {
        // The mode change is handled before the query is flagged modified, so the flag follows the
        // new mode.
        builder.onModeChanged();
        builder.markModified();
    }

}
