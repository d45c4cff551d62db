/*
 * Copies checkBoxItemA's selection into the static ENABLE_ASCII_MODE flag, then clears the frame's
 * m_OLogger, leaving no logger selected after the mode changes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AsciiModeListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  AsciiModeListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    MilebexFrame.ENABLE_ASCII_MODE = this.frame.checkBoxItemA.isSelected();
    this.frame.m_OLogger = null;
  }
}
