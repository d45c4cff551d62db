package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

import java.util.List;

/**
 * Adds a copied alarm to the sensor alarm table and to the filters, on the event thread.
 */
final class AddCopiedAlarmTask implements Runnable {

    private final AlarmsPanel panel;
    private final Alarms alarm;
    private final List added;

    AddCopiedAlarmTask(AlarmsPanel panel, Alarms alarm, List added)
    {
        this.panel = panel;
        this.alarm = alarm;
        this.added = added;
    }

    @Override
    public final void run()
    {
        // The row is added first, because the refresh and the button updates read the table.
        panel.addAlarmRow(alarm);
        panel.refreshSensorAlarms(null, added, null);
        panel.updateSelectionButtons();
        // Select all and select none are enabled only while the table has rows.
        panel.selectAllButton.setEnabled(panel.sensorTable.getRowCount() > 0);
        panel.selectNoneButton.setEnabled(panel.sensorTable.getRowCount() > 0);
    }
}
