package Milebex.techsupport.headertagedit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes every click on the table to the location, which works out whether a remove or insert
 * button was hit.
 */
final class LocationMouseClickListener
      extends MouseAdapter
{
  private TagEditLPLocation location;  // the association

  //  constructor
  LocationMouseClickListener(TagEditLPLocation location)
        // TagEditLPLocation location -> instance of TagEditLPLocation class
  {
    super();
    this.location = location;
  }

  //  processes mouse clicks on the table for the remove row button
  //  and insert row button
  final public void mouseClicked(MouseEvent e)
      // e -> possible button press to remove a row or insert a row
  {
    // Runs for every click, not only clicks on the buttons. The filtering happens in
    // tableMouseClicked.
    this.location.tableMouseClicked(e);
  }
}
