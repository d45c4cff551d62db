/*
 * Runnable that shows or updates the popup for a tripped alarm without playing any sound, using a
 * dialog from VisibleAlarmInterface for each of the sensor, missing, heartbeat and battery types.
 * The first alarm shows its own HTML-wrapped message. An alarm arriving while the dialog is
 * visible switches it to the bundle's generic multiple-alarm text for the type and marks it for
 * multiple alarms. Unlike the audible popup, it sets no close callback or callback target on the
 * dialog.
 */
package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.AlarmActions;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;

import javax.swing.Icon;
import javax.swing.JFrame;

final class VisibleAlarmPopupRunnable implements Runnable {
    private AlarmActions alarmActions;
    private JFrame frame;
    private String message;
    private String title;

    VisibleAlarmPopupRunnable(final BeltarixAlarmsManager outerPointer, 
            final AlarmActions actions, final JFrame jframe, 
   final String charSequenceMessage, final String GUIMessageTitle) {
        alarmActions = actions;
        this.frame = jframe;
        this.message = charSequenceMessage;
        this.title = GUIMessageTitle;
    }

    @Override
    public final void run() {
        VisibleAlarmDialog dialog;
        
        // Used only in the debug messages below.
        final String alarmTypeString = alarmActions.getAlarmId()
                .getAlarmTypeId().getAlarmType();
        
        // Battery alarms get their own low-battery dialog here rather than the heartbeat one, and
        // a type that matches none of the four checks shows no popup.
        if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
            dialog = VisibleAlarmInterface.getSingletonObject()
                    .getSensorSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
            dialog = VisibleAlarmInterface.getSingletonObject()
                    .getMissingSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
            dialog = VisibleAlarmInterface.getSingletonObject()
                    .getHeartbeatSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
            dialog = VisibleAlarmInterface.getSingletonObject()
                    .getLowBatterySingletonDialog(frame);
        } else {
            return;
        }

        // Once a dialog is marked for multiple alarms, a further alarm of its type leaves it
        // unchanged.
        if (dialog.isShowingMultipleAlarms()) {
            BeltarixAlarmsManager.logger.debug("Multiple (> 2) " + alarmTypeString 
                    + " alarms have tripped - visible returning with no action");
            return;
        }

        String alarmMessage = null;
        if (!dialog.isShowing()) {
            alarmMessage = "<html>" + message + "</html>";
        } else { 
            // is showing, we're re-using the same dialog for multiple, update message
            if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
                // These bundle texts are used as they are, with no html tags added here, unlike
                // the first message.
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("html.multiple.sensors");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("htp.multiple.missing");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("html.multiple.heartbeats");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("html.multiple.battery");
            }
            
            alarmMessage +=
                    BeltarixAlarmsManager.hobonodedialogBundle.getString("html.view.other.activity");
        }

        // Set on every run because the dialog may already be showing for an earlier alarm.
        dialog.setTitle(title);
        dialog.getTextLabel().setText(alarmMessage);
        
        Icon alarmIcon = null;
        // Only heartbeat alarms get the heartbeat icon; battery alarms and all others use the
        // tripped-alarms icon.
        if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
            alarmIcon = new javax.swing.ImageIcon(this.getClass()
                    .getResource("/beltarix/hobonodemanager/icons/heartbeat-alarm.gif"));
        } else { // non heartbeat
            alarmIcon = new javax.swing.ImageIcon(this.getClass()
                    .getResource("/beltarix/hobonodemanager/icons/alarms-tripped-large.png"));
        }
        dialog.getTextLabel().setIcon(alarmIcon);       
        // pack to fit the new text and icon
        dialog.pack();

        // A hidden dialog is made visible; a visible one is marked for multiple alarms and
        // repainted so the new text shows without reopening it.
        if (!dialog.isShowing()) {
            // dialog not showing yet
            BeltarixAlarmsManager.logger.debug("Showing new visible alarm popup for " + alarmTypeString);
            dialog.setVisible(true);
        } else {
            BeltarixAlarmsManager.logger.debug("Setting multiple state on visible alarm popup " 
                    + alarmTypeString);
            dialog.setShowingMultipleAlarms(true);
            BeltarixAlarmsManager.logger.debug("Repaint visible alarm popup for " 
                    + alarmTypeString);
            dialog.getTextLabel().invalidate();
            dialog.repaint();
        }

        // Raised in both branches so the popup comes above other windows.
        dialog.toFront();
    }
}
