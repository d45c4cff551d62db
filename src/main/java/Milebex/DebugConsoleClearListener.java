/*
 * Forwards each action event unchanged to jButtonClearActionPerformed on the debug console
 * supplied at construction, keeping no other state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugConsoleClearListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleClearListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent e) {
    console.jButtonClearActionPerformed(e);
  }

} /* class DebugConsoleClearListener */
