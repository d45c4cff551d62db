package Milebex.searchfiles;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JList;

final class FileListMouseListener extends MouseAdapter {
     /**
     * The dialog whose result list is watched for double-clicks
     */
    private SearchDatafiles dialog;

    
    FileListMouseListener(SearchDatafiles d) {
        super();
        dialog = d;
    }

    /**
     * Try to open the double-clicked-on file in Milebex Frame.
     * @param evt Mouse event used to monitor clicks and gets source of click.
     */
    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Only a double-click opens the file
        if (evt.getClickCount() > 1) {
            JList list = (JList) evt.getSource();
            String filePath = (String) list.getSelectedValue();
            File selectedFile = new File(filePath);
            // A zero length result also covers missing files, so only files that exist with
            // content are opened.
            if (selectedFile.getAbsoluteFile().length() > 0) {
                // The second argument passed to openHoboFile is always 0 here.
                dialog.frame.openHoboFile(selectedFile.getAbsolutePath(),0);
            }
        }
    }
        
}
