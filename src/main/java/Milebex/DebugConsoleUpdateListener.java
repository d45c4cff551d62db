package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards automatic-update checkbox toggles to the console; the event itself is not passed.
 */
final class DebugConsoleUpdateListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleUpdateListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.jCheckBoxAutomaticActionPerformed();
  }

} /* class DebugConsoleUpdateListener */
