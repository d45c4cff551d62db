/*
 * Runs as a background thread that hands the given list of alarms and the alarms currently
 * selected in the sensor table to panel.copyAlarmsToSensors. It reports a database failure in a
 * warning dialog, then stops the shared progress panel in every case where the call returns or
 * throws HOBOSQLException.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Thread that copies the given alarm configurations to the alarms selected in the sensor table.
 */
final class CopyAlarmsThread extends Thread {

    private ArrayList alarms;
    private AlarmsPanel panel;
    
    CopyAlarmsThread(AlarmsPanel panelArg, ArrayList list)
    {
        panel = panelArg;
        alarms = list;
    }

    @Override
    public final void run()
    {
        try {
            // The selection is read from the table when the thread runs, not when it is
            // constructed. The bundle message and the two flags are passed through unchanged.
            panel.copyAlarmsToSensors(AlarmsPanel.getSelectedAlarms(panel.sensorTable), alarms, AlarmsPanel.resourceBundle.getString("copied.none.selected.same.measurement"), false, true);
        } catch (HOBOSQLException hobosqlex) {
            AlarmsPanel.logger.error("Popping up database error.");
            String _errmsg = MessageFormat.format(AlarmsPanel.resourceBundle.getString("error.saving.deployment.to.the.database.0"), " (" + hobosqlex.getCode() + ") \"" + hobosqlex.getMessage() + ".\"  Please try the operation again.");
            JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(_errmsg, 80), AlarmsPanel.resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
        }

        ProgressPanel.getInstance().stop();
    }

}
