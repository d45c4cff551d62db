package Milebex;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

/**
 * Checks that a text field holds a number within the allowed range. A refused value is reported to
 * the owner as a FieldVerifierMessage: blank, unreadable or out of range.
 */
public class FieldVerifier extends InputVerifier {

	private FieldVerifierNotify owner;
	private String label = "";
	// Unbounded until limits are set, like FieldVerifierMessage's defaults.
	private double maximum = Double.MAX_VALUE;
	private double minimum = -Double.MAX_VALUE;

	public FieldVerifier(FieldVerifierNotify owner) {
		this.owner = owner;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}

	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	@Override
	public boolean verify(JComponent input) {
		// Spaces around the text are ignored, so " 5 " is checked as 5, and a field of spaces
		// counts as blank.
		String text = ((JTextComponent)input).getText().trim();
		if (text.length() == 0) {
			// Each refusal carries both limits, so the message can state the allowed range.
			owner.warningMessage(new FieldVerifierMessage(label, input, FieldVerifierMessage.FIELD_VERIFY_ERROR_BLANK, maximum, minimum));
			return false;
		}
		double value;
		try {
			value = parse(input, text);
		}
		catch (ParseException e) {
			owner.warningMessage(new FieldVerifierMessage(label, input, FieldVerifierMessage.FIELD_VERIFY_ERROR_PARSE, maximum, minimum));
			return false;
		}
		// Both limits are inclusive: with minimum 1 and maximum 10, the values 1 and 10 pass and
		// 10.5 fails.
		if (value < minimum || value > maximum) {
			owner.warningMessage(new FieldVerifierMessage(label, input, FieldVerifierMessage.FIELD_VERIFY_ERROR_RANGE, maximum, minimum));
			return false;
		}
		return true;
	}

	// A formatted field is read with its own formatter (e.g. grouping as in "12,345"); other text
	// must be a whole number in the default locale's format.
	private static double parse(JComponent input, String text) throws ParseException {
		if (input instanceof JFormattedTextField && ((JFormattedTextField)input).getFormatter() != null) {
			Object value = ((JFormattedTextField)input).getFormatter().stringToValue(text);
			// A formatter that returns something other than a number counts as unreadable input.
			if (!(value instanceof Number))
				throw new ParseException(text, 0);
			return ((Number)value).doubleValue();
		}
		ParsePosition position = new ParsePosition(0);
		// Checking the parse position refuses trailing text; for example "12abc" stops at index 2
		// and is refused.
		Number number = NumberFormat.getInstance().parse(text, position);
		if (number == null || position.getIndex() != text.length())
			throw new ParseException(text, position.getIndex());
		return number.doubleValue();
	}
}
