package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards show-header button clicks to the console; the event itself is not passed.
 */
final class DebugConsoleResetListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleResetListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.showHeader();
  }

} /* class DebugConsoleResetListener */
