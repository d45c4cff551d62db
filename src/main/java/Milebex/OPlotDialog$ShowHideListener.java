/*
 * Shows or hides the dialog's processor list and its four buttons when the show/hide label is
 * clicked, swapping the arrow icon, then repacks the dialog so its size follows. The state lives
 * in the dialog's collapsed flag, which initComponents also drives through one direct doMouseClick
 * call.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class OPlotDialog$ShowHideListener extends MouseAdapter {

    private OPlotDialog dialog;

    public OPlotDialog$ShowHideListener(OPlotDialog o) {
        super();
        this.dialog = o;
    }

    /**
     *
     * @param evn
     */
    @Override
    public void mouseClicked(MouseEvent evn) {

        doMouseClick();
        
        dialog.pack();
        dialog.repaint();

    }
    
    public void doMouseClick() {

        boolean isShow;
        // The flag is read before it is flipped, so true hides the section and leaves the flag
        // false.
        if (dialog.collapsed) { //showHideLabel collapsed
            dialog.showHideLabel.setIcon(dialog.rightArrowIcon);
            isShow = false;
        } else {
            dialog.showHideLabel.setIcon(dialog.downArrowIcon);
            isShow = true;
        }

        dialog.processorScrollPane.setVisible(isShow);
        dialog.processButton.setVisible(isShow);
        dialog.whatsThisButton.setVisible(isShow);
        dialog.loadButton.setVisible(isShow);
        dialog.manageButton.setVisible(isShow);

        dialog.collapsed = !dialog.collapsed;
    }

}
