/*
 * Forwards every action event, unchanged, to the frame's jMenuFileOpenActionPerformed method, so
 * the frame does all the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileOpenListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  FileOpenListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFileOpenActionPerformed(event);
  }
}
