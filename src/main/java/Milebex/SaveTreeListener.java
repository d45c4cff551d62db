package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the shown header tree to a text file.
 */
final class SaveTreeListener implements ActionListener {

  private ShowHeaderDialog dialog;

  SaveTreeListener(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * The event is ignored; the dialog saves whatever tree it currently shows.
   */
  public final void actionPerformed(ActionEvent ae) {
    dialog.saveTreeToText();
  }
}
