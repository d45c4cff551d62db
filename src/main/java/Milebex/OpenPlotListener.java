/*
 * Forwards every action event, unchanged, to the frame's jMenuFileOpenPlotActionPerformed method;
 * the listener keeps no state besides the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenPlotListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  OpenPlotListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFileOpenPlotActionPerformed(event);
  }
}
