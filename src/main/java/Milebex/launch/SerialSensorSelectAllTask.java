package Milebex.launch;

/**
 * A basic Runnable task for selecting all text in the serial sensor panel's label field.
 */
final class SerialSensorSelectAllTask implements Runnable {

    private SerialSensorPanelFocusGainedListener focusGainedListener;

    SerialSensorSelectAllTask(SerialSensorPanelFocusGainedListener focusGainedListener) {
        this.focusGainedListener = focusGainedListener;
    }

    /**
     * Unlike the sensor panel, always selects the whole label, whatever text it holds.
     */
    public final void run() {
        focusGainedListener.panel.labelTextField.setSelectionStart(0);
        focusGainedListener.panel.labelTextField.setSelectionEnd(focusGainedListener.panel.labelTextField.getText().length());
        focusGainedListener.panel.labelTextField.selectAll();
    }
}
