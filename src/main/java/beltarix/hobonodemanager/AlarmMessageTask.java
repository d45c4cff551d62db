/*
 * A Runnable that carries the message of one alarm action, ready to be run on another thread. run
 * logs the attempt and hands everything to BeltarixAlarmsManager.sendMail.
 */
package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.AlarmActionTypes;
import com.quanora.cosmos.persistence.pojos.AlarmActions;

/**
 * Sends the e-mail or text message of an alarm action to its recipient.
 */
final class AlarmMessageTask implements Runnable {

	private final BeltarixAlarmsManager manager;
	/**
	 * Used only in the debug line.
	 */
	private final String alarmType;
	private final AlarmActions action;
	private final String subject;
	private final String message;
	private final AlarmActionTypes.ActionTypes actionType;

	AlarmMessageTask(BeltarixAlarmsManager manager, String alarmType, AlarmActions action, String subject, String message,
			AlarmActionTypes.ActionTypes actionType) {
		this.manager = manager;
		this.alarmType = alarmType;
		this.action = action;
		this.subject = subject;
		this.message = message;
		this.actionType = actionType;
	}

	@Override
	public void run() {
		BeltarixAlarmsManager.logger.debug("Sending " + actionType + " for " + alarmType + " alarm to " + action.getRecipient());
		// The last argument is true only for TEXT_MESSAGE; every other action type passes false.
		BeltarixAlarmsManager.sendMail(manager, action.getRecipient(), subject, message,
				actionType == AlarmActionTypes.ActionTypes.TEXT_MESSAGE);
	}
}
