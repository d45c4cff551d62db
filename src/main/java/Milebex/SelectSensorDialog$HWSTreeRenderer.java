package Milebex;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class SelectSensorDialog$HWSTreeRenderer
  extends DefaultTreeCellRenderer
{
  private Icon m_icon;
  
  /**
   * The dialog argument is accepted but not kept.
   */
  public SelectSensorDialog$HWSTreeRenderer(SelectSensorDialog dialog, Icon icon)
  {
    this.m_icon = icon;
  }
  
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
    // Only leaves below the root get the channel icon, so a sensor with no channels also shows it.
    // Folders and the root show no icon.
    if ((node.isLeaf()) && (!node.isRoot())) {
      setIcon(this.m_icon);
    } else {
      setIcon(null);
    }
    return this;
  }
}
