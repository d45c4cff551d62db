package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupMenuItemActionListener implements ActionListener {
	private QueryBuilder builder;

	PopupMenuItemActionListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The popup is hidden before deleting, and the restore button is enabled only while saved
		// queries remain.
		builder.restorePopup.setVisible(false);
		builder.deleteSavedQuery(e);
		builder.restoreButton.setEnabled(builder.hasSavedQueries());
	}
}
