/*
 * Removes the file association through the preferences dialog, unless the program runs on Windows
 * without elevated permissions. In that case it shows a localized warning that names the product,
 * and the dialog's handler is not called.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

final class PreferencesFileUnassocListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesFileUnassocListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // Only Windows is checked for permissions; everywhere else the handler runs directly.
        if ((OnsetSystem.isWindoze()) && (!OnsetSystem.hasElevatedPermissions())) {
            // Type 2 is JOptionPane.WARNING_MESSAGE, and a null parent places the dialog at the
            // screen's center.
            JOptionPane.showMessageDialog(null,
                    MessageFormat.format(PreferencesDialog.preferencesBundle.getString("no.permission.to.modify.mapping"),
                    Brand.PRODUCT_NAME),
                    PreferencesDialog.preferencesBundle.getString("permissions.error.title"), 2);
        } else {
            this.preferencesDialog.jButtonFileUnAssocHOBOActionPerformed(ae);
        }
    }
}
