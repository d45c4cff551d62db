package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.Alarms;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * The Class RemoveAlarmRowTask.  Remove a TableRow on the EDT for an alarm that was deleted
 */
final class RemoveAlarmRowTask implements Runnable {
    
    private AlarmsPanel panel;
    private int row;
    private Alarms alarm;
    private ArrayList list;
    
    /**
     * Instantiates a new remove alarm row task.
     * @param panelArg the panel arg
     * @param alarmArg the deleted alarm
     * @param rowArg the row arg
     * @param alist the list passed on to the row selection update
     */
    RemoveAlarmRowTask(AlarmsPanel panelArg, Alarms alarmArg, int rowArg, ArrayList alist) {
        panel = panelArg;
        alarm = alarmArg;
        row = rowArg;
        list = alist;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The model row is looked up again here because the view row passed in may be out of date
        // by the time this runs.
        int modelRow = panel.getRowNumberFromTableModel(alarm); 
        ((DefaultTableModel) panel.sensorTable.getModel()).removeRow(modelRow);
        panel.fireAlarmTableChanged();
        // Log display is cleared only when the stored row is above 0.
        if (row > 0) {
            alarm.getAlarmLogs().clear();
            panel.alarmLogsToForm(alarm);
        }
        // The list is passed as the third argument to refresh the row selections after removal.
        panel.refreshSensorAlarms(null, null, list);
        panel.selectAllButton.setEnabled(panel.sensorTable.getRowCount() > 0);
        panel.selectNoneButton.setEnabled(panel.sensorTable.getRowCount() > 0);
        AlarmsPanel.logger.info("Removed at row " + modelRow + " id " + alarm.getId());
        panel.updateSelectionButtons();
    }

}
