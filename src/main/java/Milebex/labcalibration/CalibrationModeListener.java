package Milebex.labcalibration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes the event on to the dialog's baroUnitsComboItemStateChanged handler.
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
        LabCalibrationDialog.baroUnitsComboItemStateChanged(dialog, e);
    }
}
