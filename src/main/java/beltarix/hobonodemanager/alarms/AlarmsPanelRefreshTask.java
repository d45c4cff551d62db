/*
 * Runnable that reloads the sensor alarms by calling refreshSensorAlarms with all three arguments
 * null.
 */
package beltarix.hobonodemanager.alarms;

final class AlarmsPanelRefreshTask implements Runnable {	
	private AlarmsPanel panel;
	
	AlarmsPanelRefreshTask(AlarmsPanel panel){
		this.panel = panel;
	}
	
	@Override
	public final void run() {
		panel.refreshSensorAlarms(null, null, null);
	}
}
