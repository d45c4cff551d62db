/*
 * Forwards each action event to the panel's setSensorTableCellValue; all handling of the event
 * happens in AlarmsPanel.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelSensorCellValueActionListener implements ActionListener {
	
	private AlarmsPanel panel;
	
	AlarmsPanelSensorCellValueActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.setSensorTableCellValue(event);
	}
}
