package Milebex;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * This class is added to the JTable this uses to enable drag/drop row reordering.
 *
 * Fully supports drag and drop on a JTable.
 *
 */
public class TableRowTransferHandler extends TransferHandler {
    private final DataFlavor rowFlavor = new DataFlavor(Integer.class, "Integer Row Index"); //$NON-NLS-1$
    
    private JTable table = null;

    public TableRowTransferHandler(JTable table) {
    	// store off a link to the table for later use
        this.table = table;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        assert (c == table);
        // The transfer carries only the selected row index; -1 means no row was selected and is
        // rejected on drop.
        return new DataHandler(new Integer(table.getSelectedRow()), rowFlavor.getMimeType());
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport info) {
        // Only drops onto this same table carrying a row index are accepted, so rows cannot be
        // moved between tables.
        return info.getComponent() == table && info.isDrop() && info.isDataFlavorSupported(rowFlavor);
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport info) {
    	// make sure we have a target drop
        JTable.DropLocation dropLocation = (JTable.DropLocation) info.getDropLocation();
        int targetRow = dropLocation.getRow();

        // drops outside the rows go to the last row
        int lastRow = table.getModel().getRowCount() - 1;
        // A drop above the first row or past the end goes to the last row; with an empty model
        // lastRow is -1.
        if (targetRow < 0 || targetRow > lastRow) {
            targetRow = lastRow;
        }

        try {
        	// get the index of the dragged row
            Integer sourceRow = (Integer) info.getTransferable().getTransferData(rowFlavor);

            // check for invalid drops
            if (sourceRow == -1 || sourceRow == targetRow) {
                return false;
            }

            // tell our model that a reorder request is in progress
            ((Reorderable) table.getModel()).reorder(sourceRow, targetRow);
            
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
    }
    
}
