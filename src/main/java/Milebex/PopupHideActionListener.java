package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupHideActionListener implements ActionListener {
	private QueryBuilder builder;

	PopupHideActionListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The popup is hidden before the saved query is loaded.
		builder.restorePopup.setVisible(false);
		builder.loadSavedQuery(e);
	}
}
