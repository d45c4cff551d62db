/*
 * Deletes one alarm log entry on its own thread and reports a HOBOSQLException in a warning dialog
 * over the panel's parent container. The progress indicator is stopped afterwards whether or not
 * that exception occurred.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import javax.swing.JOptionPane;

final class AlarmLogDeleteThread extends Thread {

	private AlarmsPanel panel;
	private AlarmLogs alarmLog;
	private int rowIndex;
	
	AlarmLogDeleteThread(AlarmsPanel panel, AlarmLogs alarmLog, int rowIndex) {
		this.panel = panel;
		this.alarmLog = alarmLog;
		this.rowIndex = rowIndex;
	}
	
	@Override
	public final void run() {
		try {
			panel.deleteAlarmLog(alarmLog, rowIndex);
		} catch(HOBOSQLException e) {
			JOptionPane.showMessageDialog(panel.parentContainer, e.getMessage(), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
		}
		ProgressPanel.getInstance().stop();
	}
}
