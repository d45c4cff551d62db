/*
 * Swing action that flips the frame's developer-tools menu between enabled-and-visible and
 * hidden-and-disabled, and passes the new enabled state to each of its items. It then sets four
 * fixed menu items the same way whichever direction the toggle went.
 */
package Milebex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public class MilebexFrame$DevToolsMenuButtonClicked
  extends AbstractAction
{
  private MilebexFrame frame;
  
  public MilebexFrame$DevToolsMenuButtonClicked(MilebexFrame frame, JButton toggle)
  {
    this.frame = frame;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // Enabled and visible are flipped separately, so the two states stay in step only if they
    // started in step.
    this.frame.jMenuDevTools.setEnabled(!this.frame.jMenuDevTools.isEnabled());
    this.frame.jMenuDevTools.setVisible(!this.frame.jMenuDevTools.isVisible());
    int i = 0;
    int count = this.frame.jMenuDevTools.getMenuComponentCount();
    JMenuItem check;
    for (; i < count; i++)
    {
      // JMenu.getItem returns null for entries that are not menu items, such as separators. The
      // NullPointerException catch below skips them.
      check = this.frame.jMenuDevTools.getItem(i);
      try
      {
        check.setEnabled(this.frame.jMenuDevTools.isEnabled());
      }
      catch (NullPointerException e) {}
    }
    this.frame.minimizeMenuItem.setEnabled(true);
    this.frame.sendDefaultsToEepromMenuItem.setEnabled(false);
    this.frame.fitMenuItem.setEnabled(false);
    this.frame.detachMenuItem.setEnabled(false);
  }
}
