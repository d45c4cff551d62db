/*
 * Passes each action event unchanged to the panel's setAlarmLogTableCellValue, so all handling of
 * that action stays inside AlarmsPanel.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelAlarmLogCellValueActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelAlarmLogCellValueActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.setAlarmLogTableCellValue(event);
	}
}
