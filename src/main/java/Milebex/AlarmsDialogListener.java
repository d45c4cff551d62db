package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the action event to AlarmsDialog through its generated static accessor.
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
    AlarmsDialog.access$100(this.dialog, event);
  }
}
