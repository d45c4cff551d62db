package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the TCP connection of the command console.
 */
final class OpenListener implements ActionListener {

  private TCPCommandConsole dialog;

  OpenListener(TCPCommandConsole dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    // The event is passed on; the dialog opens the connection.
    dialog.jButtonOpenActionPerformed(ae);
  }
}
