package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens or closes the save popup of the query builder.
 */
final class SaveButtonMouseListener extends MouseAdapter {
	private QueryBuilder builder;

	SaveButtonMouseListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	/**
	 * Every click is handed to the builder; this listener keeps no state of its own.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		builder.onSaveButton();
	}
}
