package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

/**
 * The Class UpdateAlarmInTableTask.  Task to update the table representation of a given AlarmObject.
 */
final class UpdateAlarmInTableTask implements Runnable {

    private Alarms alarm;

    /**
     * Held only to reach its panel when the task runs.
     */
    private ApplyAlarmActionsThread thread;
    
    /**
     * Instantiates a new update alarm in table task.
     * @param threadArg the thread whose panel holds the table
     * @param alarmArg the alarm to update
     */
    UpdateAlarmInTableTask(ApplyAlarmActionsThread threadArg, Alarms alarmArg) {
        thread = threadArg;
        alarm = alarmArg;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Must run on the EDT; it is queued with invokeLater by the apply-actions thread.
        thread.panel.updateObjectsInTable(alarm);
    }

}
