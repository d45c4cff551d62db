/*
 * Each time the File menu opens, refreshes the recent-files list and sets aboutMenuItem's enabled
 * state from the database file check; deselecting or cancelling the menu does nothing.
 */
package Milebex;

import com.quanora.cosmos.persistence.sql.util.SessionFactoryHelper;

import java.io.File;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class FileMenuListener
  implements MenuListener
{
  private MilebexFrame frame;
  
  @Override
  public final void menuSelected(MenuEvent event)
  {
    this.frame.fillRecentFilesMenu();
    
    // only enabled when the database file exists
    String dbLocation = SessionFactoryHelper.determineDbLocation();
    // The path is looked up and tested on every opening, so the item follows a database file
    // created or deleted while the program runs.
    File file = new File(dbLocation);
    this.frame.aboutMenuItem.setEnabled(file.exists());
  }
  
  @Override
  public final void menuDeselected(MenuEvent event) {}
  
  @Override
  public final void menuCanceled(MenuEvent event) {}
  
  FileMenuListener(MilebexFrame frame) {
    this.frame = frame;
  }
}
