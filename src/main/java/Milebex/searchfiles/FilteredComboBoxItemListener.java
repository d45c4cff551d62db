/*
 * An item listener for FilteredComboBox that does not keep its constructor argument and prints a
 * fixed line to standard output on every item state change.
 */
package Milebex.searchfiles;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FilteredComboBoxItemListener implements ItemListener{
    FilteredComboBoxItemListener(FilteredComboBox filteredComboBox) {
    }
    @Override
    public final void itemStateChanged(ItemEvent e){
        System.out.println("Item Listener in FilteredComboBox class -- Add your code here");
    }
    
}
