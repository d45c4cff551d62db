/*
 * Renders a sensor's alarm state as a centred icon with no text. It compares cell values by the
 * number of that state, so sorting the column groups rows by alarm state.
 */
package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows the state of a sensor's alarms as an icon, and orders the rows from no alarm to tripped.
 */
public class AlarmStateRenderer extends ElementTextRenderer {

	public AlarmStateRenderer() {
		setHorizontalAlignment(CENTER);
	}

	@Override
	String text(Element element) {
		// The text is empty, so the cell shows only the icon.
		return "";
	}

	private static int rank(Object o) {
		// A value that is not an Element ranks below an element with no alarm state, which ranks
		// 0.
		if (!(o instanceof Element))
			return -1;
		ALARM_STATE state = BeltarixUtilities.getAlarmStateForElement((Element) o);
		return state == null ? 0 : state.getInt();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		ALARM_STATE state = value instanceof Element ? BeltarixUtilities.getAlarmStateForElement((Element) value) : null;
		// A null state clears the icon, so a reused renderer does not keep the icon of an earlier
		// cell.
		setIcon(state == null ? null : AlarmsPanel.getIcon(state));
		return this;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return Integer.compare(rank(o1), rank(o2));
	}
}
