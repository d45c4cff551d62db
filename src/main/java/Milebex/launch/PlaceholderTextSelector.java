/*
 * Runnable built around a static sensor panel focus-gained listener. It selects the whole label
 * field text while that text still equals the localized "enter.label.here" placeholder, so the
 * next keystroke replaces it.
 */
package Milebex.launch;

final class PlaceholderTextSelector implements Runnable
{
    private StaticSensorPanelFocusGainedListener owner;
    
    PlaceholderTextSelector(final StaticSensorPanelFocusGainedListener focusGainedListener) {
        super();
        this.owner = focusGainedListener;
    }
    
    @Override
    public final void run() {
        final String text;
        // The comparison ignores case, and any other text is left with its selection untouched.
        if ((text = this.owner.panel.labelField.getText()).equalsIgnoreCase(SensorSettingsPanel.launchBundle.getString("enter.label.here"))) {
            this.owner.panel.labelField.setSelectionStart(0);
            this.owner.panel.labelField.setSelectionEnd(this.owner.panel.labelField.getText().length());
            this.owner.panel.labelField.selectAll();
        }
    }
}
