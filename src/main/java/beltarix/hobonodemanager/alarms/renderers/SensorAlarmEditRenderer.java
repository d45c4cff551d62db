/*
 * Renders every cell of its column as the same centred edit icon with a localized tooltip. The
 * cell value is ignored; only the selection colours change from row to row.
 */
package beltarix.hobonodemanager.alarms.renderers;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows the button that opens the alarm's editor; the table's click handler opens it.
 */
public class SensorAlarmEditRenderer extends DefaultAlarmTableCellRenderer {

	private final JLabel label = new JLabel();

	public SensorAlarmEditRenderer() {
		// If the image resource cannot be found, the label simply has no icon.
		URL icon = getClass().getResource("/Milebex/Images/newschenkcons/format plot.png");
		// The image is scaled smoothly to 16 by 16 pixels once, here, rather than on every paint.
		label.setIcon(icon == null ? null : new ImageIcon(new ImageIcon(icon).getImage().getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH)));
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setToolTipText(resourceBundle.getString("edit"));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return AlarmCellLabels.paint(label, table, isSelected);
	}
}
