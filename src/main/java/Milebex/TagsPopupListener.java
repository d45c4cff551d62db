package Milebex;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Notes that the tags popup of the query builder was closed. A close caused by a click on its own
 * button keeps the note, so that click closes the popup instead of opening it again.
 */
final class TagsPopupListener implements PopupMenuListener {
	private QueryBuilder builder;

	TagsPopupListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// getMousePosition is null when the pointer is outside the button, so only such closes
		// clear the flag; a close by a click on the button keeps it.
		if (builder.tagsButton.getMousePosition() == null)
			builder.groupsPopupShown = false;
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent e) {
	}
}
