package beltarix.hobonodemanager.alarms.renderers;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows the button that deletes the alarm, or the alarm log entry, of the row; the table's click handler deletes it.
 */
public class SensorAlarmRemoveRenderer extends DefaultAlarmTableCellRenderer {

	private final JLabel label = new JLabel();

	public SensorAlarmRemoveRenderer() {
		// A missing image leaves the label without an icon instead of failing. A found image is
		// scaled to 16 by 16 pixels.
		URL icon = getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png");
		label.setIcon(icon == null ? null : new ImageIcon(new ImageIcon(icon).getImage().getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH)));
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setToolTipText(resourceBundle.getString("AlarmsPanel.buttonRemove.text"));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The value is ignored, so every row, alarm or log entry, shows the same delete icon.
		return AlarmCellLabels.paint(label, table, isSelected);
	}
}
