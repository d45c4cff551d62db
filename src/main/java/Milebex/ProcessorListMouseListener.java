package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Keeps the data assistant buttons in step with the selection of the data assistant list; a
 * double click runs the clicked data assistant.
 */
final class ProcessorListMouseListener extends MouseAdapter {

    private OPlotDialog dialog;

    ProcessorListMouseListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent e) {
        // Runs on every click first, so a double click processes with the buttons already matching
        // the selection.
        dialog.updateProcessorButtons();
        // Exactly two clicks; a third quick click (count 3) does not run the assistant again.
        if (e.getClickCount() == 2) {
            dialog.JButtonProcessActionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "process"));
        }
    }

}
