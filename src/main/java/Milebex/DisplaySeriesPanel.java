/*
 * Lays out the series ordering preferences on a grid: four order radios, a direction combo and
 * three check boxes. Getters and setters exchange the settings as enum ordinals and booleans. One
 * DisplaySeriesItemListener watches the radios and the show-battery box and calls back
 * jCheckBoxActionPerformed, which re-runs updateEnabledControls so the combo and battery-last box
 * are enabled only when they apply.
 */
package Milebex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The preference panel that sets the order series are listed in: the sort order, its direction
 * (label and measurement orders only), derived series below their source, and the battery channel.
 */
public class DisplaySeriesPanel extends JPanel {

	/** Sort orders, stored in the preferences by ordinal. */
	public enum SORT_ORDER { DEFAULT_LOGGER, ENABLED_SERIES, LABEL, MEASUREMENT }

	/** Sort directions, stored in the preferences by ordinal. */
	public enum SORT_DIRECTION { ASCENDING, DESCENDING }

	protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");

	/**
	 * Indexed by SORT_ORDER ordinal, so the constructor's keys array must stay in enum order.
	 */
	private JRadioButton[] orderRadios = new JRadioButton[SORT_ORDER.values().length];
	/**
	 * Item 0 is ascending and item 1 descending, matching SORT_DIRECTION ordinals, so the selected
	 * index doubles as the stored value.
	 */
	private JComboBox directionCombo = new JComboBox(new String[] {
			preferencesBundle.getString("ascending"), preferencesBundle.getString("descending") });
	private JCheckBox derivedBelowSourceCheckBox = new JCheckBox(preferencesBundle.getString("derived.series.below.source"));
	private JCheckBox showBatteryChannelCheckBox = new JCheckBox(preferencesBundle.getString("show.battery.channel"));
	private JCheckBox batteryChannelLastCheckBox = new JCheckBox(preferencesBundle.getString("battery.channel.last"));

	public DisplaySeriesPanel() {
		setLayout(new GridBagLayout());
		// A null background makes the panel take its parent's background; the radios and check
		// boxes do the same.
		setBackground(null);
		String[] keys = { "sort.logger.default", "sort.enabled.series", "sort.label", "sort.measurement" };
		ButtonGroup group = new ButtonGroup();
		DisplaySeriesItemListener listener = new DisplaySeriesItemListener(this);
		add(new JLabel(preferencesBundle.getString("sort.series.by")), constraints(0, 0, 2));
		for (int i = 0; i < orderRadios.length; i++) {
			orderRadios[i] = new JRadioButton(preferencesBundle.getString(keys[i]));
			orderRadios[i].setBackground(null);
			orderRadios[i].addItemListener(listener);
			group.add(orderRadios[i]);
			// Row i + 1 keeps row 0 for the heading, putting the four orders on rows 1 to 4.
			add(orderRadios[i], constraints(0, i + 1, 1));
		}
		// Starts on the logger default so a radio is selected before any setter runs.
		orderRadios[0].setSelected(true);
		// Column 1 of row 3 places the combo beside the label radio (ordinal 2, row 3).
		add(directionCombo, constraints(1, 3, 1));
		derivedBelowSourceCheckBox.setBackground(null);
		showBatteryChannelCheckBox.setBackground(null);
		batteryChannelLastCheckBox.setBackground(null);
		// Of the check boxes only this one is listened to, since it alone drives another control's
		// enabled state.
		showBatteryChannelCheckBox.addItemListener(listener);
		add(derivedBelowSourceCheckBox, constraints(0, 5, 2));
		add(showBatteryChannelCheckBox, constraints(0, 6, 2));
		GridBagConstraints indented = constraints(0, 7, 2);
		// The 24 pixel left inset shows the battery-last box as dependent on the one above it.
		indented.insets = new Insets(0, 24, 0, 0);
		add(batteryChannelLastCheckBox, indented);
		updateEnabledControls();
	}

	private static GridBagConstraints constraints(int x, int y, int width) {
		// Column 0 gets no horizontal weight and column 1 all of it, so extra width goes to the
		// right-hand column; cells are anchored west and not stretched.
		return new GridBagConstraints(x, y, width, 1, x == 0 ? 0.0 : 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
	}

	// A direction applies only to the label and measurement orders, and the battery channel can
	// be put last only while it is shown.
	private void updateEnabledControls() {
		directionCombo.setEnabled(orderRadios[SORT_ORDER.LABEL.ordinal()].isSelected()
				|| orderRadios[SORT_ORDER.MEASUREMENT.ordinal()].isSelected());
		batteryChannelLastCheckBox.setEnabled(showBatteryChannelCheckBox.isSelected());
	}

	void jCheckBoxActionPerformed(ItemEvent e) {
		updateEnabledControls();
	}

	public void setSortOrder(int order) {
		// An order outside the known ones falls back to the logger's default order.
		orderRadios[order >= 0 && order < orderRadios.length ? order : 0].setSelected(true);
		updateEnabledControls();
	}

	public int getSortOrderInt() {
		for (int i = 0; i < orderRadios.length; i++) {
			if (orderRadios[i].isSelected())
				return i;
		}
		// Reached only if no radio is selected.
		return SORT_ORDER.DEFAULT_LOGGER.ordinal();
	}

	public void setSortDirection(int direction) {
		// Only DESCENDING's ordinal (1) selects index 1; any other value, such as 5 or -1, gives
		// ascending.
		directionCombo.setSelectedIndex(direction == SORT_DIRECTION.DESCENDING.ordinal() ? 1 : 0);
	}

	public int getSortDirectionInt() {
		return directionCombo.getSelectedIndex();
	}

	public void setDerivedBelowSource(boolean below) {
		derivedBelowSourceCheckBox.setSelected(below);
	}

	public boolean getDerivedBelowSource() {
		return derivedBelowSourceCheckBox.isSelected();
	}

	public void setShowBatteryChannel(boolean show) {
		showBatteryChannelCheckBox.setSelected(show);
		updateEnabledControls();
	}

	public boolean getShowBatteryChannel() {
		return showBatteryChannelCheckBox.isSelected();
	}

	public void setBatteryChannelIsLast(boolean last) {
		batteryChannelLastCheckBox.setSelected(last);
	}

	public boolean getBatteryChannelIsLast() {
		return batteryChannelLastCheckBox.isSelected();
	}
}
