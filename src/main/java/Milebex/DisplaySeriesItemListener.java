/*
 * Passes every item state change event unchanged to jCheckBoxActionPerformed on the display series
 * panel given at construction.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DisplaySeriesItemListener
    implements ItemListener {

  private DisplaySeriesPanel panel;

  DisplaySeriesItemListener(DisplaySeriesPanel panel) {
    this.panel = panel;
  }

  public final void itemStateChanged(ItemEvent e) {
    panel.jCheckBoxActionPerformed(e);
  }

} /* class DisplaySeriesItemListener */
