package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for actions in Filter launch dialog
 */
final class FiltersLaunchDialogActionListener implements ActionListener {
    private FiltersLaunchDialog dialog;

    /** Constructor
     * @param dialog The dialog.
     */
    FiltersLaunchDialogActionListener(FiltersLaunchDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Handle any action
     * @param e The action event
     */
    public final void actionPerformed(ActionEvent e) {
        // Every action event is forwarded to the dialog unfiltered.
        dialog.stateChanged(e);
    }
}
