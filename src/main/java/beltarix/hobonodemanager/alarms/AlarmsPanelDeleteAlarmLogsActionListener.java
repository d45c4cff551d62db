/*
 * Forwards each action event to the panel's deleteAlarmLogs; this class holds no state beyond that
 * panel reference.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelDeleteAlarmLogsActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelDeleteAlarmLogsActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.deleteAlarmLogs(event);
	}
}
