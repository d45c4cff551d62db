package Milebex.techsupport.headertagedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

/**
 * Removes the row at a fixed index that was chosen when the action was built. The table is not
 * shrunk afterwards.
 */
final class RemoveRowAction
      implements ActionListener
{
  private int row;                     // number of row to remove
  private TagEditLPLocation location;  // the association

  //  constructor
  RemoveRowAction(TagEditLPLocation location, int row)
        //  TagEditLPLocation location, int row -> instance of
        // TagEditLPLocation
  {
    this.location = location;
    this.row = row;
  }

  //  removes a row when the Remove Row button is pressed
  final public void actionPerformed(ActionEvent e)
  {
    DefaultTableModel model = (DefaultTableModel)this.location.table.getModel();
    // Throws ArrayIndexOutOfBoundsException if the row no longer exists.
    model.removeRow(this.row);
    this.location.modified = true;
  }
}
