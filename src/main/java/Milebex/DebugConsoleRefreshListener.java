/*
 * Any action event makes the debug console call addTimeStamp; the event object is not read, so
 * every source acts alike.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugConsoleRefreshListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleRefreshListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.addTimeStamp();
  }

} /* class DebugConsoleRefreshListener */
