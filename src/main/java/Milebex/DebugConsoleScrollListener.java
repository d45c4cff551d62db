package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards USB traffic checkbox toggles to the console; the event itself is not passed.
 */
final class DebugConsoleScrollListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleScrollListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.updateUsbLogging();
  }

} /* class DebugConsoleScrollListener */
