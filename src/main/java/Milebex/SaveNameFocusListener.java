package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the whole save name when the field gets the focus, so typing replaces the suggested
 * name.
 */
final class SaveNameFocusListener extends FocusAdapter {
	private QueryBuilder builder;

	SaveNameFocusListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	/**
	 * Runs on every focus gain, so coming back to the field selects anything typed earlier as
	 * well.
	 */
	@Override
	public final void focusGained(FocusEvent e) {
		builder.saveNameField.selectAll();
	}
}
