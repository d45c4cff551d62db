/*
 * Handles an action event by collecting the rows currently selected in the dialog's device table
 * and passing them, together with the product given at construction, to the dialog's
 * product-assignment method.
 */
package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.Products;

import beltarix.utilities.BeltarixUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class ProductActionListener implements ActionListener {

    private BeltarixManagerDialog dialog;
    private Products products;

    ProductActionListener(BeltarixManagerDialog dialogIn, Products p) {
        dialog = dialogIn;
        products = p;
    }

    public final void actionPerformed(ActionEvent e) {
        ArrayList aList = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
        dialog.assignProductOnThread(products, aList);
    }
}
