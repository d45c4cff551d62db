package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes cancel button events on to the dialog's cancel handler.
 */
final class CalibrationCancelListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationCancelListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$100(dialog, e);
    }
}
