package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the typed command over the TCP connection of the command console.
 */
final class SendListener implements ActionListener {

  private TCPCommandConsole dialog;

  SendListener(TCPCommandConsole dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    // The event is not passed on; the handler takes no arguments.
    dialog.jButtonSendActionPerformed();
  }
}
