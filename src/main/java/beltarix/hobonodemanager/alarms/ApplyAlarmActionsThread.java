/*
 * Runs as a background thread that replaces the actions of every checked alarm in the panel's
 * sensor table with up to three default actions taken from preferences. For each checked row it
 * adds the new actions to the alarm, saves it through panel.controller, then destroys the actions
 * the alarm had before and posts an UpdateAlarmInTableTask so the row is redrawn on the Swing
 * event thread. A stale-object failure retries the same alarm using the refreshed copy, while a
 * database error shows a dialog and moves on to the next row.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.AlarmActions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DateTimeHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Class ApplyAlarmActionsThread.  Thread launched to update selected set of alarms with
 * default actions from BeltaRixManager preferences
 */
final class ApplyAlarmActionsThread extends Thread {
    
    /**
     * Package-private so that UpdateAlarmInTableTask can reach the table through thread.panel when
     * it runs on the event thread.
     */
    final AlarmsPanel panel;

    ApplyAlarmActionsThread(AlarmsPanel panelArg) {
        panel = panelArg;
    }

    @Override
    public final void run() {
        // walk the table bottom-up and apply the default actions to every checked alarm
        for(int srow = panel.sensorTable.getRowCount() - 1; srow >= 0; srow--) {
            
            // The check column may hold something other than an Alarms object, and such rows are
            // skipped entirely.
            Object obj = panel.sensorTable.getValueAt(srow, AlarmsPanel.CHECK_COL);
            
            if (obj instanceof Alarms) {
                Alarms alarm = (Alarms) obj;
                if (alarm.isChecked()) {     
                    
                    // Used as a flag where 0 means "try again" and 1 means "stop". Only a
                    // stale-object exception that returns a non-null refreshed alarm leaves it at
                    // 0. Success, a null refreshed object or a database error all end the loop for
                    // this alarm.
                    int successfully_updated = 0; 
                    
                    while (successfully_updated == 0) {
                        
                        // The ids are gathered at the start of every attempt and before any
                        // default is added. As a result, only actions the alarm already had are
                        // deleted after the save, including on a retry with a refreshed alarm.
                        List<Integer> ids2delete = new ArrayList<Integer>();
                        for (Iterator<AlarmActions> ait = alarm.getAlarmActions().iterator(); ait.hasNext();) {
                            AlarmActions ac = ait.next();
                            ids2delete.add(ac.getId());
                        }
                        // The three preference slots are handled identically, and a slot whose
                        // action key is null or empty adds nothing. The recipient and clear values
                        // are read with the matching PreferencesDialog constants as defaults. The
                        // emptiness test uses the raw key, while dataToAlarmAction receives the
                        // key returned by StaticAlarmActionPanel.getUpdatedKey.
                        String curr_action_key = AlarmsPanel.prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1);
                        String curr_action_trans = StaticAlarmActionPanel.getUpdatedKey(curr_action_key);
                        if (curr_action_key != null && !curr_action_key.isEmpty()) {
                            // The action is created for this alarm and added to its list before
                            // dataToAlarmAction fills in its action, recipient and clear values.
                            AlarmActions aa1 = panel.controller.createAction(alarm);
                            alarm.getAlarmActions().add(aa1);
                            AlarmsPanel.dataToAlarmAction(curr_action_trans, 
                                                          AlarmsPanel.prefs.get("beltarix_default_recipient1", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT1), 
                                                          AlarmsPanel.prefs.getInt("beltarix_default_clear1", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR1), aa1); 
                        }
                        
                        curr_action_key = AlarmsPanel.prefs.get("beltarix_default_action2", PreferencesDialog.strBELTARIX_DEFAULT_ACTION2);
                        curr_action_trans = StaticAlarmActionPanel.getUpdatedKey(curr_action_key);
                        if (curr_action_key != null && !curr_action_key.isEmpty()) {
                            AlarmActions aa2 = panel.controller.createAction(alarm);
                            alarm.getAlarmActions().add(aa2);
                            AlarmsPanel.dataToAlarmAction(curr_action_trans, 
                                                          AlarmsPanel.prefs.get("beltarix_default_recipient2", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT2), 
                                                          AlarmsPanel.prefs.getInt("beltarix_default_clear2", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR2), aa2);                        
                        }
                        
                        curr_action_key = AlarmsPanel.prefs.get("beltarix_default_action3", PreferencesDialog.strBELTARIX_DEFAULT_ACTION3);
                        curr_action_trans = StaticAlarmActionPanel.getUpdatedKey(curr_action_key);
                        if (curr_action_key != null && !curr_action_key.isEmpty()) {
                            AlarmActions aa3 = panel.controller.createAction(alarm);
                            alarm.getAlarmActions().add(aa3);
                            AlarmsPanel.dataToAlarmAction(curr_action_trans,  
                                                          AlarmsPanel.prefs.get("beltarix_default_recipient3", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT3), 
                                                          AlarmsPanel.prefs.getInt("beltarix_default_clear3", PreferencesDialog.strBELTARIX_DEFAULT_CLEAR3), aa3);                        
                        }
                        // These resets are made on every attempt, so a retry on a refreshed alarm
                        // applies them again to that object.
                        alarm.setIsTripped(0);
                        alarm.getAlarmCondition().setHysteresisCount(0);
                        alarm.setCreatedAt(DateTimeHelper.getUnixTime());
                        
                        try {
                            // update HNM database
                            boolean current_checked = alarm.isChecked();
                            // The returned object replaces the local one, and its checked flag is
                            // set from the value captured before the call, so the object later
                            // handed to the table keeps the selection it had.
                            alarm = panel.controller.update(alarm);
                            alarm.setChecked(current_checked);
                            
                            successfully_updated = 1;
                            
                            // remove the actions the alarm had before the defaults were applied
                            for (Iterator<Integer> idit = ids2delete.iterator(); idit.hasNext();) {
                                // Each old id is matched by intValue against the saved alarm's
                                // list, and the matching action is removed and then destroyed. For
                                // example, if old ids 5, 6 and 7 were collected and slots 1 and 3
                                // were set, the list ends with just the two new actions. An id
                                // with no match is ignored.
                                Integer id_to_del = idit.next();
                                AlarmActions aa_out = null;
                                for (Iterator<AlarmActions> ait = alarm.getAlarmActions().iterator(); ait.hasNext();) {
                                    AlarmActions aa_maybe = ait.next();
                                    if (aa_maybe.getId().intValue() == id_to_del.intValue()) {
                                        aa_out = aa_maybe;
                                        break;
                                    }
                                }
                                if (aa_out != null) {
                                    alarm.getAlarmActions().remove(aa_out);
                                    panel.controller.destroyAction(aa_out);
                                }
                            }

                            // This is queued only after a successful save and the cleanup, and it
                            // carries the saved alarm object.
                            SwingUtilities.invokeLater(new UpdateAlarmInTableTask(this, alarm));
                        } catch (HOBOStaleObjectStateException hossex) {
                            AlarmsPanel.logger.info("STALE OBJECT EXCEPTION IN APPLY ALARM ACTIONS");     
                            boolean current_checked = alarm.isChecked();
                            // The refreshed alarm becomes the object for the next attempt, with
                            // the old checked flag copied onto it. A null means there is nothing
                            // to retry, so this row is abandoned.
                            alarm = (Alarms) hossex.getRefreshedObject();
                            if (alarm == null) {
                                AlarmsPanel.logger.error("Refreshed object from stale exception is null, don't retry save");
                                successfully_updated = 1;
                            } else {
                                alarm.setChecked(current_checked);
                            }
                        } catch (HOBOSQLException hobosqlex) {
                            AlarmsPanel.logger.error("Popping up database error.");
                            String _errmsg = MessageFormat.format(AlarmsPanel.resourceBundle.getString("error.saving.deployment.to.the.database.0"), " (" + hobosqlex.getCode() + ") \"" + hobosqlex.getMessage() + ".\"  Please try the operation again.");
                            JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(_errmsg, 80), AlarmsPanel.resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                            // After the dialog this alarm is given up, and the walk continues with
                            // the rows above it.
                            successfully_updated = 1;
                        }
                    }
                }
            }
        }
        
        // This is reached once, after every row has been visited, whatever the outcome of each
        // individual save.
        ProgressPanel.getInstance().stop();
    }

}
