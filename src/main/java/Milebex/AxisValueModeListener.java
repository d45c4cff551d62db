package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class tracks state changes between the various stat values so that event values
 * propagate automatically throughout the dialog.
 *
 */
// Set up listener to update text fields when one of the value mode boxes is selected
// or deselected.

final class AxisValueModeListener
    implements ChangeListener {

  private AxisFormatDialog dialog;

  AxisValueModeListener(AxisFormatDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Setup values for the three components of the dialog based on the best value to
   * display.
   *
   * @param changeEvent ChangeEvent
   */
  public final void stateChanged(ChangeEvent changeEvent) {
    // If the user selects the start date box get the current value
    if (dialog.anchorStartCheckBox.isSelected()) {
      dialog.setRightValue();
    }
    else if (!dialog.anchorEndCheckBox.isSelected()) {
      dialog.setDurationValues();
    }
  }

} /* class AxisValueModeListener */
