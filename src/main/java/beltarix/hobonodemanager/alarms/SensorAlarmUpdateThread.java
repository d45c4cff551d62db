/*
 * Runs AlarmsPanel.notifyCEOfAlarmEdit for one alarm and its sensor on a separate thread, so the
 * caller does not wait for it.
 */
package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;

final class SensorAlarmUpdateThread extends Thread { 
    
    private AlarmsPanel panel;
    
    private Alarms alarm;
    
    private DeploymentDeviceSensors sensor;
    
    SensorAlarmUpdateThread(AlarmsPanel panelArg, Alarms alarmArg, DeploymentDeviceSensors sensorArg) {
        panel = panelArg;
        alarm = alarmArg;
        sensor = sensorArg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // Unlike the other threads here, this one does not stop the progress panel.
        AlarmsPanel.notifyCEOfAlarmEdit(alarm, sensor);
    }
}
