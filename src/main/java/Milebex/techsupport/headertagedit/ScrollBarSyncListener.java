package Milebex.techsupport.headertagedit;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * AdjustmentListener to keep scrollbars in sync.
 */
final class ScrollBarSyncListener implements AdjustmentListener {

	// vertical and horizontal scrollbars for one scrollpane
	private JScrollBar firstVerticalBar;
	private JScrollBar firstHorizontalBar;

	// vertical and horizontal scrollbars for another scrollpane
	private JScrollBar secondVerticalBar;
	private JScrollBar secondHorizontalBar;

	/**
	 * Constructor.
	 * @param firstPane The first scrollpane
	 * @param secondPane The second scrollpane
	 */
	public ScrollBarSyncListener(final JScrollPane firstPane, final JScrollPane secondPane) {

		this.firstVerticalBar = firstPane.getVerticalScrollBar();
		this.firstHorizontalBar = firstPane.getHorizontalScrollBar();

		this.secondVerticalBar = secondPane.getVerticalScrollBar();
		this.secondHorizontalBar = secondPane.getHorizontalScrollBar();
	}

	/**
	 * Mirrors each bar onto its partner, vertical to vertical and horizontal to horizontal.
	 * Setting the partner fires its own event back, but values then match so the echo stops.
	 */
	public final void adjustmentValueChanged(final AdjustmentEvent e) {

		// Get the new value and match it to the corresponding scrollbar
		JScrollBar sourceScrollBar = (JScrollBar) e.getSource();
		int newValue = sourceScrollBar.getValue();
		// Stays null if the event comes from a bar not captured in the constructor, and setValue
		// below then throws.
		JScrollBar destinationScrollBar = null;

		if (sourceScrollBar == this.firstVerticalBar) {
			destinationScrollBar = this.secondVerticalBar;
		}

		if (sourceScrollBar == this.firstHorizontalBar) {
			destinationScrollBar = this.secondHorizontalBar;
		}

		if (sourceScrollBar == this.secondVerticalBar) {
			destinationScrollBar = this.firstVerticalBar;
		}

		if (sourceScrollBar == this.secondHorizontalBar) {
			destinationScrollBar = this.firstHorizontalBar;
		}

		//set the value to the remaining bar
		destinationScrollBar.setValue(newValue);
	}
}
