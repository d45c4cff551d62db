/*
 * Sets the frame's deviceLabel2 foreground to the colour given at construction whenever the
 * watched component is shown, and to black whenever it is hidden.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ForegroundVisibilityListener
  extends ComponentAdapter
{
  private MilebexFrame frame;
  /**
   * Colour applied on every show event; the hidden state always uses black rather than whatever
   * colour the label had before.
   */
  private Color color;
  
  ForegroundVisibilityListener(MilebexFrame frame, Color color)
  {
    this.frame = frame;
    this.color = color;
  }
  
  @Override
  public final void componentHidden(ComponentEvent event)
  {
    this.frame.deviceLabel2.setForeground(Color.black);
  }
  
  @Override
  public final void componentShown(ComponentEvent event)
  {
    this.frame.deviceLabel2.setForeground(this.color);
  }
}
