/*
 * Passes every item-state change, unchanged, to the pie chart dialog's series combo box handler,
 * which gets the selected or deselected state with it.
 */
package Milebex.piecharts;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PieChartItemListener implements ItemListener {

    PieChartItemListener(PieChartDialog dialog) {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent e) {
        dialog.seriesComboBoxItemStateChanged(e);
    }

    //  Data members  ----------------------------------------------------------
    private PieChartDialog dialog;
    
}
