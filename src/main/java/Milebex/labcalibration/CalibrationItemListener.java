package Milebex.labcalibration;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes the event on to the dialog's elevationUnitsComboItemStateChanged handler.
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
        LabCalibrationDialog.elevationUnitsComboItemStateChanged(dialog, e);
    }
}
