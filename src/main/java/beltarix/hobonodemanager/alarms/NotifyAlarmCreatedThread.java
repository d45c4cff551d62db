package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;

import com.quanora.cosmos.persistence.pojos.Alarms;

/**
 * Tells the collection engine, and the observers of alarms, of a sensor alarm that was created.
 */
final class NotifyAlarmCreatedThread implements Runnable {

    private final AlarmsPanel panel;
    private final Alarms alarm;

    NotifyAlarmCreatedThread(AlarmsPanel panel, Alarms alarm)
    {
        this.panel = panel;
        this.alarm = alarm;
    }

    @Override
    public final void run()
    {
        try {
            // Any exception is logged and swallowed, so a failed notice never reaches the thread
            // that runs this task.
            panel.notifyAlarmCreated(alarm);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, AlarmsPanel.logger);
        }
    }
}
