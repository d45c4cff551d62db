/*
 * Runnable that reloads the alarm logs shown for one alarm, reaching the panel through the
 * observer's package-visible alarmsPanel field.
 */
package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

final class RefreshAlarmLogsTask implements Runnable {

	private Alarms alarm;
	private AlarmEventObserver observer;
	
	RefreshAlarmLogsTask(AlarmEventObserver observer, Alarms alarm){
		this.observer = observer;
		this.alarm = alarm;
	}
	
	@Override
	public final void run(){
		observer.alarmsPanel.alarmLogsToForm(alarm);
	}
}
