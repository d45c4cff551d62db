/*
 * Recomputes the left value when the end anchor is checked, the durations when neither anchor is,
 * and nothing when only the start anchor is.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LeftValueChangeListener
  implements ChangeListener
{
  private AxisFormatDialog dialog;
  
  LeftValueChangeListener(AxisFormatDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void stateChanged(ChangeEvent event)
  {
    if (this.dialog.anchorEndCheckBox.isSelected())
    {
      this.dialog.setLeftValue();
    }
    else if (!this.dialog.anchorStartCheckBox.isSelected())
    {
      this.dialog.setDurationValues();
    }
  }
}
