package Milebex.alarms;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Commits each edit of an alarm limit field, or of a sample spinner's editor, as soon as the
 * text is a valid value, so the slider and the duration labels follow the typing.
 */
final class HighTextDocumentListener implements DocumentListener, Runnable {

    private JComponent component;

    /**
     * The controller is not kept; only the component whose edits are committed.
     */
    HighTextDocumentListener(AlarmsSettingsController controller, JComponent component) {
        this.component = component;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(this);
    }

    /**
     * Attribute changes do not alter the text, so there is nothing to commit.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    /** Runs after the edit, since the text cannot be committed from inside the document event. */
    @Override
    public void run() {
        try {
            // A spinner commits without a validity check, so a partial value throws and is only
            // logged; a text field commits only when its edit is valid.
            if (component instanceof JSpinner) {
                ((JSpinner) component).commitEdit();
            } else if (component instanceof JFormattedTextField && ((JFormattedTextField) component).isEditValid()) {
                ((JFormattedTextField) component).commitEdit();
            }
        } catch (ParseException e) {
            AlarmsSettingsController.logWriter.debug("Alarm value not committed yet: " + e.getMessage());
        }
    }
}
