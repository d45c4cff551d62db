/*
 * Handles only ALARM_TRIPPED events, and any other event type does nothing. Sensor alarms update
 * their table row on the Swing event thread. Battery alarms are merged into a reloaded battery
 * list and redrawn, and other system alarms go to updateAlarmDisplay. Every tripped alarm ends
 * with a queued alarm-log refresh.
 */
package beltarix.hobonodemanager.alarms;

import BrinoRia.BrinoRiaFrame.CEObservableObject;
import BrinoRia.BrinoRiaFrame.OBSERVABLE_EVENTS;

import com.quanora.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.AlarmChangeObject;
import beltarix.hobonodemanager.AlarmChangeObservable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

public final class AlarmEventObserver implements Observer{
	
	private AlarmsPanel panel;
	/**
	 * Package-visible because UpdateAlarmTableTask and RefreshAlarmLogsTask read it through this
	 * observer.
	 */
	AlarmsPanel alarmsPanel;
	
	public AlarmEventObserver(AlarmsPanel panel, AlarmsPanel alarmsPanel){
		this.panel = panel;
		this.alarmsPanel = alarmsPanel;
	}
	
	@Override
	public final void update(Observable o, Object arg){
		// arg must be a CEObservableObject; any other argument, including null, fails here with an
		// exception before the switch is reached.
		final OBSERVABLE_EVENTS eventType = ( (CEObservableObject)arg).getEventType();
		switch (eventType){
		  case ALARM_TRIPPED:{
			  final Alarms alarm = ( (CEObservableObject)arg).getAlarms();
			  if (alarm.getAlarmTypeId().isSensor()){
				  SwingUtilities.invokeLater(new UpdateAlarmTableTask(this, alarm));
				  AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(
				    AlarmChangeObject.ALARM_CHANGE_EVENTS.EDITED,
				    alarm.getAlarmCondition().getDeploymentDeviceSensorId(), alarm));
			  }
			  else if (alarm.getAlarmTypeId().isSystem()) {
				  if (alarm.getAlarmTypeId().isBattery()){
					  final Map<String, Object> filters = new HashMap<String, Object>();
					  filters.put("battery", Boolean.TRUE);
				      final List<Alarms> batteryAlarms = this.panel.controller.index(filters);
				      AlarmsPanel.logger.debug("Battery alarms list size before update - " + batteryAlarms.size());
				      
				      // Swaps the stored copy whose id matches the tripped alarm for the tripped
				      // instance, so the refresh shows its new state; if no id matches, the list
				      // stays as loaded. Example: with ids [4, 7, 9] and tripped id 7, index 1 is
				      // replaced.
				      int index = 0;
				      for(Alarms a : batteryAlarms){
				    	  Alarms currentAlarm = a;
				    	  if(currentAlarm.getId().equals(alarm.getId())){
				    		  batteryAlarms.set(index, alarm);
				    		  AlarmsPanel.logger.debug("Updated alarm in battery list at index " + index);
				    		  break;
				    	  }
				    	  
				    	  ++index;
				      }
				      
				      AlarmsPanel.logger.debug("Battery alarms list size after update - " + batteryAlarms.size());
				      
				      this.panel.refreshBatteryAlarm(batteryAlarms);
				      
				      AlarmChangeObservable.getInstance().alarmChanged(new AlarmChangeObject(
							    AlarmChangeObject.ALARM_CHANGE_EVENTS.EDITED,
							    alarm.getAlarmCondition().getDeploymentDeviceSensorId(), alarm));
				  }else{
					  this.panel.updateAlarmDisplay(alarm);
				  }
			  }
			  
			  SwingUtilities.invokeLater(new RefreshAlarmLogsTask(this, alarm));
			  break;
		  }
		  
		  default:{
			  break;
		  }
		}
	}
}
