/*
 * Forwards each action event unchanged to jButtonCloseActionPerformed on the debug console
 * supplied at construction, keeping no other state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugConsoleCloseListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleCloseListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.jButtonCloseActionPerformed(e);
  }

} /* class DebugConsoleCloseListener */
