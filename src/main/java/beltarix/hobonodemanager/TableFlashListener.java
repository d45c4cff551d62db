/*
 * Drives one row flash in a table from timer ticks. Each tick advances the shared TableFlasher
 * step and fades the selection background in, then out. At the final step it clears the selection,
 * disables row selection and stops the timer.
 */
package beltarix.hobonodemanager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class TableFlashListener implements ActionListener {

    private JTable table;
    private BeltarixManagerDialog.TableFlasher flasher;

    TableFlashListener(BeltarixManagerDialog.TableFlasher flasherIn, BeltarixManagerDialog owner,
                       JTable tableIn) {
        flasher = flasherIn;
        table = tableIn;

    }

    public final void actionPerformed(ActionEvent e) {
        // Checked before anything changes, so totalSteps ticks repaint the colour and the next
        // tick ends the flash.
        if (flasher.currentStep == flasher.totalSteps) {
            table.clearSelection();
            table.setRowSelectionAllowed(false);
            table.repaint();
            flasher.timer.stop();

            return;
        }
        if (flasher.currentStep == 0) {
            System.out.println("Changing selection");
            table.changeSelection(flasher.row, 2, false, false);
        }
        // fade in during the first half of the steps, fade out during the second half
        if (flasher.currentStep < flasher.totalSteps / 2) {
            flasher.alpha += flasher.alphaStep;
            if (flasher.currentStep + 1 >= flasher.totalSteps / 2) {
                flasher.alpha = 255;
            }
        } else {
            flasher.alpha -= flasher.alphaStep;
        }
        if (flasher.alpha > 255)
            flasher.alpha = 255;
        if (flasher.alpha < 0)
            flasher.alpha = 0;
        table.setSelectionBackground(new Color(flasher.flashColor.getRed(), flasher.flashColor.getGreen(), flasher.flashColor.getBlue(), flasher.alpha));

        flasher.currentStep = flasher.currentStep + 1;
    }

}
