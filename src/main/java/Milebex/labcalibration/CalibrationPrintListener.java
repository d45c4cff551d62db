/*
 * Keeps the dialog given at construction. On each action event it calls the static
 * helpButtonActionPerformed with that dialog, so the handler acts on that dialog's state.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's helpButtonActionPerformed handler.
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
        LabCalibrationDialog.helpButtonActionPerformed(dialog, e);
    }
}
