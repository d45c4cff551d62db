package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Shows only the tags that start with the text typed in the tag search field.
 */
final class TagSearchKeyListener extends KeyAdapter {
	private QueryBuilder builder;

	TagSearchKeyListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// Runs on key release, so the field's text already holds the typed character.
		builder.filterTagList(builder.tagSearchField.getText());
	}
}
