package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// statsCheckBox listener

final class AxisOverallStateListener
    implements ChangeListener {

  private AxisFormatDialog dialog;

  AxisOverallStateListener(AxisFormatDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Fires on every change of the checkbox state, not just on toggling, so setOverallState may
   * repeat.
   */
  public final void stateChanged(ChangeEvent event) {
    // Show overall values only when overall statistics are in force
    dialog.setOverallState(dialog.statsCheckBox.isSelected());
  }

} /* class AxisOverallStateListener */
