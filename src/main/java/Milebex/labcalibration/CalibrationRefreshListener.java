package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's useElevationCheckActionPerformed handler.
 */
final class CalibrationRefreshListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationRefreshListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.useElevationCheckActionPerformed(dialog, e);
    }
}
