/*
 * Verifies an OSpinner's formatted text field before focus leaves it. It commits the typed text,
 * paints the field white on success or in the error color on failure, and records the result in
 * the spinner's badSpinnerValue flag. On every path it notifies the spinner through fireVerified.
 */
package Milebex;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

final class SpinnerInputVerifier
        extends InputVerifier {

    private OSpinner spinner;

    SpinnerInputVerifier(OSpinner spinner) {
        this.spinner = spinner;
    }

    public final boolean verify(JComponent input) {
        // The verifier must be installed on a JFormattedTextField; any other component fails this
        // cast.
        JFormattedTextField formattedTextField = (JFormattedTextField) input;
        try {
            formattedTextField.getText();
            // commitEdit parses the text with the field's formatter and stores the result as its
            // value, throwing ParseException when the text does not parse.
            formattedTextField.commitEdit();
            formattedTextField.setBackground(Color.white);
            this.spinner.badSpinnerValue = false;
        } catch (ParseException parseException) {
            // retry the commit with trailing spaces appended; restore the text if it still fails
            String add = "  ";
            String workString = formattedTextField.getText();
            try {
                formattedTextField.setText(formattedTextField.getText() + add);
                formattedTextField.commitEdit();
                formattedTextField.setBackground(Color.white);
                this.spinner.badSpinnerValue = false;
                this.spinner.fireVerified();
                return true;
            } catch (ParseException parseException2) {
                // If the retry also fails, the original text is put back, so the added spaces do
                // not remain.
                formattedTextField.setText(workString);
                formattedTextField.setBackground(Milebex.getErrorColor());
                this.spinner.badSpinnerValue = true;
                this.spinner.fireVerified();
                // Returning false makes Swing keep focus in the field until the text parses.
                return false;
            }
        }
        this.spinner.fireVerified();
        return true;
    }
}
