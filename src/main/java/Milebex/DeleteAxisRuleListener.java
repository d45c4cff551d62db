/*
 * Deletes an axis rule in the preferences dialog by index, which is parsed from the action
 * command; a non-numeric command makes parseInt throw.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes axis rule.
 */
final class DeleteAxisRuleListener implements ActionListener {

    private PreferencesDialog dialog;

    DeleteAxisRuleListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.deleteAxisRule(Integer.parseInt(evt.getActionCommand()));
    }

}
