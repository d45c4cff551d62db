package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards dump-to-file button clicks to the console; the event itself is not passed.
 */
final class DebugConsoleUpdateListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleUpdateListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.dumpToFile();
  }

} /* class DebugConsoleUpdateListener */
