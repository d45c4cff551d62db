/*
 * Renders tree nodes with the default text and selection styling but never shows a node icon.
 */
package Milebex.techsupport.headertagedit;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

// tree cell renderer that shows the node text without an icon
class TagEditBase$NoIconTreeCellRenderer extends DefaultTreeCellRenderer {
    /**
     * The TagEditBase argument is neither stored nor used.
     */
    TagEditBase$NoIconTreeCellRenderer(TagEditBase base) {

    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Must follow the super call, which assigns the leaf or folder icon this line then clears.
        this.setIcon(null);
        return this;
    }
}
