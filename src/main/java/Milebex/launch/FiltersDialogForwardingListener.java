package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the FiltersLaunchDialog's sensor selection handler.
 */
final class FiltersDialogForwardingListener implements ActionListener {
    
    private FiltersLaunchDialog dialog;
    
    /**
     * Constructor for FiltersDialogForwardingListener objects
     * @param filtersDialog The FiltersLaunchDialog corresponding to this listener
     */
    FiltersDialogForwardingListener(FiltersLaunchDialog filtersDialog) {
        dialog = filtersDialog;
    }
    
    // ActionListener implementation
    @Override
    final public void actionPerformed(ActionEvent ae) {
        // Handling lives in a static method on the dialog; this listener only supplies the dialog
        // instance.
        FiltersLaunchDialog.sensorSelectionChanged(dialog, ae);
    }
    
}
