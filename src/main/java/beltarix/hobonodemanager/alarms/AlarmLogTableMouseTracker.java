/*
 * Records which alarm-log table cell the pointer is over in AlarmsPanel's static mouseInRow and
 * mouseInColumn, which are -1 outside any row or column; dragging is ignored.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class AlarmLogTableMouseTracker implements MouseMotionListener {
	private AlarmsPanel panel;
	
	AlarmLogTableMouseTracker(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mouseMoved(MouseEvent event) {
		AlarmsPanel.mouseInRow = panel.alarmLogTable.rowAtPoint(event.getPoint());
		AlarmsPanel.mouseInColumn = panel.alarmLogTable.columnAtPoint(event.getPoint());
	}
	
	@Override
	public final void mouseDragged(MouseEvent event) {
	}
}
