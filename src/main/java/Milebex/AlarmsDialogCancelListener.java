package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Cancel button event to the alarms dialog.
 */
final class AlarmsDialogCancelListener
  implements ActionListener
{
  private AlarmsDialog dialog;
  
  AlarmsDialogCancelListener(AlarmsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Only forwards the event; what Cancel undoes or closes is decided by the alarms dialog.
    this.dialog.cancelButtonActionPerformed(event);
  }
}
