/*
 * Forwards every action event, unchanged, to the frame's jMenuFileSavePlotActionPerformed method;
 * the listener keeps no state besides the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePlotListener
  implements ActionListener
{
  private MilebexFrame frame;
  
  SavePlotListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFileSavePlotActionPerformed(event);
  }
}
