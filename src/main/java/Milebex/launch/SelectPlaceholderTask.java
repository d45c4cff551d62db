/*
 * Selects all text in the panel's label field when it still equals the localized placeholder, so
 * the user's first keystroke replaces it; real labels are left unselected.
 */
package Milebex.launch;

final class SelectPlaceholderTask implements Runnable {

    SelectPlaceholderTask(SensorFocusListener listener) {
	this.listener = listener;
    }

    @Override
    public final void run() {
	String contents = listener.panel.labelField.getText();
	if (contents.equalsIgnoreCase(SensorSettingsPanel.launchBundle.getString("enter.label.here"))) {
	    listener.panel.labelField.setSelectionStart(0);
	    listener.panel.labelField.setSelectionEnd(listener.panel.labelField.getText().length());
	    listener.panel.labelField.selectAll();
	}
    }

    private SensorFocusListener listener;
}
