package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Saves the query under the typed name when Enter is pressed in the save name field.
 */
final class SaveNameKeyListener extends KeyAdapter {
	private QueryBuilder builder;

	SaveNameKeyListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	/**
	 * Every key press is passed on, so the check for Enter happens in the builder.
	 */
	@Override
	public final void keyPressed(KeyEvent e) {
		builder.onSaveNameKey(e);
	}
}
