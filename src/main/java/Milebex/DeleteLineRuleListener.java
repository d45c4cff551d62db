/*
 * Deletes a line rule in the preferences dialog by index, which is parsed from the action command;
 * a non-numeric command makes parseInt throw.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes line rule.
 */
final class DeleteLineRuleListener implements ActionListener {

    private PreferencesDialog dialog;

    DeleteLineRuleListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.deleteLineRule(Integer.parseInt(evt.getActionCommand()));
    }

}
