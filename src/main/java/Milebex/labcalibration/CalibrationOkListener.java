package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes OK button events on to the dialog's OK handler.
 */
final class CalibrationOkListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationOkListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$000(dialog, e);
    }
}
