package Milebex.utilities;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * Combo box renderer that draws the item "SEPARATOR" as a horizontal line between groups of
 * entries.
 */
public class SeparatorComboBoxRenderer extends DefaultListCellRenderer {

    public static final String SEPARATOR = "SEPARATOR";

    /**
     * One separator instance serves every separator row; selection and focus colours are never
     * applied to it.
     */
    private final JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (SEPARATOR.equals(value)) {
            return separator;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
