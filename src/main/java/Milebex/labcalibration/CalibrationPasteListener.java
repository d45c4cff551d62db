package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes paste button events on to the dialog's paste handler.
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
        LabCalibrationDialog.access$1200(dialog, e);
    }
}
