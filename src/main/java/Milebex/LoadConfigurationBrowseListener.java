/*
 * Forwards each action event unchanged to jButtonBrowseActionPerformed on the load configuration
 * dialog it was created with.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigurationBrowseListener
    implements ActionListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationBrowseListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonBrowseActionPerformed(e);
  }

} /* class LoadConfigurationBrowseListener */
