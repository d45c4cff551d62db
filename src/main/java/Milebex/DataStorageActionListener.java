package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards help button clicks to the owning storage panel's handler, passing the event
 * unchanged.
 */
final class DataStorageActionListener
    implements ActionListener {

  private DataStoragePanel panel;

  DataStorageActionListener(DataStoragePanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.helpButtonActionPerformed(e);
  }

} /* class DataStorageActionListener */
