package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Class used by alarmpanel to toggle low battery alarms on selected devices
 */
final class BatteryAlarmToggler extends Thread {
   private AlarmsPanel panel;
   // saved alarm to pass to controller
   private Alarms alarms;

   BatteryAlarmToggler(AlarmsPanel panel, Alarms alarms) {
      super();
      this.panel = panel;
      this.alarms = alarms;
   }

   /**
    * Runs off the event thread; every path, success or exception, ends by clearing the blocked
    * state.
    */
   public final void run() {
      try {
         // if the transition is from unchecked to checked, we should add
         // the
         // set of new alarm specified by the controller to the current list
         // of
         // low battery alarms that will then be toggled on/off
         if (panel.batteryEnableCheck.isSelected()) {
            // Only when enabling are alarms created for devices, so the loop below covers them in
            // the same pass.
            List newAlarms = panel.controller.createForDevices(alarms, true);
            AlarmsPanel.logger.info("Created " + newAlarms.size() + " new battery alarms");
            if (newAlarms.size() > 0) {
               // just add new ones to our list so we can toggle in one
               // loop
               panel.batteryAlarms.addAll(newAlarms);
               AlarmsPanel.logger.info("Total of " + panel.batteryAlarms.size()
                     + " to enable/disable");
            }
         }
         // at this point if we are transitioning from disabled to enabled,
         // our list of alarms will contain those to enable on all devices
         // in the
         // current project. If we are transitioning from enabled to
         // disabled,
         // our list of alarms will contain those that need to be turned
         // off.
         List toggledAlarms = new ArrayList();
         Iterator aIt = panel.batteryAlarms.iterator();
         while (aIt.hasNext()) {
            Alarms toggleAlarm = (Alarms) aIt.next();
            // set once this alarm needs no further save attempts
            boolean retry = false;
            // Despite its name, retry is true once this alarm needs no more save attempts; the
            // loop repeats only on a stale object with a refreshed copy.
            while (!retry) {
               // Both flags are set again on each attempt because a refreshed object from a stale
               // exception carries the stored values.
               toggleAlarm.setIsActive((panel.batteryEnableCheck
                     .isSelected()) ? 1 : 0);
               toggleAlarm.setIsTripped(0);
               try {
                  toggleAlarm = panel.controller.update(toggleAlarm);
                  // add to toggle list
                  toggledAlarms.add(toggleAlarm);
                  retry = true;
               } catch (HOBOStaleObjectStateException e) {
                  AlarmsPanel.logger
                        .info("STALE OBJECT EXCEPTION IN TOGGLE MISSING DEVICE ALARM");
                  // The refreshed copy replaces the stale one and the loop tries the save again
                  // with it.
                  toggleAlarm = (Alarms) e.getRefreshedObject();
                  if (toggleAlarm == null) {
                     AlarmsPanel.logger
                           .error("Refreshed object from stale exception is null, don't retry save");
                     // With no refreshed copy there is nothing to save, so this alarm is skipped.
                     retry = true;
                  }
               } catch (HOBOSQLException ex) {
                  AlarmsPanel.logger.error("Popping up database error.");
                  JOptionPane.showMessageDialog(
                        null,
                        OSwingUtilities.reformatUIString(MessageFormat
                              .format(AlarmsPanel.resourceBundle
                                    .getString("error.saving.deployment.to.the.database.0"),
                                    " (" + ex.getCode() + ") \""
                                          + ex.getMessage()
                                          + ".\"  Please try the operation again."),
                              80), AlarmsPanel.resourceBundle.getString("database.error"),
                        JOptionPane.WARNING_MESSAGE);
                  // A database error is shown for every failing alarm and that alarm is not
                  // retried.
                  retry = true;
               }
            }
         }
         // store new toggled alarms
         panel.batteryAlarms = toggledAlarms;
         // update the divots that display the state of alarms for the
         // devices
         panel.refreshBatteryAlarm(panel.batteryAlarms);
         // set the tool tip of the enable item to the next action
         if (panel.batteryEnableCheck.isSelected()) {
            // The tooltip names the next action: while checked it offers turning alarms off.
            panel.batteryEnableCheck
                  .setToolTipText(AlarmsPanel.hobonodedialogBundle
                        .getString("AlarmsPanel.off.toolTipText"));
         } else {
            panel.batteryEnableCheck
                  .setToolTipText(AlarmsPanel.hobonodedialogBundle
                        .getString("AlarmsPanel.on.toolTipText"));
         }
         // now determine the state of our low battery alarms total
         // set alarm icon and tooltip base on this state
         ALARM_STATE alarmState = panel.controller
               .getBatteryAlarmState(toggledAlarms);
         panel.batteryIconLabel.setIcon(AlarmsPanel.getIcon(alarmState));
         panel.batteryIconLabel.setToolTipText(alarmState.toString());
         // stop the progress panel
         ProgressPanel.getInstance().stop();
         // remove blocked state from beltarix utilities
         BeltarixUtilities.setBlocked(false);
      } catch (Exception ex) {
         // Any other exception skips the display and tooltip updates, but still stops the
         // progress panel and clears the blocked state.
         AlarmsPanel.logger
               .error("Exception during Low Battery alarm toggle - "
                     + ex.getMessage());
         OSwingUtilities.printStackTrace(ex, AlarmsPanel.logger);
         // stop the progress panel
         ProgressPanel.getInstance().stop();
         // remove blocked state from beltarix utilities
         BeltarixUtilities.setBlocked(false);
      }
   }
}
