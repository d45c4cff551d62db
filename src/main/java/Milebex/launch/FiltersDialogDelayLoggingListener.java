package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the FiltersLaunchDialog's delayed logging handler.
 */
final class FiltersDialogDelayLoggingListener implements ActionListener {
    
    private FiltersLaunchDialog dialog;
    
    /**
     * Constructor for FiltersDialogDelayLoggingListener objects
     * @param filtersDialog The FiltersLaunchDialog corresponding to this listener
     */
    FiltersDialogDelayLoggingListener(FiltersLaunchDialog filtersDialog) {
        // The dialog is fixed at construction. delayLoggingToggled only refreshes the default
        // series name, so a typed name is overwritten.
        dialog = filtersDialog;
    }
    
    // ActionListener implementation
    @Override
    final public void actionPerformed(ActionEvent ae) {
        // Handling lives in a static method on the dialog; this listener only supplies the dialog
        // instance to it.
        FiltersLaunchDialog.delayLoggingToggled(dialog, ae);
    }
    
}
