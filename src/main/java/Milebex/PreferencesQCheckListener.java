package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables undo and redo buttons to match the check box.
 */
final class PreferencesQCheckListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesQCheckListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    /**
     * Reads the check box state at each click.
     */
    public final void actionPerformed(ActionEvent ae) {
        this.preferencesDialog.enableUndoRedoButtons(this.preferencesDialog.enableUndoCheck.isSelected());
    }
}
