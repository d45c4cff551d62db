/*
 * Any action event triggers the dialog's updateOnRadioChange; the event is not read, so every
 * source it is attached to gets the same refresh.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadConfigurationRadioListener
    implements ActionListener {

  private LoadConfigurationDialog dialog;

  LoadConfigurationRadioListener(LoadConfigurationDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.updateOnRadioChange();
  }

} /* class LoadConfigurationRadioListener */
