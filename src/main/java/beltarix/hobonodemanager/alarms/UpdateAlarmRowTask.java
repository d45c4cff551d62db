package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

/**
 * The Class UpdateAlarmRowTask. 
 * Update a passed in alarm within the table displayed in this panel on the EDT.
 */
final class UpdateAlarmRowTask implements Runnable {
    
    private AlarmsPanel panel;
    
    private Alarms alarm;
    
    /**
     * Holds the alarm itself, so the row shows the alarm's values when run is called, not when
     * queued.
     */
    UpdateAlarmRowTask(AlarmsPanel panelArg, Alarms alarmArg) {
        panel = panelArg;
        alarm = alarmArg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Run on the EDT so the table model is changed only on the Swing thread.
        panel.updateObjectsInTable(alarm);
    }
}
