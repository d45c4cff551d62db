/*
 * Searches a folder tree on a background thread for .hobo files whose header matches a chosen
 * logger pid, and feeds the folders visited and the files found back to a SearchDatafiles dialog.
 * searchFolder recurses through the tree and publishes every folder it enters and every matching
 * file as File objects on one channel. process runs on the event thread and tells the two apart
 * with isDirectory(): folders update the status label and files are appended to the result list.
 * done runs when the search ends or is cancelled and reports whether anything was found.
 */
package Milebex.searchfiles;

import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class FileSearchWorker extends SwingWorker {
    /**
     * The dialog supplies searchDirectory, statusLabel, resultList and frame; process and done
     * only touch these from the event thread.
     */
    private SearchDatafiles dialog;
    private File startFolder;
        
    /**
     * The logger pid chosen in the dialog; it is passed to searchFolder as pid.
     */
    private int loggerType;
    FileSearchWorker(SearchDatafiles d, File startFolder, int logger) {
        super();
        dialog = d;
        this.startFolder = startFolder;
        loggerType = logger;
    }
    
    /**
     * Runs one recursive pass from startFolder; the true it returns is not read by done.
     */
    private Boolean runSearch() {
        searchFolder(startFolder, loggerType);
        return true;
    }
    

    
    @Override
        protected final void done() {
            // done is also called after cancel, so the size of the list at that moment picks the
            // message.
            dialog.statusLabel.setText("Finished");
            // Pop up an information dialog
           if (dialog.resultList.getModel().getSize() > 0) {
                JOptionPane.showMessageDialog(dialog.frame, 
                        "Double-click a file to open");
            } else {
                JOptionPane.showMessageDialog(dialog.frame, 
                        "No files found for this logger");
            }    
   
    }
         
    @Override
    protected final void process(List fileNames) {
        // A batch may hold several publish calls merged together, so every element is handled.
        for (Object fileName : fileNames) {
            File file = (File) fileName;
                if (file.isDirectory()) {
                    // Show the folder's path relative to the search directory
                    String relativeFolder =
                            file.getAbsolutePath().replaceFirst(Pattern.quote(dialog.searchDirectory),
                            "");
                    dialog.statusLabel.setText(relativeFolder);
                }
                else {
                    ((DefaultListModel) dialog.resultList.getModel()).addElement(file.getAbsolutePath());
                }
            }
    }
        
// Actual searching method called in doInBackground in SwingWorker    
    private void searchFolder(File folder, int pid){
        // This loggerType shadows the field and holds the value of the subtype tag.
        int startPID;
        int loggerType;
        File fileFound;
        
        publish(new File[]{folder});
        // listFiles returns null when the folder can't be listed; that branch of the tree is
        // skipped.
        File[] files = folder.listFiles();
        if (files == null) {
            // folder cannot be read
            return;
        }
        List<File> fileList = new ArrayList<File>(Arrays.asList(files));
        for (File file : fileList) {
            if (file.isDirectory()) {
                // Cancellation is checked before each subfolder and each .hobo file, so every
                // recursion level returns at its next such entry.
                if (isCancelled()) {
                    return;
                }
                publish(new File[]{file});
                searchFolder(file, pid);
            } else if (file.getName().endsWith(".hobo")) {
                if (isCancelled()) {
                    return;
                }
                byte[] datafileHead = new byte[512];
            // try-with-resources closes the stream even when header parsing throws.
            try (InputStream in = Files.newInputStream(file.toPath(), StandardOpenOption.READ)) {
                   // Get the first 512 bytes of datafile
                    in.read(datafileHead, 0, 512);
                    OTagDataList headerList = new OTagDataList(datafileHead, 4);
                    // find what the logger pid for this file is
                    OTagData otTagData = headerList.seekTag(34818);  // look for tag
                    if (otTagData != null) {  // data found
                        startPID = otTagData.getTagIntValue();  // if found, convert to integer
                        // With pid 0x2407 selected, a file whose pid is 0x2406 is published only
                        // if tag 0x88ce holds 0x0002. A 0x2406 file with no subtype tag is never
                        // published, even when 0x2406 is selected.
                        if ((startPID == 0x2406) && ((pid == 0x2406) || (pid == 0x2407) || 
                                (pid == 0x2408) || (pid == 0x2409))) {  // subtype datafile
                            // Seek the second pid
                            OTagData otSubtypeTag = headerList.seekTag(0x88ce);
                            if (otSubtypeTag != null) {
                                loggerType = otSubtypeTag.getTagIntValue();
                                if (pid == 0x2406 && loggerType == 0x0001) {
                                    fileFound = new File(file.getAbsolutePath());
                                    publish(new File[]{fileFound});
                                } else if (pid == 0x2407 && loggerType == 0x0002) {
                                    fileFound = new File(file.getAbsolutePath());
                                    publish(new File[]{fileFound});
                                } else if (pid == 0x2408 && loggerType == 0x0003) {
                                    fileFound = new File(file.getAbsolutePath());
                                    publish(new File[]{fileFound});
                                } else if (pid == 0x2409 && loggerType == 0x0004) {
                                    fileFound = new File(file.getAbsolutePath());
                                    publish(new File[]{fileFound});
                                } 
                            }
                        } else if (startPID == pid) {
                            // logger pid matches directly
                            fileFound = new File(file.getAbsolutePath());
                            publish(new File[]{fileFound});
                        }
                    }
                } catch (IOException e) {
                     // Skip files whose header cannot be read
                }
            }  // end processing of file ending in .hobo
        }
    }

     // Runs the search on a background thread
    @Override
    protected final Object doInBackground() {
        return runSearch();
    }
    
}
