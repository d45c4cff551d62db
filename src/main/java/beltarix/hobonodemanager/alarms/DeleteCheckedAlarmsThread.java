/*
 * Runs as a background thread that deletes every alarm whose row is checked in the panel's sensor
 * table, using panel.deleteSensorAlarm. It first collects the checked alarms and then deletes them
 * one by one. Database errors show their own message, and any other exception shows a generic
 * bundle message. The progress panel is stopped in a finally block, so it stops on every outcome.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

final class DeleteCheckedAlarmsThread extends Thread {
    
    /** The panel. */
    private AlarmsPanel panel;
    
    DeleteCheckedAlarmsThread(AlarmsPanel panelArg) {
        panel = panelArg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        try {
            ArrayList<Alarms> arr_to_delete = new ArrayList<Alarms>();
            AlarmsPanel.logger.debug("Table has " + panel.sensorTable.getRowCount() + " rows");
            // All checked alarms are gathered before the first deletion, so the scan reads the
            // table before any delete is issued.
            for (int aloop = 0; aloop < panel.sensorTable.getRowCount(); aloop++) {
                Object obj = panel.sensorTable.getValueAt(aloop, AlarmsPanel.CHECK_COL);
                if (obj instanceof Alarms) {
                    Alarms acheck = (Alarms) obj;
                    if (acheck.isChecked()) {
                        arr_to_delete.add(acheck);
                    }                    
                }
            }
            
            for (Iterator<Alarms> ait = arr_to_delete.iterator(); ait.hasNext();) {
                Alarms adel = ait.next();
                AlarmsPanel.logger.debug("DELETING ALARM with id:" + adel.getId());
                panel.deleteSensorAlarm(adel);
            }
            
            } catch (HOBOSQLException hobosqlex) {
                JOptionPane.showMessageDialog(panel.parentContainer, hobosqlex.getMessage(), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            } catch (Exception error_deleting_selected_alarms) {
                JOptionPane.showMessageDialog(panel.parentContainer, AlarmsPanel.resourceBundle.getString("error.deleting.selected.alarms"), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            } finally {
                ProgressPanel.getInstance().stop();
            }
    }
}
