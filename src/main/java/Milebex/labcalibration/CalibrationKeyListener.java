package Milebex.labcalibration;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends each key-typed event to the static baroFieldKeyTyped with the stored dialog. Key-pressed
 * and key-released events use KeyAdapter's empty defaults.
 */
final class CalibrationKeyListener
    extends KeyAdapter
{
    private LabCalibrationDialog dialog;

    CalibrationKeyListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void keyTyped(KeyEvent e)
    {
        LabCalibrationDialog.baroFieldKeyTyped(dialog, e);
    }
}
