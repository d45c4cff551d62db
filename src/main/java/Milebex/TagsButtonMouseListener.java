package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens or closes the tags popup of the query builder.
 */
final class TagsButtonMouseListener extends MouseAdapter {
	private QueryBuilder builder;

	TagsButtonMouseListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// The same click opens or closes the popup; TagsPopupListener keeps that state right.
		builder.onGroupsButton();
	}
}
