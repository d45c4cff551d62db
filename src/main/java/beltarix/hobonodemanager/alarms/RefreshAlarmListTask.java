package beltarix.hobonodemanager.alarms;

/**
 * The Class RefreshAlarmListTask.  Refresh the battery alarm table from the battery alarm list.
 */
final class RefreshAlarmListTask implements Runnable {
    
    private AlarmsPanel panel;
    
    /**
     * Instantiates a new refresh alarm list task.
     * @param panelArg the panel arg
     */
    RefreshAlarmListTask(AlarmsPanel panelArg) {
        panel = panelArg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The whole battery table is rebuilt from the panel's current list; run it on the EDT.
        panel.refreshBatteryAlarm(panel.batteryAlarms);
    }
}
