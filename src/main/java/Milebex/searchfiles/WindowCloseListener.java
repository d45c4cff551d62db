/*
 * Saves the dialog's folder history to preferences when its window is being closed, the same save
 * Cancel performs when no search is running.
 */
package Milebex.searchfiles;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {

    private SearchDatafiles searchDialog;

    WindowCloseListener(SearchDatafiles d) {
        super();
        searchDialog = d;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        searchDialog.saveSearchDirectories();
    }
    
}
