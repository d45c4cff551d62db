package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Toggles the processor section of the merge dialog open or closed on each click.
 */
public class OMergeDialog$ShowHideListener extends MouseAdapter {

    private OMergeDialog dialog;

    public OMergeDialog$ShowHideListener(OMergeDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent evt) {

        doMouseClick();
        // Repacking lets the dialog grow or shrink to fit the components just shown or hidden.
        dialog.pack();
        dialog.repaint();
    }

    public void doMouseClick() {

        boolean visible = false;

        // The flag is read before it is flipped: true means "hide on this click", so the section
        // is hidden and the arrow points right.
        if(dialog.noProcessors) {

            dialog.showHideLabel2.setIcon(dialog.rightArrowIcon2);
            visible = false;

        } else {

            dialog.showHideLabel2.setIcon(dialog.downArrowIcon2);
            visible = true;
        }

        dialog.processorScrollPane2.setVisible(visible);

        dialog.processButton2.setVisible(visible);
        dialog.whatsThisButton2.setVisible(visible);
        dialog.loadButton2.setVisible(visible);
        dialog.manageButton2.setVisible(visible);

        // Flipped last so the next click takes the other branch.
        dialog.noProcessors = !dialog.noProcessors;
    }
}
