package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes refresh button events on to the dialog's refresh handler.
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
        LabCalibrationDialog.access$700(dialog, e);
    }
}
