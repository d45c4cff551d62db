/*
 * Forwards each action event unchanged to jButtonLoadActionPerformed on the load configuration
 * dialog it was created with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigurationLoadListener
    implements ActionListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationLoadListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonLoadActionPerformed(e);
  }

} /* class LoadConfigurationLoadListener */
