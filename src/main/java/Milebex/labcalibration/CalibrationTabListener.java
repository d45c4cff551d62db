package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes tab-related action events on to the dialog's handler.
 */
final class CalibrationTabListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationTabListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD  */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$300(dialog, e);
    }
}
