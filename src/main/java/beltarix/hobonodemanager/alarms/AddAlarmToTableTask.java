/*
 * Runnable that appends one alarm row to the panel's table. It then enables the select-all and
 * select-none buttons only when the sensor table has at least one row, and logs the alarm id.
 */
package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

final class AddAlarmToTableTask implements Runnable {
	
	private Alarms alarm;
	private AlarmsPanel panel;
	
	AddAlarmToTableTask(AlarmsPanel panel, Alarms alarm){
		this.panel = panel;
		this.alarm = alarm;
	}
	@Override
	public final void run(){
		panel.addAlarmRow(alarm);
		panel.selectAllButton.setEnabled(panel.sensorTable.getRowCount() > 0);
		panel.selectNoneButton.setEnabled(panel.sensorTable.getRowCount() > 0);
		AlarmsPanel.logger.info("Added alarm to table for id: " + alarm.getId());
	}
}
