/*
 * An action listener for FilteredComboBox that does not keep its constructor argument and prints a
 * fixed line to standard output whenever an action event arrives.
 */
package Milebex.searchfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilteredComboBoxActionListener implements ActionListener {
    FilteredComboBoxActionListener(FilteredComboBox filteredComboBox){
    }
    @Override
    public final void actionPerformed(ActionEvent e){
        System.out.println("Action Listener in FilteredComboBox class -- Add your code here");
    }
    
}
