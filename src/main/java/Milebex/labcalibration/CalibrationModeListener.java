package Milebex.labcalibration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes calibration mode changes on to the dialog's mode handler.
 */
final class CalibrationModeListener
    implements ItemListener
{
    private LabCalibrationDialog dialog;

    CalibrationModeListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void itemStateChanged(ItemEvent e)
    {
        LabCalibrationDialog.access$600(dialog, e);
    }
}
