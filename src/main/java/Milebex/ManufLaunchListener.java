/*
 * Copies enableManufacturerLaunchCheckBox's selection into the frame's m_bManufLaunch flag on
 * every action; the box's state at that moment is the only input.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManufLaunchListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  ManufLaunchListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.m_bManufLaunch = this.frame.enableManufacturerLaunchCheckBox.isSelected();
  }
}
