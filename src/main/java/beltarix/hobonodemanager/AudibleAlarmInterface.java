package beltarix.hobonodemanager;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;

import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Alarm pop-ups outside of the AlarmManager go via this interface.
 * 
 * 
 */
public class AudibleAlarmInterface {

	protected static ResourceBundle	hobonodedialogBundle				= ResourceBundle
																				.getBundle("Milebex/BeltarixManager");

	/**
	 * Logs under the BeltarixAlarmsManager category, so these messages appear with that class's
	 * output.
	 */
	private static Logger			logger								= LogManager.getLogger(BeltarixAlarmsManager.class);

	private static AudibleAlarmInterface	instance							= null;

	/**
	 * The dialogs are static while their parents are per-instance fields; this only holds together
	 * because getSingletonObject hands out one instance.
	 */
	private static VisibleAlarmDialog		sensorDialog						= null;
	private JFrame					sensorParent						= null;
	private static VisibleAlarmDialog		missingDialog						= null;
	private JFrame					missingParent						= null;
	private static VisibleAlarmDialog		heartbeatDialog					= null;
	private JFrame					heartbeatParent					= null;

	/**
	 * Private constructor, so that only this class can create its single instance.
	 */
	private AudibleAlarmInterface() {
	}

	/**
	 * Here's how to access the first and only instance for this object.
	 * 
	 * 
	 * @return a single instance of this object
	 */
	public static synchronized AudibleAlarmInterface getSingletonObject() {
		if (instance == null) {
			instance = new AudibleAlarmInterface();
		}
		return instance;
	}

	/**
	 * Prevents cloning, which would break the Singleton pattern.
	 * 
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Singleton for sensor problem alarm pop-ups
	 * 
	 * @param parent
	 *            the parent frame
	 * @return a single instance
	 */
	public synchronized VisibleAlarmDialog getSensorSingletonDialog(JFrame parent) {

		// A dialog is reused only for the same parent frame, compared by identity; a different or
		// missing parent disposes it and a new one is built below.
		if (sensorDialog != null) { // was created, but check its parent matches another one.

			if (sensorParent == null || sensorParent != parent) {
				logger.debug("AudibleAlarmInterface: parentage changed, recreate sensor pop-up");
				sensorDialog.dispose();
				sensorDialog = null;
			}
		}

		if (sensorDialog == null) {
			logger.debug("AudibleAlarmInterface: Creating sensor pop-up");
			sensorDialog = new VisibleAlarmDialog(parent);

			// The OK button is relabelled as a silence control, so closing the pop-up reads as
			// silencing the alarm.
			sensorDialog.getOkButton().setText(hobonodedialogBundle.getString("silence"));

			// Recording the parent is what allows the next call with the same frame to reuse this
			// dialog.
			sensorParent = parent;
		}

		return sensorDialog;

	} // end of getSensorSingletonDialog().

	/**
	 * Singleton for missing device transmissions alarm pop-ups
	 * 
	 * @param parent
	 *            the parent frame
	 * @return a single instance
	 */
	public synchronized VisibleAlarmDialog getMissingSingletonDialog(JFrame parent) {

		// Same parent-identity reuse rule as the sensor pop-up.
		if (missingDialog != null) { // was created, but check its parent matches another one.

			if (missingParent == null || missingParent != parent) {
				logger.debug("AudibleAlarmInterface: parentage changed, recreate missing pop-up");
				missingDialog.dispose();
				missingDialog = null;
			}
		}

		if (missingDialog == null) {
			logger.debug("AudibleAlarmInterface: Creating missing pop-up");
			missingDialog = new VisibleAlarmDialog(parent);

			missingDialog.getOkButton().setText(hobonodedialogBundle.getString("silence"));

			missingParent = parent;
		}

		return missingDialog;

	} // end of getMissingSingletonDialog().

	/**
	 * Singleton for heartbeat alarm pop-ups
	 * 
	 * @param parent
	 *            the parent frame
	 * @return a single instance
	 */
	public synchronized VisibleAlarmDialog getHeartbeatSingletonDialog(JFrame parent) {

		// Same parent-identity reuse rule as the sensor pop-up.
		if (heartbeatDialog != null) { // was created, but check its parent matches another one.

			if (heartbeatParent == null || heartbeatParent != parent) {
				logger.debug("AudibleAlarmInterface: parentage changed, recreate heartbeat pop-up");
				heartbeatDialog.dispose();
				heartbeatDialog = null;
			}
		}

		if (heartbeatDialog == null) {
			logger.debug("AudibleAlarmInterface: Creating heartbeat pop-up");
			heartbeatDialog = new VisibleAlarmDialog(parent);

			heartbeatDialog.getOkButton().setText(hobonodedialogBundle.getString("silence"));

			heartbeatParent = parent;
		}

		return heartbeatDialog;

	} // end of getHeartbeatSingletonDialog().

	
} // end of class.
