package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's skipNavButtonActionPerformed handler.
 */
final class CalibrationPasteListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationPasteListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.skipNavButtonActionPerformed(dialog, e);
    }
}
