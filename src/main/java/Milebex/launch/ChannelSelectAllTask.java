/*
 * Runs on the event thread after the label field of an ExternalSensorPanel gains focus. It selects
 * the whole text only while the text still equals the localized placeholder, compared ignoring
 * case.
 */
package Milebex.launch;

final class ChannelSelectAllTask implements Runnable {
    private final ChannelFocusAdapter focusAdapter;

    ChannelSelectAllTask(ChannelFocusAdapter adapter) {
        this.focusAdapter = adapter;
    }

    @Override
    public final void run() {
        String oldText = this.focusAdapter.panel.channelLabelField.getText();
        // select the placeholder text so typing replaces it
        if (oldText.equalsIgnoreCase(SensorSettingsPanel.launchBundle.getString("enter.label.here"))) {
            this.focusAdapter.panel.channelLabelField.setSelectionStart(0);
            this.focusAdapter.panel.channelLabelField.setSelectionEnd(this.focusAdapter.panel.channelLabelField.getText().length());
            this.focusAdapter.panel.channelLabelField.selectAll();
        }
    }
}
