package beltarix.hobonodemanager.renderers;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the battery level of a node in quarters; -1 (sensors, receivers) shows nothing and an
 * unknown level shows a question mark.
 */
public class BatteryRenderer extends DefaultTableCellRenderer {

	public BatteryRenderer() {
		setHorizontalAlignment(CENTER);
	}

	/** @return the quarter (0 to 4) of the battery level, in steps that end at 12.5, 37.5, 62.5 and 87.5 percent */
	static int quarter(float percent) {
		// Adding 12.5 rounds to the nearest quarter: 37 gives floor(49.5 / 25) = 1, 38 gives 2,
		// 100 gives 4. min keeps anything from 112.5 up at 4.
		return Math.min(4, (int) Math.floor((percent + 12.5f) / 25f));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Non-numbers count as -1, so they show neither icon nor tooltip.
		float percent = value instanceof Number ? ((Number) value).floatValue() : -1f;
		// BATTERY_UNKNOWN is -2, so it also falls under percent < 0 below and shows only the
		// question mark.
		super.getTableCellRendererComponent(table, percent == BeltarixUtilities.BATTERY_UNKNOWN ? "?" : "", isSelected,
				hasFocus, row, column);
		URL icon = percent < 0 ? null
				: getClass().getResource("/Milebex/Images/newschenkcons/battery state " + quarter(percent) + "_4.png");
		// A missing image resource gives null and leaves the cell without an icon.
		setIcon(icon == null ? null : new ImageIcon(icon));
		setToolTipText(percent < 0 ? null : Math.round(percent) + "%");
		return this;
	}
}
