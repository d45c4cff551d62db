package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;

/**
 * Dialog that lists the files read from a shuttle and lets the user
 * choose which of them to save and into which directory.
 */
public class OpShuttleSaveDialog extends ODialog {

    protected static ResourceBundle opShuttleSaveBundle = 
        ResourceBundle.getBundle("Milebex/OpShuttleSave");

    // components
    // buttons
    private JButton saveButton = new JButton(opShuttleSaveBundle.
        getString("save.checked"));
    private JButton cancelButton = new JButton(opShuttleSaveBundle.
        getString("cancel"));
    private JButton helpButton = new JButton(opShuttleSaveBundle.
        getString("help"));
    private JButton selectAllButton = new JButton(opShuttleSaveBundle.
        getString("select.all"));
    private JButton deselectAllButton = new JButton(opShuttleSaveBundle.
        getString("deselect.all"));
    private JButton chooseFolderButton = new JButton(opShuttleSaveBundle.
        getString("choose.folder"));
    // panels
    private JPanel filesPanel = new JPanel(new GridBagLayout());
    private JPanel checkPanel = new JPanel(new GridBagLayout());
    private JPanel buttonPanel = new JPanel(new GridBagLayout());
    private JScrollPane scrollPane = new JScrollPane(checkPanel);
    // Users choose a directory in this field or a button pops up a 
    // chooser dialog to let them choose.
    JTextField pathField = new JTextField();
    // here's the grid: check boxes, labels and file name fields
    JComponent[][] rowComponents;

    MilebexFrame parentFrame = null;
    OnsetSystem onsetSystem = null;
    boolean confirmed = false;

    ArrayList files;
    private ArrayList fileNames;
    int rowCount;

    /**
     * Constructor requires a parent frame to be passed in.
     * The frame's onset system is set from the frame.
     * @param frame the parent frame from which this dialog is launched.
     * @param title dialog title.
     * @param files the files to save, one per row.
     * @param fileNames the names shown for the rows.
     * @param modal yes or no
     */
    public OpShuttleSaveDialog(MilebexFrame frame, String title, 
        ArrayList files, ArrayList fileNames, boolean modal) {
        super(frame, title, modal);
        parentFrame = frame;
        onsetSystem = frame.getOnsetSystem();
        frame.getOLogger();
        this.files = files;
        this.fileNames = fileNames;
        OSwingUtilities.getDateFormat(0);

        getRootPane().setDefaultButton(saveButton);

        // Sets the number of rows, and so the column length of rowComponents, from files. The rows
        // themselves are built from fileNames, so both lists must have the same size.
        this.rowCount = files.size();
        // The first index is the column: 0 holds the check box, 1 the label and 2 the name field.
        // The second index is the zero-based row.
        rowComponents = new JComponent[3][rowCount];
    }

    /**
     * Construct interactive components.
     */
    public void initComponents() {
        getContentPane().setLayout(new GridBagLayout());
        new LineBorder(Color.black, 1, true);
        // border for panel
        filesPanel.setBorder(OSwingUtilities.createTitledBorder(
            opShuttleSaveBundle.getString("files.available.on.shuttle"), Color.gray));
        // vertical scrollbar always shown so check boxes to the right
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        checkPanel.setBackground(Color.white);
        selectAllButton.setBackground(null);
        deselectAllButton.setBackground(null);

        // initialize all rows to null
        for (int i = 0; i < rowComponents.length; i++) {
            // Every inner loop uses the length of column 0. This holds because all three columns
            // are created with the same rowCount.
            for (int j = 0; j < rowComponents[0].length; j++) {
                rowComponents[i][j] = null;
            }
        }

        // shuttle root, else the data directory
        String dir = null;
        // The preferred shuttle root comes first. If trimDirectory returns null, the data
        // directory preference is tried, then the built-in data directory default.
        dir = OSwingUtilities.trimDirectory(parentFrame.getPreferences().get(
            "shuttle_root", PreferencesDialog.strSHUTTLE_ROOT));
        if (dir == null) {
            dir = OSwingUtilities.trimDirectory(parentFrame.getPreferences().
                get("data_directory", PreferencesDialog.strDATA_DIRECTORY));
            if (dir == null) {
                dir = PreferencesDialog.strDATA_DIRECTORY;
            }
        }
        // add a very unique name
        Calendar cal = Calendar.getInstance();
        // dir is joined directly to the name with no separator, so the directory string needs its
        // own trailing separator. Calendar.MONTH is zero-based, so a time of 14:05:09 on 3 March
        // 2024 gives "ShuttleReadout2_3_2024_14_5_9". Fields are not zero-padded.
        String filename = dir +
            "ShuttleReadout" +
            cal.get(Calendar.MONTH) +
            "_" +
            cal.get(Calendar.DATE) +
            "_" +
            cal.get(Calendar.YEAR) +
            "_" +
            cal.get(Calendar.HOUR_OF_DAY) +
            "_" +
            cal.get(Calendar.MINUTE) +
            "_" +
            cal.get(Calendar.SECOND);             
        
        // This default is used as the save directory itself. saveFiles creates it as one new
        // folder if it does not exist.
        pathField.setText(filename);

        // check,file,local concept as a grid
        // HEADINGS
        JLabel label = new JLabel(opShuttleSaveBundle.getString("save"));
        Font f = label.getFont().deriveFont(Font.BOLD);
        label.setFont(f);
        checkPanel.add(label, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));

        label = new JLabel(opShuttleSaveBundle.getString("launch.description"));
        f = label.getFont().deriveFont(Font.BOLD);
        label.setFont(f);

        checkPanel.add(label, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));

        label = new JLabel(opShuttleSaveBundle.getString("datafile.name"));
        f = label.getFont().deriveFont(Font.BOLD);
        label.setFont(f);

        checkPanel.add(label, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        // ADD ROWS
        for (int i = 0; i < fileNames.size(); i++) {
            String file = (String)fileNames.get(i);
            // Only the last row gets a vertical weight. That row takes up any spare height, so the
            // rows above stay packed at the top.
            if (i == fileNames.size() - 1) {
                addFileRow(i, file, true);
            }
            else {
                addFileRow(i, file, false);
            }
        }

        // PRIMARY PANEL
        // TOP ROW, DIRECTORY (OR CHOOSE)
        JLabel dirLabel = new JLabel(opShuttleSaveBundle.getString("save.directory"));
        filesPanel.add(dirLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));
        filesPanel.add(pathField, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));
        filesPanel.add(chooseFolderButton, makeGridBagConstraints(2, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));

        // CHECK LIST GOES NEXT ROW
        filesPanel.add(scrollPane, makeGridBagConstraints(0, 1, 0, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));

        // BUTTONS GO ACROSS BOTTOM
        // THREE COLUMNS, EACH BUTTON IN ITS OWN COLUMN
        filesPanel.add(selectAllButton, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));
        // The weight of 1.0 on the middle column pushes the save button to the right edge of the
        // panel.
        filesPanel.add(deselectAllButton, makeGridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));
        filesPanel.add(saveButton, makeGridBagConstraints(2, 2, 1, 1, 0.0, 1.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));

        // SCROLLING STUFF
        // limit the check list to a fraction of the screen height
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension preferredSize = null;
        double heightFraction = 0.3;
        // The check list can use at most 30% of the screen height. For example, a 1080-pixel
        // screen gives a maximum of 324 pixels.
        int maxLength = (int)(screensize.getHeight() * heightFraction);

        // don't bother setting the preferred size if you don't have to
        JViewport vp = scrollPane.getViewport();
        // The preferred size is read here, after all rows have been added, so the measured height
        // covers every row. A short list keeps its natural height.
        preferredSize = scrollPane.getPreferredSize();
        if (preferredSize.getHeight() > maxLength) {
            preferredSize = new Dimension((int)preferredSize.getWidth(),
                (int)(screensize.getHeight() * heightFraction));
            // The cap is set on the viewport, not the scroll pane, so the vertical scrollbar
            // appears for the rows that do not fit.
            vp.setPreferredSize(preferredSize);
        }

        // HERE'S WHERE THE BUTTONS PUT
        buttonPanel.add(helpButton, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));
        buttonPanel.add(cancelButton, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, PAD), 0, 0));

        // major panels
        getContentPane().add(filesPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        getContentPane().add(buttonPanel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(PAD, LEFT,BOTTOM, RIGHT), 0, 0));

        //
        // ACTION LISTENERS
        //
        // WINDOW LISTENER
        addWindowListener(new SaveDialogClosingListener(this));
        // CHOOSE FOLDER
        chooseFolderButton.addActionListener(new SaveNameListener(this));
        // SELECT
        selectAllButton.addActionListener(new SaveEnableListener(this));
        // DESELECT
        deselectAllButton.addActionListener(new SaveDisableListener(this));
        // SAVE FILE
        saveButton.addActionListener(new SaveActionListener(this));
        // CANCEL DIALOG
        cancelButton.addActionListener(new SaveCloseListener(this));
        // HELP
        helpButton.addActionListener(new SaveOptionListener(this));
    }

    /**
     * Call super.addNotify().
     */
    @Override
    public void addNotify() {
        super.addNotify();
    }

    /**
     * Override of the <code>windowClosing</code> method from <code>WindowListener</code>.
     * @param e  the <code>WindowEvent</code>
     */
    @Override
    public void  thisWindowClosing(WindowEvent e) {
        closeDialog();
    }

    /**
     * Hide the dialog and dispose of its resources.
     */
    final void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * Returns the help page for this dialog.
     */
    public String getHelpWebPage() {
        return "optic_shuttle.htm";
    }

    // builds a row of components into the checkPanel
    private void addFileRow(int row, String fname, boolean lastRow) {
        // The row index becomes one-based. Grid row 0 is taken by the headings, and the check box
        // text shows this one-based number. Subtracting 1 again gives the index into
        // rowComponents.
        row++;
        // left-most item is a checkbox
        JCheckBox checkbox = new JCheckBox(Integer.toString(row) + "    ");
        checkbox.setHorizontalTextPosition(JCheckBox.LEFT);
        checkbox.setSelected(true);
        // match background color of the check panel
        checkbox.setBackground(checkPanel.getBackground());
        // the second item is a label
        JLabel label = new JLabel(fname);
        // the third item is a text field
        JTextField textField = new JTextField(fname + "." + MilebexFrame.HOBO_EXT);
        // vertical exaggeration for the last item to catch any extra space
        double wy = 0.0;
        if (lastRow) {
            wy = 1.0;
        }
        checkPanel.add(checkbox, makeGridBagConstraints(0, row, 1, 1, 0.0, wy,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(PAD, PAD, PAD, RIGHT), 0, 0));
        checkPanel.add(label, makeGridBagConstraints(1, row, 1, 1, 0.0, wy,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        checkPanel.add(textField, makeGridBagConstraints(2, row, 1, 1, 1.0, wy,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(PAD, LEFT, PAD, PAD), 0, 0));
        rowComponents[0][row - 1] = checkbox;
        rowComponents[1][row - 1] = label;
        rowComponents[2][row - 1] = textField;
    }

    // creates the directory if needed, then lets the user pick a save folder
    void chooseFolder(String path) {
        File dir = new File(path);
        // mkdir creates only the last path element. A path whose parent does not exist fails here,
        // and that failure is only logged.
        if (!dir.isDirectory()) {
            if (!dir.mkdir()) {
                onsetSystem.writeLoggingMessage("Error creating " + path);
            }
            else {
                onsetSystem.writeLoggingMessage("Successfully created " + path);
            }
        }
        // On Macintosh the native FileDialog is used and the method returns early. Only the chosen
        // directory is kept, and only when a file name was returned.
        if (OnsetSystem.isMacintosh()) {
            FileDialog fileDialog = new FileDialog(parentFrame,
                opShuttleSaveBundle.getString("shuttle.files.location"), FileDialog.SAVE);
            fileDialog.setMode(3);
            fileDialog.setVisible(true);
            if (fileDialog.getFile() != null) {
                pathField.setText(fileDialog.getDirectory());
            }
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(path));
        chooser.setDialogTitle(opShuttleSaveBundle.getString("shuttle.files.location"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText(opShuttleSaveBundle.getString("select"));
        // If the chooser is cancelled, pathField is left as it was.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pathField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    // checks or unchecks every row
    void setAllSelected(boolean selected) {
        for (int i = 0; i < rowCount; i++) {
            ((JCheckBox)rowComponents[0][i]).setSelected(selected);
        }
    }

    // moves every checked file into the chosen directory under its new name
    void saveFiles() {
        String path = pathField.getText();
        File dir = new File(path);
        // Same rule as in chooseFolder: only one directory level is created, and a failure is
        // logged. The renames below are attempted either way.
        if (!dir.isDirectory()) {
            if (!dir.mkdir()) {
                onsetSystem.writeLoggingMessage("saveFiles: Error creating " + path);
            }
            else {
                onsetSystem.writeLoggingMessage("saveFiles: Successfully created " + path);
            }
        }
        boolean allSaved = true;
        for (int i = 0; i < rowCount; i++) {
            if (((JCheckBox)rowComponents[0][i]).isSelected()) {
                String name = ((JTextField)rowComponents[2][i]).getText();
                // The same index i is used for files and for the row. A null entry in files is
                // skipped silently and does not count as a failure.
                File file = (File)files.get(i);
                if (file != null
                        && !file.renameTo(new File(path + System.getProperty("file.separator") + name))) {
                    onsetSystem.writeLoggingMessage("saveFiles: Could not rename file "
                        + file.getAbsolutePath());
                    // An error box is shown for every file that fails. The dialog stays open if
                    // any rename failed, so the user can change the names or the folder and save
                    // again.
                    JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE),
                        UIMessageLibrary.getMessage(UIMessageLibrary.SHUTTLE_ERROR), JOptionPane.ERROR_MESSAGE);
                    allSaved = false;
                }
            }
        }
        // The dialog closes only when every checked row was saved. If no rows are checked, it also
        // closes.
        if (allSaved) {
            closeDialog();
        }
    }

    // shows the help page for this dialog
    void showHelp(ActionEvent e) {
        MilebexFrame.showWebHelp(getHelpWebPage());
    }
}
