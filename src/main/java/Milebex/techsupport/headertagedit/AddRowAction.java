/*
 * Appends a row of three "<enter>" placeholders to the location table's model when its button
 * fires, marks the TagEditLPLocation as modified, and grows the table's preferred and viewport
 * sizes by one row when the new row no longer fits.
 */
package Milebex.techsupport.headertagedit;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class AddRowAction
      implements ActionListener
{
  private TagEditLPLocation location;  // the association

  //  constructor
  AddRowAction(TagEditLPLocation location)
        // TagEditLPLocation location -> instance of TagEditLPLocation class
  {
    this.location = location;
  }

  //  adds a row when the Add Row button is pressed
  final public void actionPerformed(ActionEvent e)
  {
      DefaultTableModel model = (DefaultTableModel)this.location.table.
      getModel();
    model.addRow(new String[] {"<enter>", "<enter>", "<enter>"});
    this.location.modified = true;

    // Grows only when less than one row height of free space is left. For example, height 160, row
    // height 16 and 10 rows give 0 < 16, so the preferred height becomes 176.
    if(this.location.table.getHeight() -
       model.getRowCount() * this.location.table.getRowHeight() <
       this.location.table.getRowHeight())
      {
          Dimension size = this.location.table.getSize();
        Dimension viewsize = this.location.table.
                               getPreferredScrollableViewportSize();

        int w = size.width;
        int h = size.height + this.location.table.getRowHeight();
        int vh = viewsize.height + this.location.table.getRowHeight();

        this.location.table.setPreferredSize(new Dimension(w, h));
        this.location.table.setPreferredScrollableViewportSize(new Dimension(w,
          vh));
      }
  }
}
