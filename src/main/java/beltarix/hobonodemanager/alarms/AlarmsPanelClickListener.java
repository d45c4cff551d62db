/*
 * Sends every mouse click to the panel's sensorTableMouseClicked; other mouse events keep
 * MouseAdapter's empty defaults.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AlarmsPanelClickListener extends MouseAdapter{
	private AlarmsPanel panel;

	AlarmsPanelClickListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event) {
		panel.sensorTableMouseClicked(event);
	}
}
