/*
 * Applies the transparency slider to the label preview: the new alpha replaces the alpha of the
 * sample text colour, and of the box fill and border while the box option is on.
 */
package Milebex;

import java.awt.Color;

import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final
class LabelAlphaChangeListener implements ChangeListener
{
    private LabelFormatDialog dialog;
    
    LabelAlphaChangeListener(final LabelFormatDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent changeEvent) {
        // currentAlpha is kept on the dialog so the background toggle listener reuses it when the
        // box is switched back on.
        this.dialog.currentAlpha = this.dialog.percToAlpha(this.dialog.transparencySlider.getValue());
        final Color foreground = this.dialog.sampleLabel.getForeground();
        this.dialog.sampleLabel.setForeground(new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), this.dialog.currentAlpha));
        if (this.dialog.drawLabelBox.isSelected()) {
            final Color background = this.dialog.backgroundPreviewPanel.getBackground();
            final Color darker = background.darker();
            // The border is the fill made darker, each channel times 0.7, so a (200, 100, 50) fill
            // gets a (140, 70, 35) border, both carrying the new alpha.
            this.dialog.backgroundPreviewPanel.setBorder(new LineBorder(new Color(darker.getRed(), darker.getGreen(), darker.getBlue(), this.dialog.currentAlpha), 2));
            this.dialog.backgroundPreviewPanel.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), this.dialog.currentAlpha));
        }
        else {
            this.dialog.backgroundPreviewPanel.setBorder(null);
            this.dialog.backgroundPreviewPanel.setBackground(new Color(0, 0, 0, 0));
        }
        this.dialog.repaint();
    }
}
