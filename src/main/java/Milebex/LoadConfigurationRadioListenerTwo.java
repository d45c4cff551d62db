/*
 * Works the same way as LoadConfigurationRadioListener: it calls the dialog's updateOnRadioChange
 * on any action and ignores the event object.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigurationRadioListenerTwo
    implements ActionListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationRadioListenerTwo(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.updateOnRadioChange();
  }

} /* class LoadConfigurationRadioListenerTwo */
