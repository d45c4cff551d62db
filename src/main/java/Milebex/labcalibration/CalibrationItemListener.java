package Milebex.labcalibration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes calibration item state changes on to the dialog's handler.
 */
final class CalibrationItemListener
    implements ItemListener
{
    private LabCalibrationDialog dialog;

    CalibrationItemListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void itemStateChanged(ItemEvent e)
    {
        LabCalibrationDialog.access$800(dialog, e);
    }
}
