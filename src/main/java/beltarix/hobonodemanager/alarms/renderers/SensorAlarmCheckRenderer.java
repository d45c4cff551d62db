/*
 * Renders the check column with one shared, centred check box. The box is ticked according to the
 * row's alarm and takes its colours from the row selection.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.quanora.cosmos.persistence.pojos.Alarms;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Shows whether the alarm of the row is checked.
 */
public class SensorAlarmCheckRenderer extends DefaultAlarmTableCellRenderer {

	private final JCheckBox checkBox = new JCheckBox();

	public SensorAlarmCheckRenderer() {
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A cell value that is not an Alarms, including null, shows as unticked.
		checkBox.setSelected(value instanceof Alarms && ((Alarms) value).isChecked());
		return AlarmCellLabels.paint(checkBox, table, isSelected);
	}
}
