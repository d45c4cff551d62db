/*
 * Runnable that refreshes the table entries for one alarm via updateObjectsInTable, reaching the
 * panel through the observer's alarmsPanel field.
 */
package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

final class UpdateAlarmTableTask implements Runnable {

	private Alarms alarm;
	private AlarmEventObserver observer;
	
	UpdateAlarmTableTask(AlarmEventObserver observer, Alarms alarm){
		this.observer = observer;
		this.alarm = alarm;
	}
	
	@Override
	public final void run(){
		observer.alarmsPanel.updateObjectsInTable(alarm);
	}
}
