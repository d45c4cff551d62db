/*
 * Keeps the sensor dialog's tools panel in step with the tree selection by passing the selected
 * node's user object to updateToolsPanel.
 */
package Milebex;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class SelectSensorTreeSelectionListener implements TreeSelectionListener {

   private SelectSensorDialog dialog;

   SelectSensorTreeSelectionListener(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void valueChanged(final javax.swing.event.TreeSelectionEvent treeselectionevent) {
      DefaultMutableTreeNode defaultmutabletreenode;
      // A null node, as when the selection is cleared, leaves the tools panel as it was.
      if((defaultmutabletreenode = (DefaultMutableTreeNode) dialog.m_tree.getLastSelectedPathComponent()) != null) {
         dialog.updateToolsPanel(defaultmutabletreenode.getUserObject());
      }
   }
}
