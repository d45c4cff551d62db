package Milebex.launch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.Test;

/** A launch field is bad when its formatter cannot read it, or when it is blank and must not be. */
class LaunchInputVerifierTest {

	@Test
	void unreadableOrForbiddenBlankValuesAreBadButFocusStillMoves() {
		JFormattedTextField field = new JFormattedTextField(NumberFormat.getIntegerInstance());
		// false forbids a blank field, true allows it.
		LaunchInputVerifier strict = new LaunchInputVerifier(false);
		LaunchInputVerifier lenient = new LaunchInputVerifier(true);

		field.setText("42");
		assertTrue(strict.verify(field));

		field.setText("forty");
		assertFalse(strict.verify(field));
		// Focus moves even after a bad value, which is kept in isBadValue instead.
		assertTrue(strict.shouldYieldFocus(field));
		assertTrue(strict.isBadValue());

		// Spaces only count as blank.
		field.setText("  ");
		assertFalse(strict.verify(field));
		assertTrue(lenient.verify(field));
		assertFalse(lenient.isBadValue());
	}
}
