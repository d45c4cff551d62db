package Milebex;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Notes that the saved queries popup of the query builder was closed. A close caused by a click on its own
 * button keeps the note, so that click closes the popup instead of opening it again.
 */
final class RestorePopupListener implements PopupMenuListener {
	private QueryBuilder builder;

	RestorePopupListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// getMousePosition returns null when the pointer is outside the button, so only a close
		// caused elsewhere clears the shown flag.
		if (builder.restoreButton.getMousePosition() == null)
			builder.restorePopupShown = false;
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent e) {
	}
}
