/*
 * Runnable that plays the sound set for an alarm action, then shows or updates the audible alarm
 * popup for the alarm's type. The clip it starts is stored on the owning manager after any clip
 * still open is stopped. The manager's errorShowing flag keeps a second sound-failure warning from
 * opening while one is up. Sensor, missing and heartbeat alarms each use a dialog from
 * AudibleAlarmInterface, and battery alarms share the heartbeat one. The first alarm shows its own
 * message; one arriving while the dialog is visible switches it to a generic multiple-alarm text
 * and marks it.
 */
package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.AlarmActions;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;
import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.MultimediaUtilities;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class AudibleAlarmPopupRunnable implements Runnable {
    private AlarmActions alarmActions;
    private BeltarixAlarmsManager callBackTarget;
    private JFrame frame;
    private String message;
    private String title;
    /**
     * Manager whose audibleClip, errorShowing and method references this runnable uses.
     */
    private BeltarixAlarmsManager owner;
  
    AudibleAlarmPopupRunnable(final BeltarixAlarmsManager outerPointer, 
            final AlarmActions actions, 
            final BeltarixAlarmsManager target, final JFrame jframe, 
   final String charSequenceMessage, final String GUIMessageTitle) {
        this.owner = outerPointer;
        alarmActions = actions;
        this.callBackTarget = target;
        this.frame = jframe;
        this.message = charSequenceMessage;
        this.title = GUIMessageTitle;
    }

    @Override
    public final void run() {
        VisibleAlarmDialog dialog;
        
        // a recipient containing a path separator is a full path to the sound file,
        // otherwise it names one of the sounds in alarms/sounds
        String soundFileName = null;
        if (alarmActions.getRecipient().
                indexOf(System.getProperty("file.separator")) >= 0) {
            soundFileName = alarmActions.getRecipient();
        } else {
            // For example, a recipient of siren becomes alarms/sounds/siren.wav, which is a
            // relative path.
            soundFileName = "alarms/sounds/" + alarmActions.getRecipient() + ".wav";
        } 

        // The clip can be null, as after a failed play below, so it is tested before isOpen() is
        // called.
        if (owner.audibleClip != null) {
            if (owner.audibleClip.isOpen()) {
                // if we currently have a sound playing - stop it first
                BeltarixAlarmsManager.logger.debug("We already have a sound playing - stop it first");
                owner.stopSound();
            }
        }
        
        // The returned clip replaces the owner's reference, which is where the next run looks for
        // a clip to stop.
        owner.audibleClip = MultimediaUtilities.playSound(
                soundFileName, owner.interruptMethod, callBackTarget, 
                true, BeltarixAlarmsManager.logger);

        BeltarixAlarmsManager.logger.debug("Playing sound for Audible alarm on " 
                + alarmActions.getAlarmId().getId());
        
        // the sound could not be played and no error message is showing yet
        if (owner.audibleClip == null && !owner.errorShowing) {
            // The flag is set before the modal dialog blocks, so any run that fails while this
            // warning is open sees the flag and skips its own.
            owner.errorShowing = true;
            // there is no SoundPlayer to reset the error state on close,
            // so it is reset here once the message dialog is dismissed
            JOptionPane.showOptionDialog(frame, 
                java.text.MessageFormat.format(BeltarixAlarmsManager.hobonodedialogBundle.getString("error.in.audible.alarm"), 
                BeltarixUtilities.getLabelForDevice(alarmActions.getAlarmId().getDeploymentDeviceId()), 
                alarmActions.getRecipient()), 
                BeltarixAlarmsManager.hobonodedialogBundle.getString("beltarix.alarms.error"),
                JOptionPane.OK_OPTION,
                JOptionPane.WARNING_MESSAGE, 
                null,
                new String[] {"OK"},
                "OK");
            owner.errorShowing = false;
            
            // no audible alarm popup after the error message
            return;
        }
        String alarmTypeString = alarmActions.getAlarmId()
                .getAlarmTypeId().getAlarmType();

         // A type that matches none of these checks returns without a popup, though its sound has
         // already been started.
         if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
            dialog = AudibleAlarmInterface.getSingletonObject()
                    .getSensorSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
            dialog = AudibleAlarmInterface.getSingletonObject()
                    .getMissingSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
            dialog = AudibleAlarmInterface.getSingletonObject()
                    .getHeartbeatSingletonDialog(frame);
        } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
            // battery uses the heartbeat instance
            dialog = AudibleAlarmInterface.getSingletonObject()
                    .getHeartbeatSingletonDialog(frame);
        } else {
            return;
        }

        // This check comes after the sound was started, so an alarm reaching it still plays its
        // sound but leaves the dialog as it is.
        if (dialog.isShowingMultipleAlarms()) {
            BeltarixAlarmsManager.logger.debug("Multiple (> 2) " + alarmTypeString 
                    + " alarms have tripped - audible returning with no action");
            return;
        }

        String alarmMessage = null;
        if (!dialog.isShowing()) {
            // Swing labels render text that begins with <html> as HTML, so the message may hold
            // markup.
            alarmMessage = "<html>" + message + "</html>";
        } else { // is showing, we're re-using the same dialog for multiple, update message
            if (alarmActions.getAlarmId().getAlarmTypeId().isSensor()) {
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("html.multiple.sensors");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isMissing()) {
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("htp.multiple.missing");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isHeartbeat()) {
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("html.multiple.heartbeats");
            } else if (alarmActions.getAlarmId().getAlarmTypeId().isBattery()) {
                // A battery alarm reaches this branch with the heartbeat dialog but still gets the
                // battery text.
                alarmMessage = 
                        BeltarixAlarmsManager.hobonodedialogBundle.getString("html.multiple.battery");
            }
            
            // The text cannot still be null here, because every type that fails all four checks
            // returned before the dialog was chosen.
            alarmMessage +=
                    BeltarixAlarmsManager.hobonodedialogBundle.getString("html.view.other.activity");
        }

        // The dialog may already be showing from an earlier run, so its callbacks, title and text
        // are set on every run.
        dialog.setCallBackOnClose(owner.stopMethod);
        dialog.setCallBackTarget(callBackTarget);
        dialog.setTitle(title);
        dialog.getTextLabel().setText(alarmMessage);
        
        Icon alarmIcon = null;
        // Only heartbeat alarms get the heartbeat icon; battery alarms and all others get the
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

        // A visible dialog is not reopened; it is marked for multiple alarms and repainted to show
        // the new text.
        if (!dialog.isShowing()) {
            // dialog not showing yet
            BeltarixAlarmsManager.logger.debug("Showing new audible alarm popup for " + alarmTypeString);
            dialog.setVisible(true);
        } else {
            BeltarixAlarmsManager.logger.debug("Setting multiple state on audible alarm popup " 
                    + alarmTypeString);
            dialog.setShowingMultipleAlarms(true);
            BeltarixAlarmsManager.logger.debug("Repaint audible alarm popup for " 
                    + alarmTypeString);
            dialog.getTextLabel().invalidate();
            dialog.repaint();
        }

        dialog.toFront();
    } 
}
