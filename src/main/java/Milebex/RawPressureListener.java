/*
 * Copies checkBoxItemB's selection into the static ENABLE_RAW_PRESSURE flag, then clears the
 * frame's m_OLogger, leaving no logger selected after the change.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RawPressureListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  RawPressureListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    MilebexFrame.ENABLE_RAW_PRESSURE = this.frame.checkBoxItemB.isSelected();
    this.frame.m_OLogger = null;
  }
}
