/*
 * Draws each row of the merge dialog's processor list as a label. The row's value supplies the
 * text, and the processor at the same position in the dialog's processors2 list supplies the icon.
 * The same label object is set up again and returned for every row, so each call must reset the
 * text, colours, icon, font and opacity.
 */
package Milebex;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class OMergeDialog$OPListCellRenderer extends JLabel implements ListCellRenderer {
    private OMergeDialog dialog;

    public OMergeDialog$OPListCellRenderer(OMergeDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The processor is looked up by row index, not taken from value, so processors2 must hold
        // the list's entries in the same order and the index must be valid for it.
        OProcessor op = (OProcessor)dialog.processors2.get(index);
        String labelText = value.toString();
        setHorizontalTextPosition(SwingConstants.TRAILING);
        setText(labelText);

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // Each icon is rescaled to 20x20 on every paint, so rows keep an even height whatever the
        // source image size. A processor without an icon is shown without one.
        if (op.getIcon() == null) {
            setIcon( null );
        } else {
            Image img = op.getIcon().getImage() ;
            Image newimg = img.getScaledInstance( 20, 20,  java.awt.Image.SCALE_SMOOTH ) ;
            setIcon( new ImageIcon(newimg) );
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // A JLabel is transparent by default; without this the backgrounds chosen above would not
        // be painted.
        setOpaque(true);

        return this;
    }
}
