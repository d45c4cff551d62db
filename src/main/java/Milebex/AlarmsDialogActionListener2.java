package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsDialogActionListener2
    implements ActionListener {

  private AlarmsDialog dialog;
  AlarmsDialogActionListener2(AlarmsDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.setClearAlarmButtonActionPerformed(e);
  }

} /* class AlarmsDialogActionListener2 */
