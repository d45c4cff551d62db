package beltarix.hobonodemanager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EnumMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinners for a time span in days, hours, minutes and seconds. Each spinner is followed by its
 * unit: a word in labels mode, else a colon as in 1:30:00.
 */
public class TimeSpinnerPanel extends JPanel {

	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	/** The parts of a time span, longest first. */
	public enum TimeElement {
		/**
		 * Each part gives its length in seconds, its largest spinner value and the bundle key of
		 * its unit word. One day is 86400 seconds, and days go up to 365.
		 */
		DAYS(86400, 365, "days"), HOURS(3600, 23, "hours"), MINUTES(60, 59, "minutes"), SECONDS(1, 59, "seconds");

		private final int seconds;
		private final int maximum;
		private final String key;

		TimeElement(int seconds, int maximum, String key) {
			this.seconds = seconds;
			this.maximum = maximum;
			this.key = key;
		}

	}

	private final Map<TimeElement, JSpinner> spinners = new EnumMap<>(TimeElement.class);
	private final Map<TimeElement, JLabel> labels = new EnumMap<>(TimeElement.class);
	private final Map<TimeElement, Boolean> visible = new EnumMap<>(TimeElement.class);
	private final java.awt.Component hSpacer = Box.createHorizontalGlue();
	private boolean labelsMode = false;

	public TimeSpinnerPanel() {
		setLayout(new GridBagLayout());
		setOpaque(false);
		// Each part takes two grid columns, spinner then label, so the spacer lands in column 8.
		int x = 0;
		for (TimeElement element : TimeElement.values()) {
			JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, 0, element.maximum, 1));
			JLabel label = new JLabel();
			spinners.put(element, spinner);
			labels.put(element, label);
			visible.put(element, Boolean.TRUE);
			add(spinner, new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
			add(label, new GridBagConstraints(x++, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
		}
		// Only the spacer has horizontal weight, so when shown it takes the spare width and keeps
		// the spinners at the left.
		add(hSpacer, new GridBagConstraints(x, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		hSpacer.setVisible(false);
		// Runs after every map is filled, since updateLabels reads all parts.
		updateLabels();
	}

	/** @return the spinner of the part */
	public JSpinner getSpinner(TimeElement element) {
		return spinners.get(element);
	}

	/** Shows or hides a part; a hidden part keeps its value. */
	public void setElementVisible(TimeElement element, boolean isVisible) {
		visible.put(element, isVisible);
		spinners.get(element).setVisible(isVisible);
		labels.get(element).setVisible(isVisible);
		updateLabels();
	}

	/** @param words follow each spinner by its unit in words instead of a colon */
	public void setLabelsMode(boolean words) {
		labelsMode = words;
		updateLabels();
	}

	/** Shows or hides the spacer that keeps the spinners at the left of a wide panel. */
	public void setHSpacerVisible(boolean isVisible) {
		hSpacer.setVisible(isVisible);
	}

	private void updateLabels() {
		// The last visible part gets no colon, so hours, minutes and seconds read 1:30:00 rather
		// than 1:30:00:. With every part hidden, last stays null.
		TimeElement last = null;
		for (TimeElement element : TimeElement.values())
			if (visible.get(element))
				last = element;
		for (TimeElement element : TimeElement.values()) {
			JLabel label = labels.get(element);
			if (labelsMode)
				label.setText(hobonodedialogBundle.getString(element.key));
			else
				label.setText(element == last ? "" : ":");
		}
	}

	/** @return the span of all parts together, in seconds */
	public double getValueInSeconds() {
		// Hidden parts still count. For example, 1 day, 2 hours and 30 minutes gives 86400 + 7200
		// + 1800 = 95400.
		double total = 0;
		for (TimeElement element : TimeElement.values())
			total += ((Number) spinners.get(element).getValue()).doubleValue() * element.seconds;
		return total;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// A JPanel does not pass its enabled state to its children, so each spinner and label is
		// set here.
		super.setEnabled(enabled);
		for (TimeElement element : TimeElement.values()) {
			spinners.get(element).setEnabled(enabled);
			labels.get(element).setEnabled(enabled);
		}
	}
}
