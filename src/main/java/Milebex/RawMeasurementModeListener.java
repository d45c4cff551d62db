/*
 * Copies checkBoxItemZ's selection into the static ENABLE_RAW_MEASUREMENT_MODE flag, then clears
 * the frame's m_OLogger, leaving no logger selected after the mode changes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RawMeasurementModeListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  RawMeasurementModeListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE = this.frame.checkBoxItemZ.isSelected();
    this.frame.m_OLogger = null;
  }
}
