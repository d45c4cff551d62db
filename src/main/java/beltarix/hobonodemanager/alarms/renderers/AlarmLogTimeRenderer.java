/*
 * Renders an alarm log time cell as date-and-time text in the default locale's style, reusing one
 * label that AlarmCellLabels paints for selection and font.
 */
package beltarix.hobonodemanager.alarms.renderers;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows the time of an alarm log entry as date and time.
 */
public class AlarmLogTimeRenderer extends DefaultAlarmTableCellRenderer {

	private final JLabel label = new JLabel();

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A Calendar uses the default date-time format; any other value shows its toString, and
		// null shows an empty cell.
		label.setText(value instanceof Calendar ? DateFormat.getDateTimeInstance().format(((Calendar) value).getTime())
				: value == null ? "" : value.toString());
		return AlarmCellLabels.paint(label, table, isSelected);
	}
}
