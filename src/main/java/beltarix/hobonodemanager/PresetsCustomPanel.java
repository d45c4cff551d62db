package beltarix.hobonodemanager;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import Milebex.utilities.SeparatorComboBoxListener;
import Milebex.utilities.SeparatorComboBoxRenderer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A choice of time intervals: a list of presets, and a "Custom" entry that shows a panel (such
 * as a {@link TimeSpinnerPanel}) to enter any interval. Interval values are in milliseconds.
 * Recently used custom intervals are kept in the preferences, to be offered as presets.
 */
public class PresetsCustomPanel extends JPanel {

	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	private static Logger logger = LogManager.getLogger(PresetsCustomPanel.class);

	/** How many recent custom intervals are kept. */
	static final int MAX_RECENT_CUSTOMS = 5;

	/** One interval of the list: its text and its value in milliseconds. */
	public class PresetEntry {

		private final String label;
		private final long value;

		public PresetEntry(String label, long value) {
			this.label = label;
			this.value = value;
		}

		public Long getValue() {
			return Long.valueOf(value);
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private final boolean defaultPresets;
	private JComboBox comboBoxPresets;
	private JPanel customHolder;
	private JComponent panelCustom;
	private PresetEntry customPresetEntry;

	/** A panel that offers the node manager's usual intervals, from 1 minute to 1 hour. */
	public PresetsCustomPanel() {
		this(true);
	}

	/** @param defaultPresets offer the usual intervals; else only the custom entry, until presets are set */
	public PresetsCustomPanel(boolean defaultPresets) {
		this.defaultPresets = defaultPresets;
		initComponents();
		postInitComponents();
	}

	private void initComponents() {
		comboBoxPresets = new JComboBox();
		customHolder = new JPanel(new GridBagLayout());
		customHolder.setOpaque(false);
		setOpaque(false);
		setLayout(new GridBagLayout());
		add(comboBoxPresets, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		add(customHolder, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/** Fills the list and makes a choice of the custom entry show the custom panel. */
	public void postInitComponents() {
		List<PresetEntry> presets = new ArrayList<>();
		if (defaultPresets) {
			// The keys and minutes are parallel arrays and must stay the same length; 15 minutes
			// gives 15 × 60000 = 900000 ms.
			String[] keys = {"1.minute", "2.minutes", "5.minutes", "10.minutes", "15.minutes1"};
			long[] minutes = {1, 2, 5, 10, 15};
			for (int i = 0; i < keys.length; i++)
				presets.add(new PresetEntry(hobonodedialogBundle.getString(keys[i]), minutes[i] * 60000L));
		}
		// In the list built here, the custom entry always comes last.
		presets.add(getCustomPresetEntry());
		comboBoxPresets.setModel(new DefaultComboBoxModel(presets.toArray()));
		comboBoxPresets.setRenderer(new SeparatorComboBoxRenderer());
		comboBoxPresets.addActionListener(new SeparatorComboBoxListener(comboBoxPresets));
		comboBoxPresets.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED)
				showComponent(e.getItem());
		});
	}

	public JComboBox getComboBoxPresets() {
		return comboBoxPresets;
	}

	/** Sets the presets; the custom entry is added at the end when the model lacks it. */
	public void setPresets(ComboBoxModel model) {
		boolean hasCustom = false;
		for (int i = 0; i < model.getSize(); i++)
			hasCustom |= model.getElementAt(i) == getCustomPresetEntry();
		// Other model types are used as they are, so a model of another type that lacks the entry
		// never offers the custom panel.
		if (!hasCustom && model instanceof DefaultComboBoxModel)
			((DefaultComboBoxModel) model).addElement(getCustomPresetEntry());
		comboBoxPresets.setModel(model);
		showComponent(comboBoxPresets.getSelectedItem());
	}

	/** @return the entry that stands for a custom interval */
	public PresetEntry getCustomPresetEntry() {
		if (customPresetEntry == null)
			customPresetEntry = new PresetEntry(hobonodedialogBundle.getString("custom"), -1L);
		return customPresetEntry;
	}

	/** Sets the panel that is shown to enter a custom interval. */
	public void setPanelCustom(JComponent panel) {
		customHolder.removeAll();
		panelCustom = panel;
		customHolder.add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		showComponent(comboBoxPresets.getSelectedItem());
		revalidate();
	}

	public JComponent getPanelCustom() {
		return panelCustom;
	}

	/**
	 * Shows the custom panel while a custom interval is chosen, and hides it otherwise. A custom panel
	 * that holds a nested choice (the logging interval's fast panel) in the place of its other parts
	 * shows those parts for the custom entry and the nested choice for any other entry.
	 */
	public void showComponent(Object item) {
		if (panelCustom != null) {
			// The item argument is not used; visibility always follows the current selection.
			panelCustom.setVisible(isCustom());
			Component[] parts = panelCustom.getComponents();
			// When the custom panel holds a nested choice, a nested PresetsCustomPanel is shown
			// only when the custom entry is not chosen, and every other part only when it is.
			if (Arrays.stream(parts).anyMatch(part -> part instanceof PresetsCustomPanel))
				for (Component part : parts)
					part.setVisible(part instanceof PresetsCustomPanel != (comboBoxPresets.getSelectedItem() == getCustomPresetEntry()));
		}
		revalidate();
		repaint();
	}

	/** Disables the list and the custom panel with all it holds, so that no interval can be changed. */
	public void disableAll() {
		comboBoxPresets.setEnabled(false);
		if (panelCustom != null)
			panelCustom.setEnabled(false);
	}

	/** @return true while the custom entry is chosen */
	public boolean isCustom() {
		return comboBoxPresets.getSelectedItem() == getCustomPresetEntry();
	}

	/** @return true while one of the presets is chosen */
	public boolean isPreset() {
		// A null selection, or an item that is not a PresetEntry, counts as neither preset nor
		// custom.
		return comboBoxPresets.getSelectedItem() instanceof PresetEntry && !isCustom();
	}

	/**
	 * @param preset choose a preset (the one chosen, else the first); false chooses the custom
	 * entry
	 */
	public void setMode(boolean preset) {
		if (!preset) {
			comboBoxPresets.setSelectedItem(getCustomPresetEntry());
		} else if (!isPreset()) {
			// The first preset in list order is chosen. If the list holds only the custom entry,
			// the selection stays as it is.
			for (int i = 0; i < comboBoxPresets.getItemCount(); i++) {
				Object item = comboBoxPresets.getItemAt(i);
				if (item instanceof PresetEntry && item != getCustomPresetEntry()) {
					comboBoxPresets.setSelectedIndex(i);
					break;
				}
			}
		}
		showComponent(comboBoxPresets.getSelectedItem());
	}

	/** @return the chosen interval in milliseconds, or 0 when none is chosen */
	public long getSelectedInterval() {
		if (isCustom())
			return panelCustom instanceof TimeSpinnerPanel
					? (long) (((TimeSpinnerPanel) panelCustom).getValueInSeconds() * 1000) : 0;
		if (isPreset())
			return ((PresetEntry) comboBoxPresets.getSelectedItem()).getValue().longValue();
		return 0;
	}

	private static Preferences preferences() {
		return HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	}

	/** @return the interval in words, such as "1 hour 30 minutes" */
	static String describe(double seconds) {
		// The time is split into hours, minutes and seconds, with no days. 90 s reads "1 minute 30
		// seconds", and 5400.5 s reads "1 hour 30 minutes 0.5 seconds".
		long whole = (long) seconds;
		long[] parts = {whole / 3600, whole % 3600 / 60};
		String[][] keys = {{"hour", "hours"}, {"minute", "minutes"}};
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			if (parts[i] > 0)
				text.append(parts[i]).append(' ').append(hobonodedialogBundle.getString(parts[i] == 1 ? keys[i][0] : keys[i][1])).append(' ');
		// The leftover is the fraction plus the whole seconds under a minute: 90.25 gives 0.25 +
		// 30 = 30.25.
		double rest = seconds - whole + whole % 60;
		// A zero interval still gives "0 seconds", not an empty text.
		if (rest > 0 || text.length() == 0)
			text.append(rest == Math.rint(rest) ? String.valueOf((long) rest) : String.valueOf(rest)).append(' ')
					.append(hobonodedialogBundle.getString(rest == 1 ? "second" : "seconds"));
		return text.toString().trim();
	}

	/**
	 * @param key the preference that holds the intervals, in seconds, most recent first
	 * @param defaultValue the intervals when the preference is not set
	 * @return the recently used custom intervals, as entries of this panel
	 */
	public ArrayList<PresetEntry> getRecentCustomIntervals(String key, String defaultValue) {
		ArrayList<PresetEntry> entries = new ArrayList<>();
		// The preference is a comma list. A null default counts as empty, and blank values are
		// skipped.
		for (String value : preferences().get(key, defaultValue == null ? "" : defaultValue).split(",")) {
			if (value.trim().isEmpty())
				continue;
			try {
				double seconds = Double.parseDouble(value.trim());
				// The value is rounded to the nearest millisecond: 2.5 s gives 2500.
				entries.add(new PresetEntry(describe(seconds), Math.round(seconds * 1000)));
			} catch (NumberFormatException e) {
				logger.debug("Skipping recent custom interval " + value + " of " + key);
			}
		}
		return entries;
	}

	/**
	 * Puts the interval first among the recently used custom intervals; the oldest is dropped when
	 * there are more than {@link #MAX_RECENT_CUSTOMS}.
	 */
	public void addRecentCustomInterval(double seconds, String key, String defaultValue) {
		List<String> values = new ArrayList<>();
		// Whole numbers are stored without ".0", so 120.0 is written "120" and matches an earlier
		// "120" when duplicates are dropped.
		String text = seconds == Math.rint(seconds) ? String.valueOf((long) seconds) : String.valueOf(seconds);
		values.add(text);
		for (String value : preferences().get(key, defaultValue == null ? "" : defaultValue).split(",")) {
			// The new value counts toward the limit, and stored copies of it are dropped. Adding
			// 120 to "60,120,300,600,900" gives "120,60,300,600,900".
			if (!value.trim().isEmpty() && !value.trim().equals(text) && values.size() < MAX_RECENT_CUSTOMS)
				values.add(value.trim());
		}
		preferences().put(key, String.join(",", values));
	}
}
