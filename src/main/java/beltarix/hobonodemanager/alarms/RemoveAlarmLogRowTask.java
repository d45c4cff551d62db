package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.AlarmLogs;

import javax.swing.table.DefaultTableModel;

/**
 * The Class RemoveAlarmLogRowTask.  Remove an alarm log row from its table on the EDT
 */
final class RemoveAlarmLogRowTask implements Runnable {
    
    private AlarmLogs logs;
    
    private AlarmsPanel panel;
    private int row;
    
    /**
     * Instantiates a new remove alarm log row task.
     * @param panelArg the panel arg
     * @param rowArg the row arg
     * @param alogs the removed alarm log
     */
    RemoveAlarmLogRowTask(AlarmsPanel panelArg, int rowArg, AlarmLogs alogs) {
        panel = panelArg;
        row = rowArg;
        logs = alogs;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        AlarmsPanel.logger.debug("Number of rows BEFORE remove " + panel.alarmLogTable.getRowCount());
        ((DefaultTableModel) panel.alarmLogTable.getModel()).removeRow(row);
        AlarmsPanel.logger.info("Removed at row " + row + " id " + logs.getId());
        AlarmsPanel.logger.debug("Number of rows AFTER remove " + panel.alarmLogTable.getRowCount());
        panel.fireAlarmLogTableChanged();
        // The clear button is enabled only while log rows remain.
        panel.clearLogButton.setEnabled(panel.alarmLogTable.getRowCount() > 0);
    }

}
