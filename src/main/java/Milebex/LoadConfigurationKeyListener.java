package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class LoadConfigurationKeyListener
    implements KeyListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationKeyListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void keyPressed(KeyEvent e) {
    // Enter reloads the configurations from the typed location; on key press rather than
    // release, so it acts once per press.
    if (e.getKeyChar() == '\n') {
      LoadConfigurationDialog.refreshFromLocationField(dialog);
    }
  }

  public final void keyTyped(KeyEvent e) {
    // Unused
  }

  public final void keyReleased(KeyEvent e) {
    // Unused
  }

} /* class LoadConfigurationKeyListener */
