package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for the close of the calibration window and calls the event.
 */
final class CalibrationWindowCloseListener extends WindowAdapter {

    // Instance attributes
    private TagEditCalibration calibration; // calibration object

    /**
     * Default setting for the window close listener.
     */
    CalibrationWindowCloseListener(TagEditCalibration c) {
        super();
        // Held for the listener's lifetime; a null form would fail only when the window closes.
        this.calibration = c;
    } // CalibrationWindowCloseListener()

    /**
     * Fired when the window is closing; passes the event to the calibration form.
     * 
     * @param event the window event
     */
    @Override
    public final void windowClosing(WindowEvent event) {
        // Closing is handed to the form, so whether the window disposes or the app exits is
        // decided in windowClosing, not here.
        this.calibration.windowClosing(event);
    } // windowClosing()

} // CalibrationWindowCloseListener
