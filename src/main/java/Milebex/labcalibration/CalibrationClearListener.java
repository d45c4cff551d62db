package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes clear button events on to the dialog's clear handler.
 */
final class CalibrationClearListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationClearListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$1000(dialog, e);
    }
}
