/*
 * Keeps the series-attachment controls in step with the attach-to-series checkbox: on each action
 * the include-data box, series list and four corner buttons are enabled exactly when the box is
 * selected.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LabelFormatEnableListener implements ActionListener
{
    private LabelFormatDialog dialog;
    
    LabelFormatEnableListener(final LabelFormatDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        // Each control reads the checkbox again, so all six end with the same enabled state.
        this.dialog.includeDataBox.setEnabled(this.dialog.attachToSeriesBox.isSelected());
        this.dialog.seriesComboBox.setEnabled(this.dialog.attachToSeriesBox.isSelected());
        this.dialog.northEastButton.setEnabled(this.dialog.attachToSeriesBox.isSelected());
        this.dialog.northWestButton.setEnabled(this.dialog.attachToSeriesBox.isSelected());
        this.dialog.southWestButton.setEnabled(this.dialog.attachToSeriesBox.isSelected());
        this.dialog.southEastButton.setEnabled(this.dialog.attachToSeriesBox.isSelected());
    }
}
