/*
 * Opens the axis format dialog's color chooser on any action event; the event object itself is
 * never read.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AxisFormatColorListener
    implements ActionListener {

  private AxisFormatDialog dialog;

  AxisFormatColorListener(AxisFormatDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.showColorChooser();
  }

} /* class AxisFormatColorListener */
