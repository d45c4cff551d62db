/*
 * Adapts action events for the alarms dialog by passing each one, unchanged, to
 * setClearAlarmButtonActionPerformed on the dialog supplied at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsDialogSetClearAlarmListener
    implements ActionListener {

  private AlarmsDialog dialog;
  AlarmsDialogSetClearAlarmListener(AlarmsDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.setClearAlarmButtonActionPerformed(e);
  }

} /* class AlarmsDialogSetClearAlarmListener */
