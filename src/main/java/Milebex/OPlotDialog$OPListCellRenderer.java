/*
 * Draws each row of the processor list as a label with the row's text and, when the processor at
 * the same index in the dialog's processors list has an icon, that icon scaled to 20 by 20 pixels.
 * The row index picks the processor, so the list model and the processors list must stay in the
 * same order; selection colours, enabled state and font come from the list.
 */
package Milebex;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class OPlotDialog$OPListCellRenderer extends JLabel implements ListCellRenderer {

    private OPlotDialog dialog;

    public OPlotDialog$OPListCellRenderer(OPlotDialog o) {
        super();
        this.dialog = o;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {

        OProcessor objProcBean = (OProcessor) dialog.processors.get(index);

        String name = value.toString();
        this.setHorizontalTextPosition(11);

        this.setText(name);

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // A processor without an icon makes getIcon() return null, and it is then shown without one.
        if (objProcBean.getIcon() == null) {
            this.setIcon(null);
        } else {
            Image image = objProcBean.getIcon().getImage();
            Image retimage = image.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
            this.setIcon(new ImageIcon(retimage));
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // Opaque must be on for the background colours set above to be painted.
        setOpaque(true);
        return this;
    }
}
