/*
 * Makes sure a date picker holds a date after it fires an action: an empty picker is filled with
 * the current time, while a chosen date is left as is.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;

final class DefaultDateListener implements ActionListener {
    
    /** Creates a new instance of DefaultDateListener */
    
    DefaultDateListener(LaunchPanelDeployment deployment) {
    }
    
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        JXDatePicker picker = (JXDatePicker)actionEvent.getSource();
        Date date = picker.getDate();
        if (date == null) {
            date = new Date(System.currentTimeMillis());
            picker.setDate(date);
        }
    }
    
}
