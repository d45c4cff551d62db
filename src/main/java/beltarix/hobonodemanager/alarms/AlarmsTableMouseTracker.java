/*
 * Tracks the sensor-table cell under the pointer in the same static mouseInRow and mouseInColumn
 * that the alarm-log tracker writes, so they hold whichever table last saw motion.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class AlarmsTableMouseTracker implements MouseMotionListener {
	private AlarmsPanel panel;
	
	AlarmsTableMouseTracker(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mouseMoved(MouseEvent event) {
		AlarmsPanel.mouseInRow = panel.sensorTable.rowAtPoint(event.getPoint());
		AlarmsPanel.mouseInColumn = panel.sensorTable.columnAtPoint(event.getPoint());
	}
	
	@Override
	public final void mouseDragged(MouseEvent event) {
	}
}
