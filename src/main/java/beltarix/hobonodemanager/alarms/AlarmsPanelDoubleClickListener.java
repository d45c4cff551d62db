/*
 * Sends every mouse click, single or double, to alarmLogTableMouseClicked; telling click counts
 * apart is left to the panel.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AlarmsPanelDoubleClickListener extends MouseAdapter {
	private AlarmsPanel panel;
	
	AlarmsPanelDoubleClickListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event) {
		panel.alarmLogTableMouseClicked(event);
	}
}
