package beltarix.hobonodemanager.alarms;

import javax.swing.table.DefaultTableModel;

/**
 * The Class ClearAlarmLogRowsTask.  Remove AlarmLog table rows on the EDT
 */
final class ClearAlarmLogRowsTask implements Runnable {
    
    private int rowCount;
    
    private DeleteAlarmLogsThread thread;
    
    /**
     * Instantiates a new clear alarm log rows task.
     * @param threadArg the thread whose panel holds the table
     * @param rowCountArg the rowCountArg
     */
    ClearAlarmLogRowsTask(DeleteAlarmLogsThread threadArg, int rowCountArg) {
        thread = threadArg;
        rowCount = rowCountArg;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // remove our rows (we'll always get zero row in tablemodel)
        for (int loop = 0; loop < this.rowCount; loop++)
            ((DefaultTableModel) thread.panel.alarmLogTable.getModel()).removeRow(0);
        thread.panel.clearLogButton.setEnabled(false);
        // Passing null empties the log form.
        thread.panel.alarmLogsToForm(null);
    }
    
}
