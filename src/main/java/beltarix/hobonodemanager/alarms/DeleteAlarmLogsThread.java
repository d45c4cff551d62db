package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Delete all AlarmLogs shown in the alarm log table.
 */
final class DeleteAlarmLogsThread extends Thread {

    /** The parent panel. */
    final AlarmsPanel panel; 

    /**
     * Instantiates a new delete alarm logs thread.
     */
    DeleteAlarmLogsThread(AlarmsPanel panelArg) {
        panel = panelArg;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {        
        try {
            AlarmsPanel.logger.info("Deleting " + panel.alarmLogTable.getRowCount() + " alarm log entries");
            // we'll need this so we cleanup all rows later (in Swing thread)
            int rcount = panel.alarmLogTable.getRowCount();
            
            // iterate alarmLogTable and delete all rows from backend
            for (int loop = 0; loop < rcount; loop++) {
                // Column 2 must hold the AlarmLogs object for each row.
                AlarmLogs todelete = (AlarmLogs) panel.alarmLogTable.getValueAt(loop, AlarmsPanel.DELETE_COL);
                // A failure stops the loop; logs already destroyed stay gone and the table is not
                // cleared.
                panel.controller.destroyAlarmLog(todelete);
            }
            
            // do housekeeping on swing EDT and we'll be done
            SwingUtilities.invokeLater(new ClearAlarmLogRowsTask(this, rcount));
            
            
        } catch (HOBOSQLException hobosqlex) {
            JOptionPane.showMessageDialog(
                    panel.parentContainer, hobosqlex.getMessage(),  
                    Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            
        }
        ProgressPanel.getInstance().stop();
    }
}
