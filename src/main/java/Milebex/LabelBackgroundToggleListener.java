/*
 * Switches the label box preview on or off and enables the background colour button only while the
 * box is drawn.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.LineBorder;

final
class LabelBackgroundToggleListener implements ActionListener
{
    private LabelFormatDialog dialog;
    
    LabelBackgroundToggleListener(final LabelFormatDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        if (this.dialog.drawLabelBox.isSelected()) {
            // Switching on restores the colour saved in backgroundColor, with the slider's
            // currentAlpha and a darker 2-pixel border.
            final Color darker = this.dialog.backgroundColor.darker();
            this.dialog.backgroundPreviewPanel.setBorder(new LineBorder(new Color(darker.getRed(), darker.getGreen(), darker.getBlue(), this.dialog.currentAlpha), 2));
            this.dialog.backgroundPreviewPanel.setBackground(new Color(this.dialog.backgroundColor.getRed(), this.dialog.backgroundColor.getGreen(), this.dialog.backgroundColor.getBlue(), this.dialog.currentAlpha));
        }
        else {
            // The panel colour is saved before it is cleared to transparent, so switching the box
            // back on brings the same colour back.
            this.dialog.backgroundColor = this.dialog.backgroundPreviewPanel.getBackground();
            this.dialog.backgroundPreviewPanel.setBorder(null);
            this.dialog.backgroundPreviewPanel.setBackground(new Color(0, 0, 0, 0));
        }
        this.dialog.backgroundColorButton.setEnabled(this.dialog.drawLabelBox.isSelected());
        this.dialog.repaint();
    }
}
