package Milebex.techsupport.headertagedit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for mouse clicks on the calibration form.
 */
final class CalibrationMouseClickListener extends MouseAdapter {

    // Instance attributes
    private TagEditCalibration calibration; // calibration object

    /**
     * Default setting for the mouse click listener
     */
    CalibrationMouseClickListener(TagEditCalibration c) {
        super();
        // A null form would fail only on the first click, not here.
        this.calibration = c;
    } // CalibrationMouseClickListener()

    /**
     * Fired when the mouse is clicked.
     * 
     * @param event the mouse event
     */
    @Override
    public final void mouseClicked(MouseEvent event) {
        // Every click is handed to the form, which decides in mousePressed what the click means and which button
        // fired it.
        this.calibration.mousePressed(event);
    } // mouseClicked()

} // CalibrationMouseClickListener
