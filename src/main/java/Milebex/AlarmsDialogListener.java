package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the OK button event to the alarms dialog.
 */
final class AlarmsDialogListener
  implements ActionListener
{
  private AlarmsDialog dialog;
  
  AlarmsDialogListener(AlarmsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog.okButtonActionPerformed(event);
  }
}
