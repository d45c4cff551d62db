package beltarix.hobonodemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Milebex.utilities.LoggingIntervalPanel;

import beltarix.hobonodemanager.TimeSpinnerPanel.TimeElement;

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
		assertEquals(10.0, panel.getValue());

		choose(panel, -2);
		assertTrue(panel.isFast());
		assertFalse(panel.isPreset());
		assertTrue(panel.getPanelCustom().isVisible());
		assertEquals(0.5, panel.getValue());

		// a custom span starts from the preset chosen last
		choose(panel, 900000);
		choose(panel, -1);
		assertTrue(panel.isCustom());
		assertFalse(panel.isFast());
		assertEquals(900.0, panel.getValue());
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
		assertEquals(60000L, panel.getSelectedInterval());
		assertFalse(spinners.isVisible());

		panel.setMode(false);
		assertTrue(panel.isCustom());
		assertEquals((86400 + 7200 + 5) * 1000L, panel.getSelectedInterval());
		assertTrue(spinners.isVisible());
	}
}
