/*
 * Checks that PillButtonGroup tells its listeners only about user clicks, reporting the clicked
 * index and label, and that an index outside the buttons means no selection.
 */
package Milebex.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** A click tells the listeners; selecting from code (restoring a saved index) does not. */
class PillButtonGroupTest {

	@Test
	void userClickSelectsAndNotifiesButCodeSelectionIsSilent() {
		PillButtonGroup group = new PillButtonGroup(new String[] { "4hr", "Day", "Week" }, 0);
		final List<PillButtonEvent> events = new ArrayList<PillButtonEvent>();
		group.addPillButtonListener(new PillButtonListener() {
			@Override
			public void pillButtonClicked(PillButtonEvent evt) {
				events.add(evt);
			}
		});

		// Selecting from code changes the index but must fire no event.
		group.setSelectedIndex(1);
		assertEquals(1, group.getSelectedIndex());
		assertTrue(events.isEmpty());

		((JToggleButton) group.getComponent(2)).doClick();
		assertEquals(2, group.getSelectedIndex());
		// Exactly one event is expected: it comes from doClick, since the earlier
		// setSelectedIndex(1) added none.
		assertEquals(1, events.size());
		assertEquals(2, events.get(0).getSelectedIndex());
		assertEquals("Week", events.get(0).getSelectedText());
		assertTrue(((JToggleButton) group.getComponent(2)).isSelected());
	}

	@Test
	void indexOutsideTheButtonsClearsTheSelection() {
		// A start index of 5 with only two buttons selects nothing, so getSelectedIndex reports
		// -1.
		PillButtonGroup group = new PillButtonGroup(new String[] { "Sensor", "Measurement" }, 5);
		assertEquals(-1, group.getSelectedIndex());
		group.setSelectedIndex(1);
		// -1 clears a selection that is already made.
		group.setSelectedIndex(-1);
		assertEquals(-1, group.getSelectedIndex());
		// segmentPosition(i, n) names a button's place among n buttons: index 0 of 2 is first, and
		// index 1 of 2 is last.
		assertEquals("first", PillButtonGroup.segmentPosition(0, 2));
		assertEquals("last", PillButtonGroup.segmentPosition(1, 2));
	}
}
