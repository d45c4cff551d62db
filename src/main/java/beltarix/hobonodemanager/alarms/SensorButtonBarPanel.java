package beltarix.hobonodemanager.alarms;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The bar of buttons under the sensor alarm table; enabling or disabling it does the same to its
 * buttons.
 */
final class SensorButtonBarPanel extends JPanel {

	private final AlarmsPanel panel;

	SensorButtonBarPanel(AlarmsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component c : getComponents())
			c.setEnabled(enabled);
		// All buttons come on first; updateSelectionButtons runs after, so its settings win over
		// the blanket enable.
		if (enabled)
			panel.updateSelectionButtons();
	}
}
