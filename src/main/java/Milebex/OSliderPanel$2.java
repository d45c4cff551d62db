package Milebex;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;

class OSliderPanel$2 extends AbstractAction {
    private OSliderPanel panel;

    OSliderPanel$2(OSliderPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // On invalid text, the field beeps, selects the text and returns without committing.
        if (!panel.lowValueField.isEditValid()) {
            Toolkit.getDefaultToolkit().beep();
            panel.lowValueField.selectAll();
            return;
        }
        try {
            // commitEdit is reached only after isEditValid, so the empty catch block is not
            // expected to run.
            panel.lowValueField.commitEdit();
        } catch (ParseException e) {}
    }
}
