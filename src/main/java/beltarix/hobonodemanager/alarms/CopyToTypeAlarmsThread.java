/*
 * Copies the sensor table's selected alarms to a list of sensors on its own thread, so the caller
 * must start it rather than call run directly. The run method hands the selection and a localized
 * text to the panel's copyAlarmsToSensors and shows a warning dialog if the database write fails.
 * It always stops the shared progress panel at the end. The subclass sets checkGroups so that only
 * sensors sharing a tag receive copies.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Thread that copies the alarms selected in the sensor table to the other sensors with the same measurement type.
 */
class CopyToTypeAlarmsThread extends Thread {

    private final AlarmsPanel panel;
    private final ArrayList sensors;
    /** Copy only to the sensors that also share a group (tag). */
    private final boolean checkGroups;

    CopyToTypeAlarmsThread(AlarmsPanel panel, ArrayList sensors)
    {
        // The two-argument form copies without the tag check.
        this(panel, sensors, false);
    }

    CopyToTypeAlarmsThread(AlarmsPanel panel, ArrayList sensors, boolean checkGroups)
    {
        this.panel = panel;
        this.sensors = sensors;
        this.checkGroups = checkGroups;
    }

    @Override
    public final void run()
    {
        try {
            panel.copyAlarmsToSensors(AlarmsPanel.getSelectedAlarms(panel.sensorTable), sensors,
                AlarmsPanel.resourceBundle.getString("copied.none.selected.same.measurement"), checkGroups, false);
        } catch (HOBOSQLException e) {
            AlarmsPanel.logger.error("Popping up database error.");
            // The error code and message are appended to the localized error text before it is
            // shown.
            String message = MessageFormat.format(AlarmsPanel.resourceBundle.getString("error.saving.deployment.to.the.database.0"),
                " (" + e.getCode() + ") \"" + e.getMessage() + ".\"");
            JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(message, 80),
                AlarmsPanel.resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
        } finally {
            // Runs on success and on failure alike, so the progress panel never stays running.
            ProgressPanel.getInstance().stop();
        }
    }
}
