/*
 * On any action, reads the console combo box's selected index and passes it with the console's
 * onsetSystem to the static DebugConsole.setLoggingLevel; the event is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugConsoleLoggingLevelListener
    implements ActionListener {

  private DebugConsole console;

  DebugConsoleLoggingLevelListener(DebugConsole console) {
    this.console = console;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    DebugConsole.setLoggingLevel(console.levelComboBox.getSelectedIndex(), console.onsetSystem);
  }

} /* class DebugConsoleLoggingLevelListener */
