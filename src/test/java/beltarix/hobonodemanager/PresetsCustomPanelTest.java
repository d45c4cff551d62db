package beltarix.hobonodemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Milebex.utilities.LoggingIntervalPanel;

import beltarix.hobonodemanager.TimeSpinnerPanel.TimeElement;

import javax.swing.JPanel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/**
 * Choosing an interval from presets or as a custom span, as the logging interval panel of the
 * launch window does.
 */
class PresetsCustomPanelTest {

	/** Chooses the entry of the list with the given value, in milliseconds. */
	private static void choose(PresetsCustomPanel panel, long value) {
		for (int i = 0; i < panel.getComboBoxPresets().getItemCount(); i++) {
			Object item = panel.getComboBoxPresets().getItemAt(i);
			// Entries that are not PresetEntry are passed over; if no entry has the value, the
			// selection is left as it was.
			if (item instanceof PresetsCustomPanel.PresetEntry && ((PresetsCustomPanel.PresetEntry) item).getValue() == value)
				panel.getComboBoxPresets().setSelectedIndex(i);
		}
	}

	@Test
	void loggingPanelReadsItsPresetsFastEntryAndCustomSpan() {
		LoggingIntervalPanel panel = new LoggingIntervalPanel();
		panel.setFastLoggingSupported(true);

		choose(panel, 10000);
		assertTrue(panel.isPreset());
		// Presets hold milliseconds while getValue gives seconds: 10000 ms reads 10.0.
		assertEquals(10.0, panel.getValue());

		// The entry of value -2 is the fast one: not a preset, it shows the custom panel and reads
		// 0.5 s.
		choose(panel, -2);
		assertTrue(panel.isFast());
		assertFalse(panel.isPreset());
		assertTrue(panel.getPanelCustom().isVisible());
		assertEquals(0.5, panel.getValue());

		// a custom span starts from the preset chosen last
		choose(panel, 900000);
		// The entry of value -1 is the custom one.
		choose(panel, -1);
		assertTrue(panel.isCustom());
		assertFalse(panel.isFast());
		// The span is the 900000 ms preset chosen before, in seconds.
		assertEquals(900.0, panel.getValue());
	}

	@Test
	void secondsStayAtTheMinimumIntervalOnceTheyAreChanged() {
		LoggingIntervalPanel panel = new LoggingIntervalPanel();
		// The minimum here is 5 s, the floor the seconds spinner must keep.
		panel.setValue(10, 5, 86400);
		TimeSpinnerPanel spinners = (TimeSpinnerPanel) ((JPanel) panel.getPanelCustom()).getComponent(0);
		JSpinner seconds = spinners.getSpinner(TimeElement.SECONDS);

		// at 0 h 0 min the seconds go down to the 5 s minimum and no further
		seconds.setValue(5);
		// JSpinner gives null as the previous value when it is at its lower bound.
		assertNull(seconds.getPreviousValue());
	}

	@Test
	void customIntervalIsTheSumOfTheSpinnersAndPresetsTheirOwnValue() {
		PresetsCustomPanel panel = new PresetsCustomPanel();
		TimeSpinnerPanel spinners = new TimeSpinnerPanel();
		spinners.getSpinner(TimeElement.DAYS).setValue(1);
		spinners.getSpinner(TimeElement.HOURS).setValue(2);
		spinners.getSpinner(TimeElement.SECONDS).setValue(5);
		panel.setPanelCustom(spinners);

		panel.setMode(true);
		assertTrue(panel.isPreset());
		// Preset mode reads the list's selection, 60000 ms here, and ignores the spinners.
		assertEquals(60000L, panel.getSelectedInterval());
		assertFalse(spinners.isVisible());

		panel.setMode(false);
		assertTrue(panel.isCustom());
		// 1 d 2 h 5 s is 86400 + 7200 + 5 = 93605 s, returned in milliseconds.
		assertEquals((86400 + 7200 + 5) * 1000L, panel.getSelectedInterval());
		assertTrue(spinners.isVisible());
	}
}
