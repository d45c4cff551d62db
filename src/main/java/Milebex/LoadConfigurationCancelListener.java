/*
 * Forwards each action event unchanged to jButtonCancelActionPerformed on the load configuration
 * dialog it was created with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigurationCancelListener
    implements ActionListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationCancelListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonCancelActionPerformed(e);
  }

} /* class LoadConfigurationCancelListener */
