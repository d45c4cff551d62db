/*
 * Mirror of the left-value rule: recomputes the right value when the start anchor is checked, the
 * durations when neither anchor is, and nothing when only the end anchor is.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class RightValuePropertyListener
  implements PropertyChangeListener
{
  private AxisFormatDialog dialog;
  
  RightValuePropertyListener(AxisFormatDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent event)
  {
    if (this.dialog.anchorStartCheckBox.isSelected())
    {
      this.dialog.setRightValue();
    }
    else if (!this.dialog.anchorEndCheckBox.isSelected())
    {
      this.dialog.setDurationValues();
    }
  }
}
