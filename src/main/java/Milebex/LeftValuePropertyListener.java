/*
 * Applies the same rule on property changes: left value when the end anchor is checked, durations
 * when neither anchor is, and nothing when only the start anchor is.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LeftValuePropertyListener
  implements PropertyChangeListener
{
  private AxisFormatDialog dialog;
  
  LeftValuePropertyListener(AxisFormatDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent event)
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
