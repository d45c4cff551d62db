/*
 * Renders the cell value's text in one reused label, which AlarmCellLabels paints for selection
 * and font.
 */
package beltarix.hobonodemanager.alarms.renderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows the measurement type of the alarm's sensor.
 */
public class SensorAlarmMeasTypeRenderer extends DefaultAlarmTableCellRenderer {

	private final JLabel label = new JLabel();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A null value shows an empty cell instead of failing on toString.
		label.setText(value == null ? "" : value.toString());
		return AlarmCellLabels.paint(label, table, isSelected);
	}
}
