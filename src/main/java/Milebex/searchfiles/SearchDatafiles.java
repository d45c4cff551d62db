/*
 * A modal dialog in which the user picks a start folder and a logger, runs a FileSearchWorker, and
 * sees the matching files listed. The owner-frame constructor builds the widgets first and then
 * loadSettings fills them, so that order is required; loadSettings also needs the frame for its
 * preferences. The folder history lives in directoryCombo, newest at index 0 and capped at five;
 * it is read from preference keys search_directory_1 to search_directory_5 and written back by
 * saveSearchDirectories on Cancel or on window close. The worker and FileListMouseListener reach
 * into the package-private fields frame, searchDirectory, statusLabel and resultList.
 */
package Milebex.searchfiles;

import Milebex.MilebexFrame;
import Milebex.PreferencesDialog;
import Milebex.utilities.OTitledPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingWorker;

/**
 * Search for Datafiles dialog
 */
public class SearchDatafiles extends javax.swing.JDialog {
    /**
     * The owner frame supplies the preferences and is the parent of the worker's message dialogs.
     */
    MilebexFrame frame;

    private JFileChooser fileChooser;
    private Preferences preferences;
    /**
     * The current search folder as text; the worker strips this prefix from folder paths for the
     * status label, so it is set before each worker starts.
     */
    String searchDirectory;
    private File startFolder;
    /**
     * Only the most recently started worker is kept; Cancel checks its state to choose between
     * stopping the search and closing the dialog.
     */
    private FileSearchWorker searchWorker;
    
    /**
     * loggers and loggerNames are filled in the same order from one list; selectedLoggerPid
     * matches names through toString.
     */
    private LoggerPIDwithName[] loggers;
    private FilteredComboBox loggerCombo;
    private String[] loggerNames;
    
    /** Creates new form SearchDatafiles */
    public SearchDatafiles() {
        initComponents();
    }
    /**
     * initComponents must run before loadSettings, because loadSettings adds to loggerFilterPanel
     * and sets models on resultList and directoryCombo, which initComponents creates.
     */
    public SearchDatafiles(MilebexFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        this.frame = frame;
        initComponents();
        loadSettings();
    }

//************************************** Load Settings **********************************************
    private void loadSettings() {
        // Load logger names and PIDs into loggers array and loggerNames array
        LoggerPIDwithName loggerPid = new LoggerPIDwithName();
        loggerPid.getList().toArray();
        
        ArrayList<LoggerPIDwithName> loggerArrayList = loggerPid.getList();
        // The list is copied element by element into a typed array, because toArray() with no
        // argument gives Object[].
        Object[] o = loggerArrayList.toArray();   // this is an array of LoggerPIDwithName objects
        loggers = new LoggerPIDwithName[o.length];
        for(int i=0; i<o.length; i++){
            loggers[i] = (LoggerPIDwithName)o[i];
        }
        
        loggerNames = new String[o.length];
        for(int i=0; i<o.length; i++) {
            loggerNames[i] = ((LoggerPIDwithName)o[i]).toString();
        }
        // The combo box shows loggerNames, and its selected String is later looked up again in
        // loggers.
        loggerCombo = new FilteredComboBox(loggerNames);
        loggerFilterPanel.add(loggerCombo,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        // Initialize the results list -- a list box for storing search results
        resultList.setModel(new DefaultListModel());


        // Load the start folder panel: allows user to enter search folder or browse
        fileChooser = new JFileChooser();
        // This dereferences frame, so loadSettings needs a non-null owner.
        preferences = frame.getPreferences();

        // If prefs contain start folder for search, put it in directoryCombo
        String searchdir5;
        // History is loaded oldest first and each entry is inserted at the top, so key 1 ends at
        // index 0; with 1="/a", 2="/b" and the rest empty, the combo becomes ["/a", "/b"].
        if (!(searchdir5 = preferences.get("search_directory_5",
                PreferencesDialog.strSEARCH_DIRECTORY_5)).equals("")) {
            addToDirectoryHistory(searchdir5, directoryCombo, 5);
        }
        String searchdir4;
        if (!(searchdir4 = preferences.get("search_directory_4",
                PreferencesDialog.strSEARCH_DIRECTORY_4)).equals("")) {
            addToDirectoryHistory(searchdir4, directoryCombo, 5);
        }
        String searchdir3;
        if (!(searchdir3 = preferences.get("search_directory_3",
                PreferencesDialog.strSEARCH_DIRECTORY_3)).equals("")) {
            addToDirectoryHistory(searchdir3, directoryCombo, 5);
        }
        String searchdir2;
        if (!(searchdir2 = preferences.get("search_directory_2",
                PreferencesDialog.strSEARCH_DIRECTORY_2)).equals("")) {
            addToDirectoryHistory(searchdir2, directoryCombo, 5);
        }
        // Key 1 is added without the empty check used for keys 2 to 5.
        searchDirectory = preferences.get("search_directory_1",
                PreferencesDialog.strSEARCH_DIRECTORY_1);
        addToDirectoryHistory(searchDirectory, directoryCombo, 5);

        // Sets the default start folder for searching
        fileChooser.setCurrentDirectory(new File(searchDirectory));

        // Set the file selection mode
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        fileChooser.setSelectedFile(new File(searchDirectory));
    }
    
    
    /* If the directory is already in the drop down list box, move it to the top,
     *  else add to directoryCombo and move it to the top
     */
    private static boolean addToDirectoryHistory(String s, JComboBox jcb, int maxItems) {

        // Returns true only when s was not yet in the list. Adding F to [A,B,C,D,E] with maxItems
        // 5 gives [F,A,B,C,D], while adding C gives [C,A,B,D,E]; in both cases index 0 is
        // selected.
        boolean directoryAlreadyInList = false;

        // some models in javax.swing will not support addElement, so use MutableComboBoxModel
        // and its insertElementAt and removeElementAt methods
        MutableComboBoxModel mcbm = (MutableComboBoxModel) jcb.getModel();

        // Null items are skipped, so item indices do not shift during the scan.
        for (int i = 0; i < jcb.getItemCount(); i++) {
            // The cast assumes every item in the combo box is a String.
            String item = ((String) jcb.getItemAt(i));
            if (item != null) {
                if (item.equals(s)) {
                    directoryAlreadyInList = true;
                    // Removing and re-inserting moves the match to the top; the break is needed
                    // because the removal shifts the indices the loop uses.
                    mcbm.removeElementAt(i);
                    mcbm.insertElementAt(s, 0);
                    jcb.setSelectedIndex(0);
                    break;
                }
            } else {
                continue;
            }
        }
        if (!directoryAlreadyInList) {
            // remove extra items from the combo box
            while (jcb.getItemCount() >= maxItems) {
                mcbm.removeElementAt(jcb.getItemCount() - 1);
            }
            // add item to the top of the combo box
            mcbm.insertElementAt(s, 0);
            jcb.setSelectedIndex(0);
        }
        return (!directoryAlreadyInList);
    }

//********************************************* Search Button ************************************************    
  /** Actions to carry out when the Search button is clicked. 
   * Locals:  int pid is  the logger pid selected by the user
   */
        private void searchButtonActionPerformed(java.awt.event.ActionEvent evt) {
             // Clear the list of any previous results
             ((DefaultListModel)resultList.getModel()).removeAllElements();
             // The folder chosen in the combo becomes searchDirectory before the worker is built,
             // which the worker's status text relies on.
             searchDirectory = (String)directoryCombo.getSelectedItem();
             startFolder = new File(searchDirectory);
             // Find out what logger was selected
             int pid;
             // -1 means the selected name matched no logger, and no search is started.
             pid = selectedLoggerPid();

             if (pid>=0) {
                 // If logger pid was found, do search
                 searchWorker =
                        new FileSearchWorker(this, startFolder, pid);

                 // execute runs doInBackground on a worker thread; each click makes a new worker,
                 // and only the latest one is kept in searchWorker.
                 searchWorker.execute();
             }
             else{
                 // logger with that string was not found
                 JOptionPane.showMessageDialog(this, "Logger selection not recognized", "Error", JOptionPane.ERROR_MESSAGE);
             }
        }

//********************************************* Browse Button ************************************************
        private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
            // "Select" is the approve button text; a cancelled chooser leaves searchDirectory and
            // the history unchanged.
            int returnVal = fileChooser.showDialog(this, "Select");
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // The chosen folder is stored and moved to the top of the history, which also
                // selects it in the combo.
                searchDirectory = fileChooser.getSelectedFile().getAbsolutePath();
                addToDirectoryHistory(searchDirectory, directoryCombo, 5);
            }
        }
  
//******************************************** Assemble the UI ******************************************************      
    private void initComponents() {
        // All widgets are created before any layout code, because the sections below and
        // loadSettings refer to them.
        startFolderPanel = new OTitledPanel();    // Panel for picking starting folder
        directoryCombo = new javax.swing.JComboBox(); // Shows the selected directory, a List
        browseButton = new javax.swing.JButton(); // Button labeled Browse
        loggerPanel = new OTitledPanel();         // Panel for picking the logger
        loggerFilterPanel = new JPanel();         // Panel to contain the filtered Logger ComboBox
        resultsPanel = new OTitledPanel();        // Panel for showing results of search
        resultsScroll = new JScrollPane();        // ScrollPane that contains the list of results
        resultList = new javax.swing.JList();
        statusLabel = new JLabel();          //  Label to show the current relative directory searched for files
        buttonPanel = new JPanel();        //  For searchButton and cancelButton
        searchButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setTitle("Search for Datafiles");
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // open.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setMinimumSize(new Dimension(580,450));
        // Closing through the window frame saves the history, just as Cancel does when no search
        // is running.
        addWindowListener(new WindowCloseListener(this));
        
        Container contentPane = getContentPane();
        // One column with four rows: folder picker, logger picker, results and buttons; only the
        // results row has a row weight, so it takes extra height.
        contentPane.setLayout(new GridBagLayout());
        ((GridBagLayout) contentPane.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) contentPane.getLayout()).rowHeights = new int[]{0, 61, 0, 42, 0};
        ((GridBagLayout) contentPane.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) contentPane.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0E-4};

//********************************************* Start Folder Section *************************************
        startFolderPanel.setTitleText("Select Starting Folder");  // Place title at top of panel

        Container startFolderContentPane = startFolderPanel.getContentPane();
        startFolderContentPane.setLayout(new GridBagLayout());
        ((GridBagLayout) startFolderContentPane.getLayout()).columnWidths = new int[] {0, 0, 0};
        ((GridBagLayout) startFolderContentPane.getLayout()).rowHeights = new int[] {0, 0};
        ((GridBagLayout) startFolderContentPane.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
        ((GridBagLayout) startFolderContentPane.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                
         // Moves the chosen folder to the top of the list without trimming it; with [A,B,C] and C
         // chosen, the list becomes [C,A,B].
         directoryCombo.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 String s = ((String) directoryCombo.getSelectedItem());
                 MutableComboBoxModel mcbm = (MutableComboBoxModel) directoryCombo.getModel();
                 for (int i = 0; i < directoryCombo.getItemCount(); i++) {
                     String item = ((String) directoryCombo.getItemAt(i));
                     if (item != null) {
                         if (item.equals(s)) {
                             mcbm.removeElementAt(i);
                             break;
                         }
                     }
                 }
                 // s is inserted at the top whether or not the loop found and removed it.
                 mcbm.insertElementAt(s, 0);
                 directoryCombo.setSelectedIndex(0);
             }
         });
         startFolderContentPane.add(directoryCombo,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                 GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
                
         browseButton.setText("Browse");
         browseButton.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 browseButtonActionPerformed(evt);
             }
         });
         startFolderContentPane.add(browseButton,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                 GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

         contentPane.add(startFolderPanel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                 GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

//******************************************* Logger Section **************************************************
         loggerPanel.setTitleText("Select Logger (enter text to filter list)");  // Title at the top of the panel
         
         Container loggerContentPane = loggerPanel.getContentPane();
         loggerContentPane.setLayout(new GridBagLayout());
         ((GridBagLayout)loggerContentPane.getLayout()).columnWidths = new int[] {0, 0};
         ((GridBagLayout)loggerContentPane.getLayout()).rowHeights = new int[] {21, 0};
         ((GridBagLayout)loggerContentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
         ((GridBagLayout)loggerContentPane.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
                
         // This panel is empty here; loadSettings later adds the FilteredComboBox to it at cell
         // (0,0).
         loggerFilterPanel.setLayout(new GridBagLayout());
         ((GridBagLayout)loggerFilterPanel.getLayout()).columnWidths = new int[] {0, 0};
         ((GridBagLayout)loggerFilterPanel.getLayout()).rowHeights = new int[] {23, 0};
         ((GridBagLayout)loggerFilterPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
         ((GridBagLayout)loggerFilterPanel.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};
         
         loggerContentPane.add(loggerFilterPanel, 
                 new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.CENTER, 
                 GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

         contentPane.add(loggerPanel, 
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                 GridBagConstraints.BOTH, new Insets(5,10,10,10), 0,0));
                
//****************************************** Results Section *****************************************************                
         resultsPanel.setTitleText("Current Relative Search Directory and Files Found");  // Title at the top of the panel
         Container resultsContentPane = resultsPanel.getContentPane();
         resultsContentPane.setLayout(new GridBagLayout());
         ((GridBagLayout)resultsContentPane.getLayout()).columnWidths = new int[] {0, 0};
         ((GridBagLayout)resultsContentPane.getLayout()).rowHeights = new int[] {0, 0, 0};
         ((GridBagLayout)resultsContentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
         ((GridBagLayout)resultsContentPane.getLayout()).rowWeights = new double[] {0.0, 1.0, 1.0E-4};
         
         // Put a label at the top of the resultsPanel
         statusLabel.setText("Current search folder");
         resultsContentPane.add(statusLabel, 
                 new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                 new Insets(0,0,5,0), 0, 0));
         
         // A double-click on a list item will open the file there
         resultList.addMouseListener(new FileListMouseListener(this));
         // The list sits inside the scroll pane, so long result lists scroll instead of growing
         // the dialog.
         resultsScroll.setViewportView(resultList);
         
         resultsContentPane.add(resultsScroll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                 GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                 new Insets(0,0,0,0), 0, 0));
           
         contentPane.add(resultsPanel, 
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                 GridBagConstraints.BOTH, new Insets(5,10,10,10),0,0));
             

//******************************************* Search and Cancel Buttons ***************************************
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
        ((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {0, 0};
        ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
        ((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
             
        searchButton.setText("Search");
        searchButton.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 searchButtonActionPerformed(evt);
             }
        });
        buttonPanel.add(searchButton,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                 GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));


        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // While the worker is STARTED, Cancel only stops the search; once no worker exists
                // or it has finished, Cancel saves the history and closes the dialog.
                if ((searchWorker != null) && 
                        (searchWorker.getState() == SwingWorker.StateValue.STARTED)) {
                    // cancel(false) does not interrupt the thread, so a header read already under
                    // way finishes and the worker stops at its next isCancelled check.
                    searchWorker.cancel(false);
                    statusLabel.setText("Canceled");
                } else {                
                    saveSearchDirectories();
                    dispose();
                }
            }
        });

        buttonPanel.add(cancelButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        contentPane.add(buttonPanel, 
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));


        // pack sizes the dialog to its preferred layout before it is centred on the owner.
        pack();

        setLocationRelativeTo(getOwner());
        setResizable(true);



    }
    
//*************************************** Save Search Directories ********
    final void saveSearchDirectories() {
        // Items 0 to 4 are written to keys 1 to 5 by position. Null or empty items are skipped and
        // their keys keep old values, so a two-item list [X,Y] writes keys 1 and 2 and leaves keys
        // 3 to 5 as they were.
        int itemcount;
        itemcount = directoryCombo.getItemCount();
        String s;
        if (itemcount > 0) {
            s = (String)directoryCombo.getItemAt(0);
            if ((s != null) && (!s.equals(""))) {
                preferences.put("search_directory_1", s);
            }
        }
        if (itemcount > 1) {
            s = (String)directoryCombo.getItemAt(1);
            if ((s != null) && (!s.equals(""))) {
                preferences.put("search_directory_2", s);
            }
        }
        if (itemcount > 2) {
            s = (String)(directoryCombo.getItemAt(2));
            if ((s != null) && (!s.equals(""))) {
                preferences.put("search_directory_3", s);
            }
        }
        if (itemcount > 3) {
            s = (String)(directoryCombo.getItemAt(3));
            if ((s != null) && (!s.equals(""))) {
                preferences.put("search_directory_4", s);
            }
        }
        if (itemcount > 4) {
            s = (String)(directoryCombo.getItemAt(4));
            if ((s != null) && (!s.equals(""))) {
                preferences.put("search_directory_5", s);
            }
        }         
    }

    /**
     * A linear search by display name: the first match wins, and -1 is returned when nothing
     * matches or nothing is selected.
     */
    private int selectedLoggerPid() {
        int retValue = -1;  // return -1 if selected string is not found in LoggerPIDwithName array
        // Extract the logger pid from the loggerCombo LoggerPIDwithName string. Assumes these strings are unique
        String loggerNameSelected = (String) loggerCombo.getSelectedItem();  // ask loggerCombo what its getSelectedItem is
        for (LoggerPIDwithName loggerPID : loggers) {
            if (loggerPID.toString().equals(loggerNameSelected)) {
                retValue = loggerPID.getPID();
                break;
            }
        }
        return retValue;
    }
    
    /**
     * The worker writes the current relative folder and "Finished" to this label, and Cancel
     * writes "Canceled".
     */
    JLabel statusLabel;
     // Variables declaration - do not modify                     
    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    private JComboBox directoryCombo;
     private JPanel buttonPanel;
     private JPanel loggerFilterPanel;
     private OTitledPanel loggerPanel;
     private OTitledPanel resultsPanel;
     private javax.swing.JButton searchButton;
     private OTitledPanel startFolderPanel;
     /**
      * Package-private because the worker adds found paths to it and FileListMouseListener reads
      * its selection.
      */
     javax.swing.JList resultList;
     private JScrollPane resultsScroll;
     // End of variables declaration                   
    
}
