/*
 * Inserts a row of three "<enter>" placeholders into the location table's model at a row index
 * fixed at construction and marks the TagEditLPLocation as modified. When the table has no room
 * left for the new row, its preferred and viewport heights grow by one row height.
 */
package Milebex.techsupport.headertagedit;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class InsertRowAction
      implements ActionListener
{
  /**
   * Captured once, so later inserts or removals do not shift it. An index outside 0 to the row
   * count makes insertRow throw.
   */
  private int row;                     // row number to insert
  private TagEditLPLocation location;  // the association

  //  constructor
  InsertRowAction(TagEditLPLocation location, int row)
        //  TagEditLPLocation location, int row ->
        // instance of TagEditLPLocation class
  {
    this.location = location;
    this.row = row;
  }

  //  inserts a row when the Insert Row button is pressed
  final public void actionPerformed(ActionEvent e)
  {
      DefaultTableModel model = (DefaultTableModel)this.location.table.
      getModel();
    model.insertRow(this.row, new String[] {"<enter>", "<enter>", "<enter>"});
    this.location.modified = true;

    // With height 80, row height 16 and 5 rows after the insert, 80 - 80 = 0 < 16, so the height
    // grows to 96.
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
