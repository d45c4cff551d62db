package Milebex.labcalibration;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Calls the static baroFieldFocusGained with the stored dialog each time the watched component
 * gains focus. Focus-lost events use FocusAdapter's empty default.
 */
final class CalibrationFocusListener extends FocusAdapter
{
    private LabCalibrationDialog dialog;

    CalibrationFocusListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void focusGained(FocusEvent e)
    {
        LabCalibrationDialog.baroFieldFocusGained(dialog, e);
    }
}
