/*
 * Runs as a deferred task that selects the whole label field text of the focus listener's panel,
 * but only when that text matches the bundle's placeholder, ignoring case.
 */
package Milebex.launch;

final class LabelSelectAllTask implements Runnable {

    private SensorPanelLabelFocusGainedListener focusGainedListener;

    LabelSelectAllTask(SensorPanelLabelFocusGainedListener focusGainedListener) {
        this.focusGainedListener = focusGainedListener;
    }

    public final void run() {
        String labelDefaultText;
        // A label the user has already typed is left unselected, so the next keystroke does not
        // replace it.
        if ((labelDefaultText = focusGainedListener.panel.channelNameField.getText())
                .equalsIgnoreCase(focusGainedListener.panel.resourceBundle
                        .getString("enter.label.here"))) {
            focusGainedListener.panel.channelNameField.setSelectionStart(0);
            focusGainedListener.panel.channelNameField.setSelectionEnd(focusGainedListener.panel.channelNameField
                    .getText().length());
            focusGainedListener.panel.channelNameField.selectAll();
        }
    }
}
