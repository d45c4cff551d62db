/*
 * Saves the missing-device alarm's active state from the panel's enable checkbox, using a
 * background thread. Each pass sets isActive from the checkbox and saves through
 * panel.controller.update, storing the result in panel.missingAlarm. After a successful save it
 * notifies through notifyCEOfAlarmEdit with no sensor and updates the checkbox tooltip and the
 * state icon. Only a stale-object exception with a non-null refreshed alarm leads to another pass.
 * A database error shows a dialog and ends the loop, and the progress panel is stopped afterwards.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * The Class ToggleMissingDeviceAlarmThread.  Toggle a Missing Device alarm.
 */
final class ToggleMissingDeviceAlarmThread extends Thread {
        
    /** The panel. */
    private AlarmsPanel panel;

    /**
     * Instantiates a new toggle missing device alarm thread.
     * 
     * @param panelArg the alarm panel
     */
    ToggleMissingDeviceAlarmThread(AlarmsPanel panelArg) {
        panel = panelArg;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        boolean updated_ok = false;
        while (!updated_ok) {
            // Set again at the top of every pass, so a refreshed alarm from a stale failure also
            // receives the checkbox value (1 selected, 0 not) before the retry.
            panel.missingAlarm.setIsActive(panel.missingEnableCheck.isSelected() ? 1 : 0);
            try {
                // The saved object returned by update becomes the panel's missing alarm, and the
                // icon and tooltip below are taken from its alarm state.
                panel.missingAlarm = panel.controller.update(panel.missingAlarm);
                updated_ok = true;
                AlarmsPanel.notifyCEOfAlarmEdit(panel.missingAlarm, null);
                panel.missingEnableCheck.setToolTipText((panel.missingEnableCheck.isSelected()) ? AlarmsPanel.hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText") : AlarmsPanel.hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
                panel.missingIconLabel.setIcon(AlarmsPanel.getIcon(panel.missingAlarm.getAlarmState()));
                panel.missingIconLabel.setToolTipText(panel.missingAlarm.getAlarmState().toString());
            } catch (HOBOStaleObjectStateException hossex) { 
                    // the stale exception passes back the refreshed object
                    AlarmsPanel.logger.info("STALE OBJECT EXCEPTION IN TOGGLE MISSING DEVICE ALARM");  
                    // The panel field takes the refreshed object directly, so a null here also
                    // clears panel.missingAlarm before the loop ends.
                    panel.missingAlarm = (Alarms) hossex.getRefreshedObject();
                    if (panel.missingAlarm == null) {
                        AlarmsPanel.logger.error("Refreshed object from stale exception is null, don't retry save");
                        updated_ok = true;
                    }
            } catch (HOBOSQLException hobosqlex) {
                    AlarmsPanel.logger.error("Popping up database error.");
                    String _errmsg = MessageFormat.format(AlarmsPanel.resourceBundle.getString("error.saving.deployment.to.the.database.0"), " (" + hobosqlex.getCode() + ") \"" + hobosqlex.getMessage() + ".\"  Please try the operation again.");
                    JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(_errmsg, 80), AlarmsPanel.resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                    // The loop ends here without a retry, leaving the alarm field as it was before
                    // the failed save.
                    updated_ok = true;
            }
        }
        ProgressPanel.getInstance().stop();
    }

} // end class ToggleMissingDeviceAlarmThread
