package Milebex.alarms;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows each alarm channel of the list with an icon telling whether it has an alarm enabled. For
 * the selected channel the high and low check boxes being edited decide, for the others the
 * channel's own settings.
 */
public class AlarmsListCellRenderer extends DefaultListCellRenderer {

    private final JCheckBox highCheckBox;
    private final JCheckBox lowCheckBox;
    private final ImageIcon enabledIcon;
    private final ImageIcon disabledIcon;

    public AlarmsListCellRenderer(JCheckBox highCheckBox, JCheckBox lowCheckBox, ImageIcon enabledIcon, ImageIcon disabledIcon) {
        this.highCheckBox = highCheckBox;
        this.lowCheckBox = lowCheckBox;
        this.enabledIcon = enabledIcon;
        this.disabledIcon = disabledIcon;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // DefaultListCellRenderer returns itself, a JLabel, for every row, so the icon must be set
        // on each call.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        boolean enabled;
        // The selected row shows the check boxes being edited, so its icon follows edits before
        // the sensor is changed.
        if (isSelected) {
            enabled = highCheckBox.isSelected() || lowCheckBox.isSelected();
        } else {
            // Every list value must be an AlarmSensorListItem, or this cast fails for unselected
            // rows.
            AlarmSensorListItem item = (AlarmSensorListItem) value;
            enabled = item.getSensor().isHighAlarmEnabled() || item.getSensor().isLowAlarmEnabled();
        }
        label.setIcon(enabled ? enabledIcon : disabledIcon);
        return label;
    }
}
