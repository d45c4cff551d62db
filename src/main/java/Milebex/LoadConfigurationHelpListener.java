/*
 * On any action, opens web help through MilebexFrame.showWebHelp, using the dialog's help web page
 * and its getCshIdentifier value; the event is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigurationHelpListener
    implements ActionListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationHelpListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    MilebexFrame.showWebHelp(dialog.getHelpWebPage(),
                        dialog.getCshIdentifier());
  }

} /* class LoadConfigurationHelpListener */
