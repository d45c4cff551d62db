/*
 * Lets the user load a data file whose start-time tag marks a relaunch, see the stored start time
 * and offset, work out a corrected start time and save a patched copy. Open reads the whole file
 * into fileBytes, finds the start tag and fills the date spinner and offset field. Add adds the
 * offset seconds to the spinner's date, stores the result in hoboTime as seconds since 01/01/2000
 * GMT and shows it as spaced hex. OK writes hoboTime and a zeroed offset back into fileBytes at
 * the tag's address and saves the bytes to a new file. The buttons share fileBytes, startTag and
 * hoboTime, so OK relies on Open and then Add having run first.
 */
package Milebex.techsupport;

import Milebex.HOBOware;
import Milebex.HoboFileFilter;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.EmptyBorder;

/*
 Allow the user to identify the *right* start time of a datafile relaunched by a Shuttle
 */

public class ShuttleProblemHelper extends JDialog
{
    /**
     * Added to stored values when a file is read and subtracted in Add, because the file counts
     * seconds from 2000 while Java counts from 1970.
     */
    public static final long TIME_DIFFERENCE = 946684800L; // 01/01/2000 GMT
    public static final String HOBO_EXT = HOBOware.getHOBOExtension();
    /**
     * Preferences node read only for the "data_directory" key that sets where the Open chooser
     * starts.
     */
    private Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    private String fileName;
    private String filePath;
    private String selectedPath;
    /**
     * Whole file held in memory; OK patches it in place and writes it out, so the source file on
     * disk is never changed.
     */
    private byte[] fileBytes;
    /**
     * Data bytes of startTag: byte 1 flags the relaunch, bytes 4 to 7 hold the start time and
     * bytes 8 to 10 hold the three-byte offset.
     */
    private byte[] tagData;
    /**
     * Seconds read from the file, with 3600 taken off when the daylight-saving tag is set; for
     * example 7200 with daylight saving becomes 3600.
     */
    private int timeOffset;
    private boolean daylightSaving;
    /**
     * Corrected start in seconds since 01/01/2000 GMT, set only by Add and written into the file
     * by OK.
     */
    private int hoboTime;
    /**
     * Null when the file has no start tag, in which case openFile shows nothing; OK uses its data
     * address to locate the bytes to patch.
     */
    private OTagData startTag;
    
    /**
     * initComponents must run before initDateSpinner because it creates the dateSpinner that the
     * second call configures.
     */
    public ShuttleProblemHelper(Frame owner)
    {
        super(owner);
        initComponents();
        initDateSpinner();
    }

    public ShuttleProblemHelper(Dialog owner)
    {
        super(owner);
        initComponents();
        initDateSpinner();
    }
    
    /**
     * Replaces the spinner's default editor with a 24-hour date-time pattern and overrides the
     * model's initial date with the current time.
     */
    private void initDateSpinner()
    {
        JSpinner.DateEditor editor = new JSpinner.DateEditor(dateSpinner,"MM/dd/yyyy HH:mm:ss");
        dateSpinner.setEditor(editor);
        dateSpinner.setValue(new Date());   
    }
    
    /**
     * Lets the user pick one file, reads all its bytes and, if the start tag's second byte is
     * positive, loads the stored start time into the spinner and the stored offset into
     * offsetField; cancelling the chooser leaves every field unchanged.
     */
    private void openFile()
    {
        File dataFile;
        String dataDirectory = "";

        // Falls back to PreferencesDialog.strDATA_DIRECTORY when the user never saved a data
        // directory.
        dataDirectory = prefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);

        JFileChooser myFileChooser = new JFileChooser(dataDirectory);

        myFileChooser.setDialogTitle("Open HOBO file");
        myFileChooser.setVisible(true);
        myFileChooser.setMultiSelectionEnabled(false);
        myFileChooser.setCurrentDirectory(new File (dataDirectory));
        String[] filetypes = { HOBO_EXT };
        myFileChooser.setFileFilter(new HoboFileFilter(filetypes, "HOBO files"));
        
        int returnVal = myFileChooser.showOpenDialog(this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            dataFile = myFileChooser.getSelectedFile();
            dataFile = dataFile.getAbsoluteFile();
            filePath = dataFile.getAbsolutePath();
            fileName = dataFile.getName();
            selectedPath = dataFile.getPath();
    
            // Display open file name
            fileField.setText(fileName);
    
            // Read all file data into an array
            try
            {
                // On a read failure the error is shown and the method returns before any tag is
                // parsed.
                fileBytes = Files.readAllBytes(Paths.get(filePath));
            }
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(null, "Error reading file: " + e.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Tags are parsed straight out of the file bytes; the offset of 4 and the tag numbers
            // looked up below are fixed by the file format.
            OTagDataList tagList = new OTagDataList(fileBytes, 4);
            startTag = tagList.seekTag(34850);
            timeOffset = tagList.seekTag(34834).getTagIntValue();
            
            daylightSaving = tagList.seekTag(34835).getTagBooleanValue();
            if (daylightSaving)
                timeOffset -= 3600;  // Take out the 1 Hour from the Daylight Saving times
            
            if (startTag != null)
            {
                tagData = startTag.getTagDataBytes();
                // A zero or negative second byte takes the else branch and the spinner keeps its
                // current date.
                if (tagData[1] > 0)
                {
                    // Shuttle detection - the 2nd byte is non-zero
                    int unconverted = OLoggerUtilities.convertToInteger(tagData, 4, 4);
                    // Widened as unsigned so the full 32-bit range counts forward from 2000; a
                    // stored 0xFFFFFFFF gives 4294967295, not -1.
                    long unsignedInt = Integer.toUnsignedLong(unconverted);
                    // For example a stored value of 100 gives 100 + 946684800 = 946684900 seconds,
                    // which is 00:01:40 GMT on 01/01/2000.
                    long epoch = unsignedInt + TIME_DIFFERENCE;  // Number of seconds since 01/01/1970
                    // Get the datecalendar
                    long dateInMillis = epoch * 1000;  
                    java.util.Calendar dateCalendar = java.util.Calendar.getInstance();
                    dateCalendar.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                    dateCalendar.setTimeInMillis(dateInMillis);
                    // Adjust for timeOffset in seconds
                    java.util.TimeZone tz = java.util.TimeZone.getDefault();
                    tz.setRawOffset(timeOffset);
                    dateCalendar.setTimeZone(tz);
                    // Show the date on the spinner
                    dateSpinner.getModel().setValue(dateCalendar.getTime());
                    // Retrieve alleged offset in seconds
                    int alleged = OLoggerUtilities.convertToInteger(tagData, 8, 3);
                    
                    // Show offset on the text field
                    offsetField.setText(Integer.toString(alleged));

                }
                else
                {
                    // Only this case is reported; a file with no start tag at all produces no
                    // message.
                    JOptionPane.showMessageDialog(null, "Not relaunched by a Shuttle", "Datafile Error",JOptionPane.ERROR_MESSAGE);
                }
            }  
        }
    }
    /**
     * Builds the dialog: file name, date, offset, result and hex fields in column 0, with the Open
     * and Add buttons or labels beside them in column 1, and OK and Cancel in a row at the bottom.
     */
    private void initComponents()
    {
        mainPanel = new JPanel();
        inputPanel = new JPanel();
        fileField = new JTextField();
        openButton = new JButton();
        dateSpinner = new JSpinner();
        dateLabel = new JLabel();
        offsetField = new JTextField();
        offsetLabel = new JLabel();
        resultField = new JTextField();
        addButton = new JButton();
        hexField = new JTextField();
        hexLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setTitle("Shuttle Start Time Helper");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mainPanel ========
        {
            mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
            mainPanel.setLayout(new BorderLayout());

            //======== inputPanel ========
            {
                // Column 0 takes all the spare width (weight 1.0), and the tiny trailing weights
                // keep the last column and row from absorbing extra space.
                inputPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)inputPanel.getLayout()).columnWidths = new int[] {0, 131, 0};
                ((GridBagLayout)inputPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0};
                ((GridBagLayout)inputPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
                ((GridBagLayout)inputPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

                //---- fileField ----
                fileField.setPreferredSize(new Dimension(130, 24));
                fileField.setMinimumSize(new Dimension(130, 24));
                fileField.setMaximumSize(new Dimension(130, 24));
                inputPanel.add(fileField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- openButton ----
                openButton.setText("Open");
                openButton.setMaximumSize(new Dimension(70, 24));
                openButton.setMinimumSize(new Dimension(65, 24));
                openButton.setPreferredSize(new Dimension(65, 24));
                // Only openFile sets fileBytes and startTag, which the OK handler needs.
                openButton.addActionListener(e -> {
                    openFile();
                });
                inputPanel.add(openButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- dateSpinner ----
                dateSpinner.setModel(new SpinnerDateModel(new Date(1574447520000L), null, null, Calendar.DAY_OF_MONTH));
                dateSpinner.setMinimumSize(new Dimension(130, 24));
                dateSpinner.setPreferredSize(new Dimension(130, 24));
                dateSpinner.setMaximumSize(new Dimension(130, 24));
                inputPanel.add(dateSpinner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- dateLabel ----
                dateLabel.setText("Select Date Time (24-hr)");
                inputPanel.add(dateLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    new Insets(0, 5, 5, 5), 0, 0));

                //---- offsetField ----
                offsetField.setMaximumSize(new Dimension(130, 24));
                offsetField.setMinimumSize(new Dimension(130, 24));
                offsetField.setPreferredSize(new Dimension(130, 24));
                inputPanel.add(offsetField, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- offsetLabel ----
                offsetLabel.setText("Enter seconds offset");
                inputPanel.add(offsetLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    new Insets(0, 5, 5, 5), 0, 0));

                //---- resultField ----
                resultField.setPreferredSize(new Dimension(130, 24));
                resultField.setMinimumSize(new Dimension(130, 24));
                resultField.setMaximumSize(new Dimension(130, 24));
                inputPanel.add(resultField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                //---- addButton ----
                addButton.setText("Add");
                addButton.setMaximumSize(new Dimension(70, 24));
                addButton.setMinimumSize(new Dimension(65, 24));
                addButton.setPreferredSize(new Dimension(65, 24));
                // Adds the offset seconds to the shown date, displays the local result, then
                // converts that instant to seconds since 2000 and shows it as four hex bytes; an
                // empty or non-numeric offset makes parseInt throw, so neither result field nor
                // hoboTime changes.
                addButton.addActionListener(e -> {
					Date date = (Date)dateSpinner.getModel().getValue();
					Calendar dateCalendar = Calendar.getInstance();
					dateCalendar.setTime(date);
					// Calendar.add handles carries, so an offset of 90 moves 12:00:00 to 12:01:30,
					// and a negative offset moves the time back.
					dateCalendar.add(Calendar.SECOND, Integer.parseInt(offsetField.getText()));
					String strDate = OSwingUtilities.calendarToString("MM/dd/yyyy HH:mm:ss", dateCalendar);
					resultField.setText(strDate);
					// GMT calendar
					Calendar gmtCalendar = Calendar.getInstance();
					gmtCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
					gmtCalendar.setTime(dateCalendar.getTime());
					// The GMT zone does not alter the instant, so this is plain seconds since
					// 1970; dividing by 1000 drops the milliseconds.
					int seconds = (int)(gmtCalendar.getTimeInMillis() / 1000);
					// For example 946684900 seconds since 1970 gives a hoboTime of 100, which is
					// 00:01:40 on 01/01/2000 GMT.
					hoboTime = (int)(seconds - TIME_DIFFERENCE);
					// %08X pads to eight digits, so 255 becomes "000000FF", and a negative value
					// prints as its 32-bit two's complement, so the indexing below always finds
					// eight characters.
					String strHOBO = String.format("%08X", hoboTime);
					char[] hobo = strHOBO.toCharArray();
					// Spaces the eight digits into byte pairs, for example "1234ABCD" becomes "12
					// 34 AB CD", the order in which OK writes the bytes.
					char[] hexStr = new char[11];
					hexStr[0] = hobo[0];
					hexStr[1] = hobo[1];
					hexStr[2] = ' ';
					hexStr[3] = hobo[2];
					hexStr[4] = hobo[3];
					hexStr[5] = ' ';
					hexStr[6] = hobo[4];
					hexStr[7] = hobo[5];
					hexStr[8] = ' ';
					hexStr[9] = hobo[6];
					hexStr[10] = hobo[7];
					String strHex = new String(hexStr);
					hexField.setText(strHex);
                });
                inputPanel.add(addButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    new Insets(0, 0, 5, 0), 0, 0));

                //---- hexField ----
                hexField.setMaximumSize(new Dimension(130, 24));
                hexField.setMinimumSize(new Dimension(130, 24));
                hexField.setPreferredSize(new Dimension(130, 24));
                inputPanel.add(hexField, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 5), 0, 0));

                //---- hexLabel ----
                hexLabel.setText("HOBO Time (hex)");
                inputPanel.add(hexLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    new Insets(0, 5, 0, 5), 0, 0));
            }
            mainPanel.add(inputPanel, BorderLayout.CENTER);

            //======== buttonPanel ========
            {
                buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
                buttonPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
                ((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {29};
                ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

                //---- okButton ----
                okButton.setText("OK");
                // Writes hoboTime most significant byte first into data bytes 4 to 7 of the start
                // tag, clears the offset bytes 8 to 10, then saves the whole buffer to a file the
                // user picks and closes the dialog.
                okButton.addActionListener(e -> {
                    // Fix the datafile with the new time
					fileBytes[startTag.getTagDataAddress() + 4] = (byte)(hoboTime >> 24);
					fileBytes[startTag.getTagDataAddress()+4+1] = (byte)((hoboTime >> 16) & 0xFF);
					fileBytes[startTag.getTagDataAddress()+4+2] = (byte)((hoboTime >> 8) & 0xFF);
					fileBytes[startTag.getTagDataAddress()+4+3] = (byte)(hoboTime & 0xFF);
					
					// Take the 3-byte altered offset and change to zero
					fileBytes[startTag.getTagDataAddress() + 8] = 0;
					fileBytes[startTag.getTagDataAddress()+8+1] = 0;
					fileBytes[startTag.getTagDataAddress()+8+2] = 0;
					
					// User chooses where and how to save
					JFileChooser myFileChooser = new JFileChooser(selectedPath);

					myFileChooser.setDialogTitle("Save file");
					myFileChooser.setVisible(true);
					myFileChooser.setMultiSelectionEnabled(false);
					myFileChooser.setCurrentDirectory(new File (selectedPath));
					String[] filetypes = { HOBO_EXT };
					myFileChooser.setFileFilter(new HoboFileFilter(filetypes, "HOBO files"));
					// The default name is the source path with ".Modified" appended, so the
					// suggested file sits beside the original.
					myFileChooser.setSelectedFile(new File(filePath + ".Modified"));
					
					int returnVal = myFileChooser.showOpenDialog(this);
					
					if (returnVal == JFileChooser.APPROVE_OPTION)
					{
						try
						{
							// CREATE_NEW makes Files.write throw if the chosen file already
							// exists, so an existing file is never overwritten; the error is shown
							// in a dialog.
							Files.write(Paths.get(myFileChooser.getSelectedFile().getAbsolutePath()), fileBytes, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
						}
						catch (IOException ex)
						{
							JOptionPane.showMessageDialog(null, "Error reading file: " + ex.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
						}
					}
                    
                    // The dialog closes whether the save succeeded, failed or was cancelled, and
                    // the patched bytes exist only in memory until then.
                    this.dispose();
                });
                buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 5), 0, 0));

                //---- cancelButton ----
                cancelButton.setText("Cancel");
                // Closes without writing anything; the file on disk was never modified.
                cancelButton.addActionListener(e -> dispose());
                buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
            }
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        }
        contentPane.add(mainPanel, BorderLayout.CENTER);
        // Sizes the dialog from the components' preferred sizes before centring it over its owner.
        pack();
        setLocationRelativeTo(getOwner());
    }

    private JPanel mainPanel;
    private JPanel inputPanel;
    private JTextField fileField;
    private JButton openButton;
    private JSpinner dateSpinner;
    private JLabel dateLabel;
    private JTextField offsetField;
    private JLabel offsetLabel;
    private JTextField resultField;
    private JButton addButton;
    private JTextField hexField;
    private JLabel hexLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
}
