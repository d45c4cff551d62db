/*
 * Runs later on the event thread after a label field gains focus, and selects all of its text when
 * it matches the "enter.label.here" placeholder, ignoring case, so typing replaces the
 * placeholder.
 */
package Milebex.launch;

final class EnterLabelSelectAllTask implements Runnable {

	private EnterLabelFocusListener focusListener;


	EnterLabelSelectAllTask(EnterLabelFocusListener focusListener) {
		this.focusListener = focusListener;
	}


	@Override
	public final void run() {
		String stringValue = focusListener.panel.channelLabelField.getText();

		if ( stringValue.equalsIgnoreCase( SensorSettingsPanel.launchBundle.getString("enter.label.here")) ) {
			focusListener.panel.channelLabelField.setSelectionStart(0);
			focusListener.panel.channelLabelField.setSelectionEnd( focusListener.panel.channelLabelField.getText().length() );
			focusListener.panel.channelLabelField.selectAll();
		}
	}
}
