/*
 * Turns a tripped or cleared alarm record into notifications and delivers them. processAlarm
 * decides whether the alarm counts as cleared and builds plain, HTML and subject texts for its
 * sensor, heartbeat, missing-node or battery type. It then dispatches each qualifying action:
 * email and text messages run on new threads, and visible and audible popups run on the Swing
 * event thread. sendMail reads SMTP settings from the general preferences node, and the
 * mailErrorShown and lastMailError fields keep a repeated failure from opening a second popup.
 * getAlertFrame picks the window that popups attach to. The constructor looks up stopSound and
 * interruptSound reflectively so sound playback code can invoke them.
 */
package beltarix.hobonodemanager;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.pojos.AlarmActionTypes;
import com.quanora.cosmos.persistence.pojos.AlarmActions;
import com.quanora.cosmos.persistence.pojos.Alarms;

import beltarix.utilities.BeltarixUtilities;

import interfaces.ApplicationInterface;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class functions as the main Alarm manager.
 */
public class BeltarixAlarmsManager
{
   // Variables
   static Logger logger = LogManager.getLogger(BeltarixAlarmsManager.class);

   /**
    * Loaded once when the class initialises; every subject, title and note below comes from keys
    * in this bundle, and ResourceBundle.getString throws MissingResourceException for an absent
    * key.
    */
   protected static ResourceBundle hobonodedialogBundle = ResourceBundle
                                                                .getBundle("Milebex/BeltarixManager");

   boolean interrupted;

   /**
    * Set in the constructor to the no-argument stopSound method; stays null if the lookup failed.
    */
   Method stopMethod;

   /**
    * Set in the constructor to interruptSound(LineEvent); stays null if the lookup failed.
    */
   Method interruptMethod;

   /**
    * Must be assigned before stopSound is called, since stopSound dereferences it without a null
    * check.
    */
   Clip audibleClip;

   /**
    * Created once per manager in the constructor and handed out by getAlarmsObserverInstance.
    */
   private AlarmTrippedObserver alarmTrippedObserver;

   // Calls the top level instance of Milebex
   private Milebex milebex;

   // instance for general prefs
   Preferences preferences = HOBOware.m_UserPrefs
                                              .node(PreferencesDialog.GENERAL);

   /**
    * Together with lastMailError, suppresses a second failure popup for the same error; cleared by
    * resetMailErrorShown.
    */
   boolean mailErrorShown;

   /** True while the message that a sound cannot be played is on display. */
   boolean errorShowing;

   /**
    * Message of the last mail exception that produced a popup; may be null, which Objects.equals
    * in sendMail handles.
    */
   String lastMailError;

   /**
    * constructor
    * 
    * @param milebex
    */
   public BeltarixAlarmsManager(Milebex milebex)
   {
      this.milebex = milebex;

      // The manager is passed in both constructor slots.
      alarmTrippedObserver = new AlarmTrippedObserver(this, this);

      mailErrorShown = false;

      // Get ready for playing sounds
      try
      {
         // methods for playing sounds
         interruptMethod = getClass().getMethod("interruptSound",
                                                LineEvent.class);
         stopMethod = getClass().getMethod("stopSound", (Class<?>[]) null);
      }
      catch (NoSuchMethodException e)
      {
         // A failed lookup is only logged, and construction continues with the Method fields left
         // null.
         logger.error("Exception setting up sound Methods - "
                      + e.getMessage());
      }

   }

   public AlarmTrippedObserver getAlarmsObserverInstance()
   {
      return alarmTrippedObserver;
   }


   /**
    * Function to make an instance of MilebexFrame available to any method
    * 
    * @return The instance of the MilebexFrame from Milebex
    */
   protected MilebexFrame getFrame()
   {
      return milebex.getFrame();
   }

   /**
    * Currently does nothing.
    * 
    * @param aa
    */
   public void callExecuteAction(AlarmActions aa)
   {

   }

   /**
    * Method to return the correct frame so that the Alarm will always be
    * visible and always get the focus
    */

   final JFrame getAlertFrame()
   {
      // The main frame is the default parent; it is replaced only when the manager dialog exists
      // and is visible.
      JFrame frame = getFrame(); // Milebex
      BeltarixManagerDialog dialog = getFrame()
                                              .getBeltarixManagerDialog(); // Beltarix
                                                                           // Manager

      if (!ApplicationInterface.useInstance().isOpen())
      {
         logger.debug("MilebexFrame is not open - reopen the Frame");
         // When the application frame is closed it is reopened, and the frame reference fetched
         // above is still returned.
         ApplicationInterface.useInstance().reopenFrame(0);
      }
      else
      {
         // Milebex is open - let's find out about Beltarix Manager
         if (dialog != null)
         {
            logger.debug("MilebexFrame is open");

            if (dialog.isVisible())
            {
               // push it to the front!
               logger.debug("HNM is open too - push to front");
               dialog.toFront();
               // Returning the raised dialog makes the popup its child, so the alert appears above
               // the dialog rather than behind it.
               frame = dialog;
            }
         }
      }
      return frame;
   }

   /**
    * Stop the Audible Alarm sound clip and rewind it
    */
   public void stopSound()
   {
      logger.debug("Stopping Audible Sound");
      // Stopping and then rewinding to frame 0 means the next start plays the clip from the
      // beginning.
      audibleClip.stop();
      audibleClip.setFramePosition(0);
   }

   /**
    * Method called by the Audible Alarm Sound Line if the end is reached.
    * 
    * @param LineEvent
    *           e
    */
   public void interruptSound(LineEvent e)
   {
      LineEvent.Type type = e.getType();

      // Close the line once playback has stopped
      if ((type.equals(LineEvent.Type.STOP)) && (e.getLine().isOpen()))
      {
         logger.debug("Closing sound line");
         e.getLine().close();
      }
   }

   /**
    * Sends an alarm mail with the SMTP settings from the general preferences.
    * On failure an error popup is shown, unless one with the same message is
    * already on display.
    */
   static void sendMail(BeltarixAlarmsManager manager, String toAddress,
                        String subject, String body, boolean isTextMessage)
   {
      // Settings are read fresh on every call, so a preference change applies to the next mail;
      // each missing key falls back to its PreferencesDialog default.
      boolean requiresAuth = manager.preferences.getBoolean("beltarix_requires_auth",
                                                            PreferencesDialog.bBELTARIX_REQUIRES_AUTH);
      String smtpHost = manager.preferences.get("beltarix_smtp",
                                                PreferencesDialog.strBELTARIX_SMTP);
      int smtpPort = manager.preferences.getInt("beltarix_smtp_port",
                                                PreferencesDialog.iBELTARIX_SMTP_PORT);
      String fromAddress = manager.preferences.get("beltarix_from_address",
                                                   PreferencesDialog.strBELTARIX_FROM_ADDRESS);
      boolean useSsl = manager.preferences.getBoolean("beltarix_smtp_ssl",
                                                      PreferencesDialog.bBELTARIX_SMTP_SSL);
      // User name and password are read only when authentication is required; otherwise null is
      // passed for both.
      String user = requiresAuth ? manager.preferences.get("beltarix_email_user",
                                                           PreferencesDialog.strBELTARIX_EMAIL_USER) : null;
      String password = requiresAuth ? manager.preferences.get("beltarix_email_password",
                                                               PreferencesDialog.strBELTARIX_EMAIL_PASSWORD) : null;
      // Handed to BeltarixUtilities.sendMail; its contents are not read here afterwards.
      StringBuffer buffer = new StringBuffer();

      try
      {
         logger.debug("Start sendMail - subject: " + subject);
         BeltarixUtilities.sendMail(null, smtpHost, smtpPort, useSsl, user, password, toAddress,
                                    fromAddress, subject, body, null, buffer, manager.getFrame(),
                                    false, true);
         logger.debug("Returned from sendMail - subject: " + subject);
      }
      catch (Exception e)
      {
         logger.error("Exception from sendMail! - " + e.getMessage());

         // Repeats the frame choice of getAlertFrame so the error popup parents to the visible
         // manager dialog when there is one.
         JFrame frame = manager.getFrame();
         BeltarixManagerDialog dialog = manager.getFrame().getBeltarixManagerDialog();

         if (!ApplicationInterface.useInstance().isOpen())
         {
            ApplicationInterface.useInstance().reopenFrame(0);
         }
         else if (dialog != null && dialog.isVisible())
         {
            dialog.toFront();
            frame = dialog;
         }

         // Example: two failures in a row with the message "Connection refused" produce one popup,
         // because the flag is set and the messages match. A failure with a different message
         // shows a new popup and replaces lastMailError.
         if (manager.mailErrorShown && Objects.equals(manager.lastMailError, e.getMessage()))
         {
            logger.debug("Not showing mail error, popup already on display");
            return;
         }
         manager.lastMailError = e.getMessage();
         manager.mailErrorShown = true;
         // The popup is built on the event thread; its boolean argument is true for email and
         // false for a text message.
         SwingUtilities.invokeLater(new AlarmFailureNotifier(manager, !isTextMessage, frame, e));
      }
   }

   static boolean resetMailErrorShown(BeltarixAlarmsManager manager, boolean shown)
   {
      // Clears the flag whatever the shown argument is, and always returns false.
      manager.mailErrorShown = false;
      return false;
   }

   /**
    * Builds the messages for a tripped or cleared alarm and runs each of its
    * actions.
    */
   static void processAlarm(BeltarixAlarmsManager manager, Alarms alarm)
   {
      // The alarm counts as cleared unless it is tripped; a tripped missing
      // node alarm with a negative tripped value counts as cleared too
      boolean cleared = !(alarm.getIsTripped().intValue() > 0
                          && (!alarm.getAlarmTypeId().isMissing()
                              || alarm.getIsTripped().intValue() <= 0
                              || alarm.getAlarmCondition().getTrippedValue() == null
                              || !(alarm.getAlarmCondition().getTrippedValue().floatValue() < 0.0F)));
      // Heartbeat alarms are never handled as cleared
      if (alarm.getAlarmTypeId().isHeartbeat())
      {
         // The override runs after the general rule, so a heartbeat alarm with isTripped 0 still
         // gets trip-time timestamps, trip subjects and trip actions.
         cleared = false;
      }

      // Worked case for the rule above: isTripped 1 on a missing-node alarm with tripped value
      // -1.0 gives cleared true, while the same alarm with tripped value 2.0 or null gives cleared
      // false. Any alarm with isTripped 0 or below is cleared, unless it is a heartbeat alarm.
      logger.debug("Processing " + (cleared ? "cleared" : "tripped") + " alarm for "
                   + alarm.getAlarmTypeId().getAlarmType());

      boolean usUnits = manager.preferences.getBoolean("us_units", true);
      Calendar calendar = Calendar.getInstance();
      // A cleared alarm is stamped with its clear time and a tripped alarm with its trip time;
      // this date heads every HTML message.
      calendar.setTimeInMillis(cleared ? alarm.getClearedAt() : alarm.getTrippedAt());

      String message = null;
      String htmlMessage = null;
      String visibleTitle = null;
      String messageSubject = null;
      DateFormat dateFormat = OSwingUtilities.getDateFormat(0);
      String note = "";
      String htmlNote = "";

      // Without a description, note and htmlNote stay empty, and each plain message then ends with
      // a newline instead of the note.
      if (alarm.getDescription() != null && !alarm.getDescription().isEmpty())
      {
         note = MessageFormat.format(hobonodedialogBundle.getString("note"), alarm.getDescription());
         htmlNote = MessageFormat.format(hobonodedialogBundle.getString("note.html"),
                                         BeltarixUtilities.escapeHTML(alarm.getDescription()));
      }

      if (alarm.getAlarmTypeId().isSensor())
      {
         String description = BeltarixUtilities.buildSensorAlarmsDescription(alarm, usUnits, false);
         // Sensor and battery alarms join the note with ", ", while heartbeat and missing-node
         // alarms put it on a new line with "\r\n".
         if (!note.isEmpty())
         {
            message = description + ", " + note;
         }
         else
         {
            message = description + "\n";
         }
         // The subject key depends on cleared, and both keys are formatted with the device label.
         messageSubject = cleared
               ? MessageFormat.format(hobonodedialogBundle.getString("beltarix.alarm.cleared"),
                                      BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()))
               : MessageFormat.format(hobonodedialogBundle.getString("beltarix.alarm"),
                                      BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
         String htmlDescription = BeltarixUtilities.buildSensorAlarmsDescription(alarm, usUnits, true);
         htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
         visibleTitle = MessageFormat.format(hobonodedialogBundle.getString("visible.sensor.alarm.title"),
                                             Brand.PRODUCT_DESCRIPTOR);
      }
      else if (alarm.getAlarmTypeId().isHeartbeat())
      {
         String description = BeltarixUtilities.buildHeartbeatAlarmsDescription(alarm, false);
         if (!note.isEmpty())
         {
            message = description + "\r\n" + note;
         }
         else
         {
            message = description + "\n";
         }
         String htmlDescription = BeltarixUtilities.buildHeartbeatAlarmsDescription(alarm, true);
         htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
         // Chained assignment: the heartbeat subject and visible title are the same string,
         // whether or not the alarm is cleared.
         visibleTitle = messageSubject = MessageFormat.format(hobonodedialogBundle.getString("beltarix.heartbeat"),
                                                              Brand.PRODUCT_DESCRIPTOR);
      }
      else if (alarm.getAlarmTypeId().isMissing())
      {
         String description = BeltarixUtilities.buildMissingNodeAlarmsDescription(alarm, false);
         if (!note.isEmpty())
         {
            message = description + "\r\n" + note;
         }
         else
         {
            message = description + "\n";
         }
         // A cleared alarm fills the placeholder with a space plus the "cleared1" text, and a
         // tripped one fills it with ":"; the "on node" part with the device label is appended
         // after.
         String missingPrefix = MessageFormat.format(hobonodedialogBundle.getString("missing.beltarix.alarm.0"),
                                                     cleared ? " " + hobonodedialogBundle.getString("cleared1") : ":");
         messageSubject = missingPrefix + " "
                          + MessageFormat.format(hobonodedialogBundle.getString("on.node.labeled.0"),
                                                 BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
         String htmlDescription = BeltarixUtilities.buildMissingNodeAlarmsDescription(alarm, true);
         htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
         visibleTitle = hobonodedialogBundle.getString("visible.missing.alarm.title");
      }
      else if (alarm.getAlarmTypeId().isBattery())
      {
         String description = BeltarixUtilities.buildLowBatteryAlarmsDescription(alarm, false);
         if (!note.isEmpty())
         {
            message = description + ", " + note;
         }
         else
         {
            message = description + "\n";
         }
         messageSubject = cleared
               ? MessageFormat.format(hobonodedialogBundle.getString("battery.beltarix.alarm.cleared"),
                                      BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()))
               : MessageFormat.format(hobonodedialogBundle.getString("battery.beltarix.alarm"),
                                      BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
         String htmlDescription = BeltarixUtilities.buildLowBatteryAlarmsDescription(alarm, true);
         htmlMessage = dateFormat.format(calendar.getTime()) + "<br/>" + htmlDescription + "<br/>" + htmlNote;
         visibleTitle = MessageFormat.format(hobonodedialogBundle.getString("visible.battery.alarm.title"),
                                             Brand.PRODUCT_DESCRIPTOR);

         // For a repeater whose tripped battery value is 0 or below, the zero-battery note is
         // added to both the plain and HTML texts. This requires a non-null tripped value on
         // battery alarms.
         if (alarm.getAlarmCondition().getTrippedValue().intValue() <= 0
             && alarm.getDeploymentDeviceId().getDeviceId().isRepeater())
         {
            logger.info("Router with 0% battery level! Add note to alarm message...");
            String zeroBatteryNote = hobonodedialogBundle.getString("zero.battery.router");
            htmlMessage = htmlMessage + "<br/><br/>" + zeroBatteryNote;
            message = message + "\r\n\r\n" + zeroBatteryNote;
         }
      }

      // Kept without the footer so message-type actions that are not email get the bare text,
      // while email actions get emailMessage.
      String plainMessage = message;
      String emailMessage = message + BeltarixUtilities.getEmailFooterForBeltaRixViewer();

      // The raw cast treats the returned collection as AlarmActions without a checked conversion.
      for (AlarmActions action : (List<AlarmActions>) (List) alarm.getAlarmActions())
      {
         // On a tripped alarm, every action not flagged clear-only runs; on a cleared alarm, every
         // action not flagged clear-none runs. Example: a clear-only email is skipped when the
         // alarm trips and sent when it clears.
         if (!cleared && !action.isActOnClearOnly() || cleared && !action.isActOnClearNone())
         {
            // message is reassigned per action, so an email footer from one action does not carry
            // into a later non-email message action.
            if (action.isEmail())
            {
               message = emailMessage;
            }
            else if (action.getAlarmActionTypeId().getIsMessage().intValue() > 0)
            {
               message = plainMessage;
            }

            logger.debug("Calling execute action for type "
                         + action.getAlarmActionTypeId().getAlarmActionType() + " for alarm type "
                         + alarm.getAlarmTypeId().getAlarmType());
            if (alarm.getDeploymentDeviceId() != null)
            {
               logger.debug("on device " + BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
            }

            // Message-type actions (email, text) get plain text with the mail subject, and the
            // others (visible, audible) get the HTML text with the popup title.
            String actionMessage = action.getAlarmActionTypeId().getIsMessage().intValue() > 0 ? message
                                                                                               : htmlMessage;
            String actionSubject = action.getAlarmActionTypeId().getIsMessage().intValue() > 0 ? messageSubject
                                                                                               : visibleTitle;

            logger.debug("Executing action for type " + action.getAlarmActionTypeId().getAlarmActionType());
            // The type name comes from the action's own alarm reference and is used only for
            // logging in the mail task.
            String alarmType = action.getAlarmId().getAlarmTypeId().getAlarmType();
            AlarmActionTypes.ActionTypes actionType = action.getAlarmActionTypeId().getActionType();

            switch (actionType)
            {
               case EMAIL:
               case TEXT_MESSAGE:
               {
                  logger.debug("Starting thread for " + alarmType + " alarm");
                  // Each mail or text action gets its own thread, so a slow SMTP exchange does not
                  // hold up the remaining actions. Threads are not tracked or joined.
                  Thread thread = new Thread(new AlarmMessageTask(manager, alarmType, action, actionSubject,
                                                                  actionMessage, actionType));
                  thread.start();
                  break;
               }
               case VISIBLE:
               {
                  logger.debug("Start of visible action for "
                               + action.getAlarmId().getAlarmTypeId().getAlarmType());
                  // The parent frame is chosen on the calling thread, before the popup is built
                  // later on the event thread.
                  JFrame frame = manager.getAlertFrame();
                  SwingUtilities.invokeLater(new VisibleAlarmPopupRunnable(manager, action, frame, actionMessage,
                                                                  actionSubject));
                  logger.debug("End of Visible action");
                  break;
               }
               case AUDIBLE:
               {
                  logger.debug("Start of audible action for "
                               + action.getAlarmId().getAlarmTypeId().getAlarmType());
                  JFrame frame = manager.getAlertFrame();
                  // The manager is passed in two argument positions of the audible popup.
                  SwingUtilities.invokeLater(new AudibleAlarmPopupRunnable(manager, action, manager, frame, actionMessage,
                                                                  actionSubject));
                  logger.debug("End of audible action");
                  break;
               }
               // Action types other than the four handled above are skipped without effect.
               default:
                  break;
            }

            logger.debug("Returned from execute action for type "
                         + action.getAlarmActionTypeId().getAlarmActionType() + " for alarm type "
                         + alarm.getAlarmTypeId().getAlarmType());
            if (alarm.getDeploymentDeviceId() != null)
            {
               logger.debug("on device " + BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()));
            }
         }
      }
   }

}
