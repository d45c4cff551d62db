package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards debug-on-startup checkbox toggles to the console; the event itself is not passed.
 */
final class DebugConsoleFilterListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleFilterListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.saveDebugOnStartup();
  }

} /* class DebugConsoleFilterListener */
