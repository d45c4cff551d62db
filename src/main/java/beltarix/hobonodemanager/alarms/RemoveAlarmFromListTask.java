package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

import java.util.List;

/**
 * The Class RemoveAlarmFromListTask.
 * Remove a specific alarm from the battery alarm list on the EDT
 */
final class RemoveAlarmFromListTask implements Runnable {
    
    private AlarmsPanel panel;
    private int row;
    private Alarms alarm;
    
    /**
     * Instantiates a new removes the alarm from list task.
     * @param panelArg the panel arg
     * @param rowArg the row arg
     * @param alarmArg the alarm object
     */
    RemoveAlarmFromListTask(AlarmsPanel panelArg, int rowArg, Alarms alarmArg) {
        panel = panelArg;
        row = rowArg;
        alarm = alarmArg;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The alarm's logs are cleared and redrawn only when the row is above 0.
        if (row > 0) {
            alarm.getAlarmLogs().clear();
            panel.alarmLogsToForm(alarm);
        }
        // Matching is by id, not identity; the loop breaks right after removing so the list is not
        // changed mid-iteration.
        for (Alarms battrem : (List<Alarms>) panel.batteryAlarms) {
            if (battrem.getId().equals(alarm.getId())) {
                panel.batteryAlarms.remove(battrem);
                break;
            }
        }
        // The table is rebuilt from the whole list, not just the removed entry.
        panel.refreshBatteryAlarm(panel.batteryAlarms);
    }

}
