package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the sharing panel card that belongs to the selected list entry.
 */
final class CardSelectionListener implements ListSelectionListener {

	private SharingPanel panel;

	CardSelectionListener(SharingPanel panel) {
		this.panel = panel;
	}

	public final void valueChanged(ListSelectionEvent e) {
		// Every selection event is forwarded unfiltered, including those whose getValueIsAdjusting
		// is true.
		panel.cardListValueChanged(e);
	}
}
