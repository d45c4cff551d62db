package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes print button events on to the dialog's print handler.
 */
final class CalibrationPrintListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationPrintListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$1300(dialog, e);
    }
}
