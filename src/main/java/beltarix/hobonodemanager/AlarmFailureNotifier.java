/*
 * Runnable that shows a modal warning when sending an alarm by email or text message fails. It
 * fills a bundle template with the channel label, the HTML-escaped exception message and the
 * product name, then resets the manager's mail-error state.
 */
package beltarix.hobonodemanager;

import Milebex.view.Brand;

import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class AlarmFailureNotifier implements Runnable {
	private boolean sentByEmail;
	private JFrame frame;
	private Exception exception;
	private BeltarixAlarmsManager manager;
	
	AlarmFailureNotifier(
		final BeltarixAlarmsManager pointer,
		final boolean isEmail,
		final JFrame jframe,
		final Exception ex) {
		this.manager = pointer;
		this.sentByEmail = isEmail;
		this.frame = jframe;
		this.exception = ex;	
	}
		
	@Override
	public final void run() {
		final String alarmTypeString = sentByEmail ? 
				BeltarixAlarmsManager.hobonodedialogBundle.getString("email") :
					BeltarixAlarmsManager.hobonodedialogBundle.getString("text_message");
		
		// The dialog is modal, so run() waits here until OK is pressed and only then calls the
		// reset below with false.
		JOptionPane.showOptionDialog(frame, 
				MessageFormat.format(
						BeltarixAlarmsManager.hobonodedialogBundle.getString("alarm.message.failed"), 
						alarmTypeString,
						BeltarixUtilities.escapeHTML(exception.getMessage()),
						Brand.PRODUCT_NAME), 
				BeltarixAlarmsManager.hobonodedialogBundle.getString("beltarix.alarms.error"),
				JOptionPane.OK_OPTION,
				JOptionPane.WARNING_MESSAGE, 
				null,
				new String[] {"OK"},
				"OK");

		BeltarixAlarmsManager.resetMailErrorShown(this.manager, false);
	}
}
