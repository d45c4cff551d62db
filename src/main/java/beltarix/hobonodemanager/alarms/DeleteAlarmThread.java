package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import javax.swing.JOptionPane;

/**
 * The Class DeleteAlarmThread.  Deletes a single sensor alarm.
 */
final class DeleteAlarmThread extends Thread {
    
    /** The panel. */
    private AlarmsPanel panel;
    
    /** The alarm. */
    private Alarms alarm; 
    
    /**
     * Instantiates a new delete alarm thread.
     */
    DeleteAlarmThread(AlarmsPanel panelArg, Alarms alarmArg) {
        panel = panelArg;
        alarm = alarmArg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        try {
            panel.deleteSensorAlarm(alarm);
        } catch (HOBOSQLException hobosqlex) {
            // The dialog is shown straight from this worker thread, and the progress panel is
            // stopped whether or not the delete failed.
            JOptionPane.showMessageDialog(panel.parentContainer, hobosqlex.getMessage(), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);    
        }
        ProgressPanel.getInstance().stop();
    }
}
