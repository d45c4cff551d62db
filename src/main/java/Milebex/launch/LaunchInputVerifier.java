package Milebex.launch;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

/**
 * Checks that the text of a formatted field (or of a spinner's editor) can be read by its
 * formatter. Focus may always leave the field; the launch forms ask isBadValue() when they are
 * validated and report the bad entry then.
 */
public class LaunchInputVerifier extends InputVerifier {

    private final boolean allowBlank;
    private boolean badValue;

    /**
     * @param allowBlank true if an empty field counts as a good value
     */
    public LaunchInputVerifier(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    @Override
    public boolean verify(JComponent input) {
        // A spinner is checked through its editor's text field; a spinner with any other editor
        // counts as good.
        if (input instanceof JSpinner && ((JSpinner) input).getEditor() instanceof JSpinner.DefaultEditor) {
            input = ((JSpinner.DefaultEditor) ((JSpinner) input).getEditor()).getTextField();
        }
        // Reset first so a component that is not a formatted field always passes.
        badValue = false;
        if (input instanceof JFormattedTextField) {
            JFormattedTextField field = (JFormattedTextField) input;
            String text = field.getText();
            // Blank text is judged by allowBlank alone, never by the formatter.
            if (text == null || text.trim().isEmpty()) {
                badValue = !allowBlank;
            } else if (field.getFormatter() != null) {
                try {
                    field.getFormatter().stringToValue(text);
                } catch (ParseException e) {
                    badValue = true;
                }
            }
        }
        return !badValue;
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
        // Focus is never held; the result waits in badValue for isBadValue().
        verify(input);
        return true;
    }

    /** True when the last check of the field found a value its formatter cannot read. */
    public boolean isBadValue() {
        return badValue;
    }
}
