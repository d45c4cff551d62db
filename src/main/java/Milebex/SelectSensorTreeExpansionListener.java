/*
 * Controls collapsing in the sensor tree: expansion is never blocked, while a collapse is refused
 * with an ExpandVetoException when the root is the selected node.
 */
package Milebex;

import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

final class SelectSensorTreeExpansionListener implements TreeWillExpandListener {

   private SelectSensorDialog dialog;

   SelectSensorTreeExpansionListener(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void treeWillExpand(final javax.swing.event.TreeExpansionEvent treeexpansionevent) {
   }

   @Override
   public final void treeWillCollapse(final javax.swing.event.TreeExpansionEvent treeexpansionevent) throws ExpandVetoException {
      // The check uses the current selection, not the node being collapsed, so collapsing any
      // branch is vetoed while the root is selected; with no selection, collapse goes ahead.
      DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) dialog.m_tree.getLastSelectedPathComponent();
      // Collapsing is vetoed while the root node is selected
      if(defaultmutabletreenode != null && defaultmutabletreenode.isRoot()) {
         throw new ExpandVetoException(treeexpansionevent);
      } else {
         return;
      }
   }
}
