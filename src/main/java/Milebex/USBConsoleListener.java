/*
 * Forwards every action event, unchanged, to the frame's jMenuDevToolsUSBConsoleActionPerformed
 * method; the listener keeps no state besides the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class USBConsoleListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  USBConsoleListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuDevToolsUSBConsoleActionPerformed(event);
  }
}
