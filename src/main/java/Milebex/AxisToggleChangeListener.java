/*
 * Recomputes the dialog's left value when the end anchor is checked, else its right value when the
 * start anchor is; end wins if both are checked, and neither does nothing.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisToggleChangeListener
  implements ChangeListener
{
  private AxisFormatDialog dialog;
  
  AxisToggleChangeListener(AxisFormatDialog dialog)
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
    else if (this.dialog.anchorStartCheckBox.isSelected())
    {
      this.dialog.setRightValue();
    }
  }
}
