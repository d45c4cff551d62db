/*
 * Keeps one alarm pop-up per kind of alarm for the whole program, reached through a lazily made
 * shared instance. Each public getter passes its kind to dialog, which returns the stored pop-up
 * while it was built for the same parent frame, and otherwise disposes of it and builds a new one
 * for the given parent. The two maps are written together, so a stored pop-up always has its
 * parent recorded.
 */
package beltarix.hobonodemanager;

import beltarix.hobonodemanager.alarms.VisibleAlarmDialog;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The pop-ups of visible alarms: one per kind of alarm, so that alarms of one kind share a pop-up.
 * A pop-up is made again when it is asked for with another parent frame.
 */
public class VisibleAlarmInterface {

	private static Logger logger = LogManager.getLogger(BeltarixAlarmsManager.class);

	private static VisibleAlarmInterface instance = null;

	private enum Kind { SENSOR, MISSING, HEARTBEAT, LOW_BATTERY }

	private final Map<Kind, VisibleAlarmDialog> dialogs = new EnumMap<>(Kind.class);
	private final Map<Kind, JFrame> parents = new EnumMap<>(Kind.class);

	private VisibleAlarmInterface() {
	}

	/**
	 * Synchronized so that two threads asking at the same time get the same instance.
	 */
	public static synchronized VisibleAlarmInterface getSingletonObject() {
		if (instance == null)
			instance = new VisibleAlarmInterface();
		return instance;
	}

	/**
	 * Synchronized on the instance, so the dialog and parent maps change together.
	 */
	private synchronized VisibleAlarmDialog dialog(Kind kind, JFrame parent) {
		VisibleAlarmDialog dialog = dialogs.get(kind);
		// Parents are compared by identity. A pop-up first made with a null parent is kept for
		// later calls that also pass null.
		if (dialog != null && parents.get(kind) != parent) {
			logger.debug("VisibleAlarmInterface: parentage changed, recreate " + kind + " pop-up");
			dialog.dispose();
			dialog = null;
		}
		if (dialog == null) {
			logger.debug("VisibleAlarmInterface: Creating " + kind + " pop-up");
			dialog = new VisibleAlarmDialog(parent);
			dialogs.put(kind, dialog);
			parents.put(kind, parent);
		}
		return dialog;
	}

	public VisibleAlarmDialog getSensorSingletonDialog(JFrame parent) {
		return dialog(Kind.SENSOR, parent);
	}

	public VisibleAlarmDialog getMissingSingletonDialog(JFrame parent) {
		return dialog(Kind.MISSING, parent);
	}

	public VisibleAlarmDialog getHeartbeatSingletonDialog(JFrame parent) {
		return dialog(Kind.HEARTBEAT, parent);
	}

	public VisibleAlarmDialog getLowBatterySingletonDialog(JFrame parent) {
		return dialog(Kind.LOW_BATTERY, parent);
	}
}
