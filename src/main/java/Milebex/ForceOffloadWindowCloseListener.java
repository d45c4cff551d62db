/*
 * Extends WindowAdapter so only windowClosing is overridden; that event goes unchanged to the
 * dialog's thisWindowClosing, while other window events do nothing.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ForceOffloadWindowCloseListener
    extends WindowAdapter {

  private ForceOffloadProgressDialog dialog;

  ForceOffloadWindowCloseListener(ForceOffloadProgressDialog dialog) {
    this.dialog = dialog;
  }

  public final void windowClosing(WindowEvent e) {
    dialog.thisWindowClosing(e);
  }

} /* class ForceOffloadWindowCloseListener */
