/*
 * Lets the user choose how a delimited text file is split before import, and previews the split in
 * a table. The outer dialog reads up to the first 25 lines of the file in the charset from
 * preferences. It finds the header line, guesses delimiters and date and time separators from the
 * text, and fills a read-only table with the parsed cells. Each guess is written straight into a
 * combo box, so the getters that read the combos return guessed and user-chosen values alike. The
 * nested date-time dialog holds the format choices and turns them into SimpleDateFormat patterns.
 * initComponents must run before any preview refresh, because it creates that dialog, the table
 * and the listeners.
 */
package Milebex.textimport;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import RalreVan.OException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.wonderly.awt.Packer;

public class TextImportDelimiterDialog extends ODialog {

    //VARIABLES//
    private File inputFile;
    /**
     * Each label array is parallel to the Character array after it. A combo built from the labels
     * gives an index that the getters use in the matching Character array, so a change to one
     * array needs the same change in the other.
     */
    private String[] dataDelimiterLabels = {odialogBundle.getString("comma"), odialogBundle.getString("tab"), odialogBundle.getString("semicolon")};
    private Character[] dataDelimiters = {',', '\t', ';'};
    private String[] dateTimeDelimiterLabels = {odialogBundle.getString("comma"), odialogBundle.getString("tab"), odialogBundle.getString("space"), odialogBundle.getString("semicolon")};
    private Character[] dateTimeDelimiters = {',', '\t', ' ', ';'};
    private String[] decimalDelimiterLabels = {odialogBundle.getString("comma"), odialogBundle.getString("period")};
    private Character[] decimalDelimiters = {',', '.'};
    private JComboBox dateTimeDelimiterCombo = new JComboBox<>(dateTimeDelimiterLabels);
    private JComboBox dataDelimiterCombo = new JComboBox<>(dataDelimiterLabels);
    private JComboBox decimalDelimiterCombo = new JComboBox<>(decimalDelimiterLabels);
    private JLabel dateTimeSeparatorLabel = new JLabel();
    private JLabel dataSeparatorLabel = new JLabel();
    private JLabel decimalSeparatorLabel = new JLabel();
    private JTable previewTable;
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton editDateTimeFormatButton = new JButton();
    /**
     * Created in initComponents. buildTableModel writes its date separator, time separator and
     * hour-format combos while parsing, so it must exist before the first model is built.
     */
    TextImportDateTimeDialog dateTimeDialog;
    /**
     * The selected data delimiter followed by a double quote, rebuilt on each buildTableModel
     * call. This is the tokenizer pattern used outside quoted fields.
     */
    private String delimitersWithQuote;
    /**
     * Pattern used inside a quoted field, so only a quote ends the token and data delimiters
     * inside quotes stay part of the cell.
     */
    private String quote = "\"";
    private Preferences preferences;
    /**
     * Charset name handed to Scanner when the file is read.
     */
    private String dataEncoding;
    public boolean m_bOKClicked = false;
    
	// Layout Margins and Variables
	private static int leftMargin  = 14;
	private static int rightMargin = 14;
	private static int topMargin 	= 14;
	private static int bottomMargin = 14;
	private static int gap = 3;
	
	//ResourceBundle for Preferences labels
	protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");

    /**
     * Only stores the file and reads the encoding preference, falling back to utf-8. All layout
     * happens later, in initComponents.
     */
    public TextImportDelimiterDialog(MilebexFrame m_ParentFrame, String title, File file, boolean b) {
        super(m_ParentFrame, title, b);
        this.m_ParentFrame = m_ParentFrame;
        this.inputFile = file;
        this.preferences = m_ParentFrame.getPreferences();
        this.dataEncoding = preferences.get(PreferencesDialog.DATA_ENCODING, "utf-8");
        
    }

    /**
     * Order matters here. The nested dialog comes first, then the default combo choices, then the
     * preview model, which may overwrite those choices with detected ones, and only then layout
     * and listeners. Exceptions from the model build, such as the missing-header OException, leave
     * this method.
     */
    public void initComponents() {

        this.dateTimeDialog = new TextImportDateTimeDialog(m_ParentFrame, odialogBundle.getString("edit.date.time.format"), true);
        dateTimeDialog.buildLayout();

        this.getContentPane().setLayout(new GridBagLayout());
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("delimiter.options")));

        dateTimeSeparatorLabel.setText(odialogBundle.getString("date.time.separator"));
        dataSeparatorLabel.setText(odialogBundle.getString("data.separator"));
        decimalSeparatorLabel.setText(odialogBundle.getString("decimal.separator"));
        editDateTimeFormatButton.setText(odialogBundle.getString("edit.date.time.format"));
        // Index 2 is space among the date-time delimiters and index 1 is tab among the data
        // delimiters. These are only starting values for the detection done by buildTableModel.
        dateTimeDelimiterCombo.setSelectedIndex(2);
        dateTimeDelimiterCombo.setBackground(null);
        dataDelimiterCombo.setSelectedIndex(1);
        dataDelimiterCombo.setBackground(null);
        decimalDelimiterCombo.setBackground(null);
        // Index 1 is the period among the decimal delimiters.
        decimalDelimiterCombo.setSelectedIndex(1);
        
        // Gives the decimal combo the same width as the data combo, so column 1 of the options
        // grid lines up.
        decimalDelimiterCombo.setPreferredSize(dataDelimiterCombo.getPreferredSize());

        Packer optPacker = new Packer(optionsPanel);
        optPacker.pack(dataSeparatorLabel).gridx(0).gridy(1).east().inset(gap, gap, 0, gap);
        optPacker.pack(dataDelimiterCombo).gridx(1).gridy(1).west().inset(gap, gap, 0, gap);
        optPacker.pack(dateTimeSeparatorLabel).gridx(0).gridy(2).east().inset(2, gap, 0, gap);
        optPacker.pack(dateTimeDelimiterCombo).gridx(1).gridy(2).west().inset(2, gap, 0, gap);
        optPacker.pack(editDateTimeFormatButton).gridx(2).gridy(2).west().weightx(1.0).inset(2, gap, 0, gap);
        
        optPacker.pack(decimalSeparatorLabel).gridx(0).gridy(3).east().inset(2, gap, gap, gap);
        optPacker.pack(decimalDelimiterCombo).gridx(1).gridy(3).west().inset(2, gap, gap, gap);
        

        JPanel previewPanel = null;

        try {
            previewPanel = new JPanel(new GridBagLayout());
            previewPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("delimiter.preview")));

            // Stripes unselected rows by even or odd index and draws selected cells white on a
            // fixed dark blue, replacing whatever colours the renderer had set.
            previewTable = new JTable() {

                private final Color oddColor = MilebexFrame.ODD_COLOR;
                private final Color evenColor = MilebexFrame.EVEN_COLOR;
                private final Color selectedColor = new Color(32, 81, 129);

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    if (!this.isCellSelected(row, column)) {
                        component.setForeground(Color.black);
                        if (row % 2 == 0) {
                            component.setBackground(evenColor);
                        } else {
                            component.setBackground(oddColor);
                        }

                    } else {
                        component.setForeground(Color.white);
                        component.setBackground(selectedColor);
                    }
                    return component;
                }
            };

            // Both flags are on for the first build. The row after the header picks the data
            // delimiter, and the header names may pick the date-time delimiter.
            previewTable.setModel(this.buildTableModel(true, true));
            previewTable.setShowVerticalLines(true);
            previewTable.setShowHorizontalLines(false);

            previewTable.setGridColor(Color.lightGray);

            // Caps the preview at 40% of each screen dimension. On a 1920x1080 screen that gives
            // 768 and 432 pixels.
            int maxWidth = (int) ((float) Toolkit.getDefaultToolkit().getScreenSize().width * .4);
            int maxHeight = (int) ((float) Toolkit.getDefaultToolkit().getScreenSize().height * .4);

            // Width is the larger of the cap and the options panel width minus both margins.
            // Height is the smaller of the cap and the table's own height, so a short preview is
            // not padded.
            previewTable.setPreferredScrollableViewportSize(new Dimension(Math.max(maxWidth, optionsPanel.getPreferredSize().width - leftMargin - rightMargin), Math.min(maxHeight, this.previewTable.getPreferredSize().height)));

            previewTable.setVisible(true);
            previewTable.setAutoscrolls(true);
            // With auto-resize off, columns keep the widths from fitColumnWidths and the scroll
            // pane scrolls sideways when they are wider.
            previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            previewTable.getTableHeader().setReorderingAllowed(false);
            fitColumnWidths(previewTable);

            previewPanel.add(new JScrollPane(previewTable), makeGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(gap, leftMargin, bottomMargin, rightMargin), 0, 0));
        	// Makes the options panel as wide as the preview panel, so both bordered panels share
        	// one width.
        	optionsPanel.setPreferredSize(new Dimension(previewPanel.getPreferredSize().width, optionsPanel.getPreferredSize().height));

        } catch (Exception ex) {
            throw ex;
        }

        okButton.setText(odialogBundle.getString("ok"));
        cancelButton.setText(odialogBundle.getString("cancel"));

        // Enter in the dialog triggers OK.
        this.getRootPane().setDefaultButton(okButton);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        this.getContentPane().add(optionsPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(topMargin, leftMargin, gap, rightMargin), 0, 0));
        this.getContentPane().add(previewPanel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, leftMargin, gap, rightMargin), 0, 0));
        this.getContentPane().add(buttonPanel, makeGridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(gap, leftMargin, bottomMargin, rightMargin), 0, 0));

        this.pack();
        
        // Listeners are attached only after the first model build, so the combo selections made
        // during detection do not reach them.
        okButton.addActionListener(new OkDelimiterListener(this));
        cancelButton.addActionListener(new CancelDelimiterListener(this));
        editDateTimeFormatButton.addActionListener(new DelimiterShownListener(this));
        dataDelimiterCombo.addActionListener(new RefreshPreviewListener(this));
        dateTimeDelimiterCombo.addActionListener(new ReloadPreviewListener(this));

    }

    /**
     * Returns a read-only model with one row per line read, including lines above the header.
     * readLastRow makes the line after the header choose the data delimiter, and
     * attemptAutoDetectDelimiter lets header names choose the date-time delimiter. A first
     * tokenizing pass over every line sets the column count. A second pass fills the cells and
     * sets the date, time and decimal combos. Any failure, checked or not, leaves through
     * rethrowUnchecked.
     */
    protected AbstractTableModel buildTableModel(boolean readLastRow, boolean attemptAutoDetectDelimiter) {
        try {
            boolean foundHeader;
            // Reduced to the number of lines actually read when the file ends sooner.
            int dataLinesToRead = 25;
            // Starts beyond the last index, so without a header the tests i >= colHeaderRow are
            // false for every line and the readLastRow lookup overflows.
            int colHeaderRow = 25 + 1;
            String lines[] = new String[25];
            int columnCount = 0;
            int maxColumnCount = 0;
            int dateColumns = 0;
            boolean foundDecimalDelimiter = false;
            boolean containsHash = false;
		
            DefaultTableModel returnModel = new DefaultTableModel() {

                @Override
                public boolean isCellEditable(int rowIndex, int colIndex) {
                    return false;
                }
            };

            try {
                // A missing file raises FileNotFoundException, which is rethrown below.
                final Scanner scnr = new Scanner(inputFile, dataEncoding);
			
                System.out.println("Textfile is: " + inputFile);

                //check for the header
                foundHeader = false;
                m_ParentFrame.getOnsetSystem().writeLoggingMessage(("Building Table Model and Data Encoding is: " + dataEncoding));

                for (int i = 0; i < dataLinesToRead; i++) {

                    try {
                        // hasNext looks for a further token, so remaining lines that hold only
                        // whitespace count as the end of the file here.
                        if (scnr.hasNext()) {
                            lines[i] = scnr.nextLine();
                        } else {
                            // With more than two lines read, the file is treated as complete. With
                            // fewer lines and a utf-8 setting, an encoding warning is shown and
                            // reading stops. With any other setting, lines[i] stays null and the
                            // null check below ends the loop.
                            if (i > 1) {
                                //done
                                dataLinesToRead = i;
                                break;
                            } else {
                
                                if(dataEncoding.equalsIgnoreCase("utf-8")) {
                                    JOptionPane.showMessageDialog(null, MessageFormat.format(ODialog.odialogBundle.getString("import.encoding.header.warning.0"), "UTF-8") ,odialogBundle.getString("error.reading.header"), JOptionPane.WARNING_MESSAGE);
                                    break;
                                }
                        	
                            }
                        }

                    
                    } catch (NoSuchElementException ex) {
                        // The line then stays null, so the null check below ends reading.
                        m_ParentFrame.getOnsetSystem().writeLoggingMessage(("Exception in TextImportDelimiterDialog: " + ex.toString()));
                    }
                    
                    // The encoding check runs only until a header line has been seen.
                    if (!foundHeader && lines[i] != null) {
                    
                        // Test for UTF-8 compatibility, check for UTF-8 Byte Order Mark
                        char[] arr = lines[i].toCharArray();
                    
                        // Under any setting other than utf-8, a line starting with the three
                        // characters tested here stops reading after a warning. The warning names
                        // the Windows default when the setting is cp1252, and the other default
                        // label in every other case.
                        if (!dataEncoding.equalsIgnoreCase("utf-8") && arr.length >= 3 && arr[0] == (char)239 && arr[1] == (char)187 && arr[2] == (char)191 ) {
                        
                            String requiredEnc = dataEncoding.equalsIgnoreCase("cp1252")
                                    ? preferencesBundle.getString("windows.default")
                                    : preferencesBundle.getString("osx.default");

                            JOptionPane.showMessageDialog(null, MessageFormat.format(ODialog.odialogBundle.getString("import.encoding.header.warning.0"), requiredEnc), odialogBundle.getString("error.reading.header"), JOptionPane.WARNING_MESSAGE);
                            break;

                        } 
                    
                    }
                
                    if (lines[i] == null) {
                        dataLinesToRead = i;
                        break;
                    }
                    // A header is a line starting with "date" in any case, or with a quoted hash,
                    // with or without either leading mark tested. foundHeader does not end the
                    // search, so when several lines match, the last one read becomes the header.
                    if (lines[i].toLowerCase().startsWith("\ufeffdate")
                            || lines[i].startsWith("\ufeff\"#")
                            || lines[i].toLowerCase().startsWith("\u00ef\u00bb\u00bfdate")
                            || lines[i].toLowerCase().startsWith("date")
                            || lines[i].startsWith("\"#")) {
                        foundHeader = true;
                        colHeaderRow = i;

                        // containsHash changes both passes: each row's first field is dropped, and
                        // a "Time," field selects a space as the date-time delimiter.
                        if (lines[i].startsWith("\"#") || lines[i].startsWith("\ufeff\"#")) {
                            containsHash = true;
                        }
                    }
                }

            } catch (FileNotFoundException ex) {
                throw ex;
            } catch (IOException ex) {
                m_ParentFrame.getOnsetSystem().writeLoggingMessage(" ------> IO Exception in TestImportWizardDialog");
                ex.printStackTrace();
                throw ex;
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }

            if (readLastRow) {
                try {
                    // The line after the header is used, so the guess comes from the first data
                    // row. When the header is the 25th line, the index overflows, and when it is
                    // the last line read, the entry is null; both raise the same error.
                    String fullHeaderRow = lines[colHeaderRow + 1];
                    if (fullHeaderRow == null) {
                        throw new ArrayIndexOutOfBoundsException(colHeaderRow + 1);
                    }
                    selectMostFrequentDelimiter(this.dataDelimiterCombo, this.dataDelimiters, fullHeaderRow);
                } catch (ArrayIndexOutOfBoundsException ex) {
                    // this exception is thrown when we pass the end of the stream
                    //this signals the end of the file
                    throw new OException(2, 2000, odialogBundle.getString("couldn.t.find.any.column.headers"));
                }

            }

            // Built after the data delimiter may have changed above, so both passes tokenize with
            // the current selection.
            this.delimitersWithQuote = getDataDelimiter().toString() + "\"";

            // First pass: only counts fields, so the model can be sized by the widest line.
            for (int i = 0; i < dataLinesToRead; i++) {
                System.out.println("DataLinesToRead is: " + dataLinesToRead);
                String currentDelimiters = delimitersWithQuote;
                
                if (lines[i] == null) {
                    System.out.println("Data Lines Null at index: " + i);
                    break;
                }
                if (currentDelimiters == null) {
                    System.out.println("Current Delimiters is Null");
                }
                // Delimiters come back as tokens so quotes can be seen. Two adjacent delimiters
                // yield no empty token, so an empty field is not counted.
                StringTokenizer st = new StringTokenizer(lines[i], currentDelimiters, true);
                columnCount = 0;
                //Loops through both the data rows and header row

                while (st.hasMoreTokens()) {

                    String nextToken = st.nextToken(currentDelimiters);

                    // A quote toggles between the two patterns, so under a comma delimiter a
                    // quoted "1,5" counts as one field.
                    if (nextToken.equals("\"")) {
                        currentDelimiters = this.updateDelimiterPattern(currentDelimiters);
                    } else if (TextImportDelimiterDialog.hasNoDelimiter(nextToken, currentDelimiters)) {
                        columnCount++;

                        if (!containsHash) {
                            //Date Time column
                            if (nextToken.matches("(.*)Date.Time")) {
                                // The date-time delimiter is the one character between "date" and
                                // "time". For "Date Time" the lowercased indexes are 0 and 5, the
                                // substring from 4 to 5 is a space, and space is selected. When
                                // that character is the current date-time delimiter, the second
                                // pass splits this field into date and time, so it counts twice.
                                Character token = new Character(nextToken.substring(nextToken.toLowerCase().indexOf("date") + 4, nextToken.toLowerCase().indexOf("time")).charAt(0));
                                if (attemptAutoDetectDelimiter) {
                                    this.setDateTimeDelimiter(token);
                                }
                                if (this.getDateTimeDelimiter().equals(token)) {
                                    columnCount++;
                                }

                            } //one Date column
                            else if (nextToken.toLowerCase().equals("date")) {
                                dateColumns = 1;
                                if (attemptAutoDetectDelimiter) {
                                    this.setDateTimeDelimiter(this.getDataDelimiter());
                                }

                            }
                        } else { //text Archive date column
                            // In hash files a field starting with "Time," selects a space. While a
                            // space is selected, that field counts as two columns.
                            if (nextToken.startsWith("Time,")) {
                                if (attemptAutoDetectDelimiter) {
                                    this.setDateTimeDelimiter(' ');
                                }
                                if (this.getDateTimeDelimiter().equals(' ')) {
                                    columnCount++;
                                }
                            }
                        }

                    }
                }

                // Once dateColumns is set, the second pass joins the date field with the following
                // field before splitting. When the two delimiters differ, that join yields one
                // column instead of two, so each line loses one.
                if (dateColumns != 0) {
                    if (!this.getDateTimeDelimiter().equals(this.getDataDelimiter())) {
                        columnCount--;
                    }
                }
            	
                if (columnCount > maxColumnCount) {
                    maxColumnCount = columnCount;
                }
            }

            // Hash rows carry an extra leading field that the second pass discards, so one column
            // is removed.
            if (containsHash) {
                maxColumnCount--;
                
            }
            returnModel.setColumnCount(maxColumnCount);

            // Second pass: fills the cells. Lines above the header are tokenized the same way but
            // get no date or time handling.
            for (int i = 0; i < dataLinesToRead; i++) { //Starts at index 0

                String currentDelimiters = this.delimitersWithQuote;
                // Cells with no field stay null and show as empty.
                String[] row = new String[maxColumnCount];
                StringTokenizer st = new StringTokenizer(lines[i], currentDelimiters, true);
                // Reading with the data delimiter alone as the pattern returns the first field and
                // discards it. The loop's next call passes the full pattern again.
                if (containsHash && i >= colHeaderRow) {
                    st.nextToken(getDataDelimiter().toString());
                }
                //Loop through the entire row, parsing each element
                columnCount = 0;
                while (st.hasMoreTokens()) {
                    try {
                        String nextToken = st.nextToken(currentDelimiters);

                        if (nextToken.equals("\"")) {
                            currentDelimiters = this.updateDelimiterPattern(currentDelimiters);
                        } else if (TextImportDelimiterDialog.hasNoDelimiter(nextToken, currentDelimiters)) {
                            row[columnCount] = nextToken;
                            // The first field of the header and of each data row is taken as the
                            // date and time. It is handled only when more tokens follow on the
                            // line.
                            if (columnCount == 0 && i >= colHeaderRow) {
                                if (st.hasMoreTokens()) {

                                    // Example: for the hash header "#","Time, GMT-04:00","Temp"
                                    // with a comma data delimiter and a space date-time delimiter,
                                    // the first kept field becomes Date Time, GMT-04:00. It is
                                    // then split into Date and Time, GMT-04:00.
                                    if (i == colHeaderRow && containsHash) {
                                        row[columnCount] = "Date " + nextToken;
                                    }
                                    // Skips the delimiter token and appends the data delimiter
                                    // plus the next field, so a separate date field and time field
                                    // are joined before the split.
                                    if (dateColumns != 0) {
                                        st.nextToken();
                                        row[columnCount] += this.getDataDelimiter() + st.nextToken();
                                    }

                                    // split takes a regular expression, and each date-time
                                    // delimiter choice is a plain character in that syntax.
                                    String[] nums = row[columnCount].split(this.getDateTimeDelimiter().toString());

                                    // Up to three parts are used: date, time, and an AM/PM or GMT
                                    // suffix. A field with more parts is kept whole. For "01/02/21
                                    // 10:00:00 PM" split on space, the date selects slash, the
                                    // time selects colon, and PM selects 12-hour. On the header,
                                    // "Date" holds no separator and leaves its combo unchanged.
                                    if (nums.length <= 3) {

                                        row[columnCount] = nums[0];
                                        selectMostFrequentDelimiter(this.dateTimeDialog.dateSeparatorCombo, this.dateTimeDialog.dateSeparators, nums[0]);

                                        if (nums.length > 1) {
                                            row[++columnCount] = nums[1];
                                            selectMostFrequentDelimiter(this.dateTimeDialog.timeSeparatorCombo, this.dateTimeDialog.timeSeparators, nums[1]);

                                            if (nums.length < 3) {
                                                // With two parts an AM or PM mark can only be
                                                // attached to the time, as in 10:00:00PM. The index
                                                // must be above 0, so something has to come before
                                                // the mark. Nothing here selects 24-hour; the combo
                                                // keeps its earlier value.
                                                if (nums[1].lastIndexOf("AM") > 0 || (nums[1].lastIndexOf("PM") > 0)) {
                                                    this.dateTimeDialog.hourFormatCombo.setSelectedIndex(0);
                                                }
                                            } else {
                                                if (nums[2].equals("AM") || nums[2].equals("PM")) {
                                                    this.dateTimeDialog.hourFormatCombo.setSelectedIndex(0);
                                                } else if (nums[2].startsWith("GMT")) {
                                                    row[columnCount] = row[columnCount] + " " + nums[2];
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (!foundDecimalDelimiter && i > colHeaderRow && st.hasMoreTokens()) {
                                foundDecimalDelimiter = this.selectMostFrequentDelimiter(this.decimalDelimiterCombo, this.decimalDelimiters, row[columnCount]);

                            }

                            columnCount++;

                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        m_ParentFrame.getOnsetSystem().writeLoggingMessage("Exception from nextToken...");
                    }

                }
                returnModel.addRow(row);
            }
        
            return returnModel;
        } catch (Throwable ex) {
            // rethrowUnchecked throws the same Throwable unchanged, so callers see the original
            // exception even though this method declares none.
            throw rethrowUnchecked(ex);
        }
    }

    /**
     * Switches the pattern at each quote: from delimiter-plus-quote to quote-only, and from
     * anything else back to delimitersWithQuote. The comparison uses the live data delimiter, so
     * the pattern passed in must come from the current selection.
     */
    private String updateDelimiterPattern(String currentPattern) {
    	
        if (currentPattern.equals(this.getDataDelimiter() + "\"")) {
            return quote;
        }

        return this.delimitersWithQuote;
    }

    /**
     * Returns true when no character of nt appears in cd; an empty nt returns true.
     */
    private static boolean hasNoDelimiter(String nt, String cd) {

        for (int i = 0; i < nt.length(); i++) {
            for (int j = 0; j < cd.length(); j++) {
                if (nt.charAt(i) == cd.charAt(j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives each column an equal share of the viewport width, so 768 pixels over 4 columns gives
     * 192 each. With no columns the loop does not run, so there is no division by zero.
     */
    private static void fitColumnWidths(JTable table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(
            		table.getPreferredScrollableViewportSize().width / table.getColumnCount());
        }
    }

    /**
     * Each getter indexes its Character array with the combo's selected position.
     */
    public Character getDateTimeDelimiter() {
        return this.dateTimeDelimiters[this.dateTimeDelimiterCombo.getSelectedIndex()];
    }

    public Character getDataDelimiter() {
        return this.dataDelimiters[this.dataDelimiterCombo.getSelectedIndex()];
    }

    public Character getDecimalDelimiter() {
        return this.decimalDelimiters[this.decimalDelimiterCombo.getSelectedIndex()];
    }

    /**
     * Counts each candidate in currentRow and selects the most frequent one. The combo order must
     * match the array order. On a tie, the candidate whose count reached the tied value last wins,
     * so ",;" selects the semicolon. With no candidate found, the combo is left alone and false is
     * returned.
     */
    private static boolean selectMostFrequentDelimiter(JComboBox delimCombo, Character[] delimiters, String currentRow) {
        boolean foundDelim = false;
        int[] delimFrequencies = new int[delimiters.length];
        int mostFrequentDelim = 0;

        for (int i = 0; i < delimFrequencies.length; i++) {
            delimFrequencies[i] = 0;
        }

        for (int i = 0; i < currentRow.length(); i++) { //possible delimiters
            for (int j = 0; j < delimFrequencies.length; j++) {
                if (delimiters[j] == currentRow.charAt(i)) {
                    foundDelim = true;
                    delimFrequencies[j]++;
                    if (delimFrequencies[j] >= delimFrequencies[mostFrequentDelim]) {
                        mostFrequentDelim = j;
                    }
                    break;
                }
            }
        }
        if (foundDelim) {
            delimCombo.setSelectedIndex(mostFrequentDelim);
        }

        return foundDelim;
    }

    /**
     * Picks the entry equal to delim, using the date-time list for the date-time combo and the
     * data list for any other combo. A character missing from the list leaves the selection
     * unchanged.
     */
    private void selectDelimiter(Character delim, JComboBox delimCombo) {
        Character[] delims;

        if (delimCombo.equals(this.dateTimeDelimiterCombo)) {
            delims = this.dateTimeDelimiters;

            for (int i = 0; i < delims.length; i++) {
                if (delim.equals(delims[i])) {
                    delimCombo.setSelectedIndex(i);
                }
            }
        } else {
            delims = this.dataDelimiters;

            for (int i = 0; i < delims.length; i++) {
                if (delim.equals(delims[i])) {
                    delimCombo.setSelectedIndex(i);
                }
            }
        }
    }

    public void setDateTimeDelimiter(Character dateTimeDelimiter) {
        this.selectDelimiter(dateTimeDelimiter, this.dateTimeDelimiterCombo);
    }

    public void setDataDelimiter(Character dateTimeDelimiter) {
        this.selectDelimiter(dateTimeDelimiter, this.dataDelimiterCombo);
    }

    /**
     * Both patterns come from the nested dialog's combos as they stand, including values set while
     * parsing.
     */
    public String getDateFormatPattern() {
        return this.dateTimeDialog.buildDatePattern();
    }

    public String getTimeFormatPattern() {
        return this.dateTimeDialog.buildTimePattern();
    }

    /**
     * Rebuilds without the header-row delimiter guess, so the chosen data delimiter stays, while
     * header names may still reset the date-time delimiter. Any exception is dropped and the old
     * model stays. The table is hidden during the swap, and widths are refit to the new column
     * count.
     */
    final void refreshPreview() {

        this.previewTable.setVisible(false);

        try {
            this.previewTable.setModel(this.buildTableModel(false, true));
        } catch (Exception ex) {
        }
        fitColumnWidths(this.previewTable);
        this.previewTable.setVisible(true);

    }

    /**
     * Same as refreshPreview but with auto-detect off, so both chosen delimiters are kept.
     */
    final void refreshPreviewOnly() {

        this.previewTable.setVisible(false);

        try {
            this.previewTable.setModel(this.buildTableModel(false, false));
        } catch (Exception ex) {
        }
        fitColumnWidths(this.previewTable);
        this.previewTable.setVisible(true);

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred at the call site, here as RuntimeException. The unchecked cast is erased,
        // so the original object is thrown, and the return type only lets callers write throw.
        throw (T) thrown;
    }
    
    /**
     * Holds the date and time format choices, restores them from preferences, and shows the
     * current time in the chosen pattern. Its separator and hour combos are public so the outer
     * parser can set them.
     */
    static class TextImportDateTimeDialog extends ODialog {

        //VARIABLES//
        private String[] dateOrderLabels = {odialogBundle.getString("month.day.year"), odialogBundle.getString("day.month.year"), odialogBundle.getString("year.month.day")};
        /**
         * <d> is replaced by the chosen date separator. The order follows dateOrderLabels.
         */
        private String[] dateOrderPatterns = {"MM<d>dd<d>yy", "dd<d>MM<d>yy", "yy<d>MM<d>dd"};
        private String[] yearDigitLabels = {odialogBundle.getString("2.digit"), odialogBundle.getString("4.digit")};
        private String[] hourFormatLabels = {odialogBundle.getString("12.hour"), odialogBundle.getString("24.hour")};
        /**
         * <t> is replaced by the chosen time separator.
         */
        private String timeFormatTemplate = "HH<t>mm<t>ss";
        private String[] dateSeparatorLabels = {odialogBundle.getString("slash"), odialogBundle.getString("dash"), odialogBundle.getString("period.prompt")};
        private String[] timeSeparatorLabels = {odialogBundle.getString("colon"), odialogBundle.getString("period.prompt")};
        /**
         * Parallel to the separator labels. The outer class selects combo entries by position in
         * these arrays.
         */
        public Character[] dateSeparators = {'/', '-', '.'};
        public Character[] timeSeparators = {':', '.'};
        JComboBox dateOrderCombo = new JComboBox<>(dateOrderLabels);
        JComboBox yearDigitCombo = new JComboBox<>(yearDigitLabels);
        public JComboBox hourFormatCombo = new JComboBox<>(hourFormatLabels);
        public JComboBox dateSeparatorCombo = new JComboBox<>(dateSeparatorLabels);
        public JComboBox timeSeparatorCombo = new JComboBox<>(timeSeparatorLabels);
        private JLabel dateLabel = new JLabel();
        private JLabel yearLabel = new JLabel();
        private JLabel timeLabel = new JLabel();
        private JLabel separatorDateLabel = new JLabel();
        private JLabel separatorTimeLabel = new JLabel();
        JLabel sampleLabel = new JLabel();
        private JButton okButton = new JButton();
        private JButton cancelButton = new JButton();
        SimpleDateFormat formatter = new SimpleDateFormat();
        private ActionListener comboListener = new ApplyDateTimeListener(this);
        /**
         * Fires every 1000 ms once buildLayout starts it.
         */
        private javax.swing.Timer clockTimer = new javax.swing.Timer(1000, new ClearDateTimeListener(this));
        Preferences prefs;

        public TextImportDateTimeDialog(MilebexFrame parentFrame, String label, boolean b) {
            super(parentFrame, label, true);
            this.m_ParentFrame = parentFrame;
            prefs = this.m_ParentFrame.getPreferences();
            // The sample uses this fixed pattern until updateSampleText applies another.
            formatter.applyPattern("MM/dd/yy HH:mm:ss");

        }

        public final void buildLayout() {
            this.getContentPane().setLayout(new GridBagLayout());
            JPanel formatPanel = new JPanel(new GridBagLayout());
            formatPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("format")));

            dateLabel.setText(odialogBundle.getString("date"));
            yearLabel.setText(odialogBundle.getString("year"));
            timeLabel.setText(odialogBundle.getString("time"));
            // Stored indexes restore earlier choices. The defaults are month-day-year, 2-digit
            // year, 24-hour, slash and colon.
            dateOrderCombo.setSelectedIndex(prefs.getInt("text_imp_date_format", 0));
            yearDigitCombo.setSelectedIndex(prefs.getInt("text_imp_year_format", 0));
            hourFormatCombo.setSelectedIndex(prefs.getInt("text_imp_time_format", 1));
            dateSeparatorCombo.setSelectedIndex(prefs.getInt("text_imp_date_sep-format", 0));
            timeSeparatorCombo.setSelectedIndex(prefs.getInt("text_imp_time_sep_format", 0));

            formatPanel.add(dateLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 14, 3, 3), 0, 0));
            formatPanel.add(dateOrderCombo, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));
            formatPanel.add(timeLabel, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
            formatPanel.add(hourFormatCombo, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));

            formatPanel.add(yearLabel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 14, 3, 3), 0, 0));
            formatPanel.add(yearDigitCombo, makeGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));

            //separators panel
            JPanel separatorsPanel = new JPanel(new GridBagLayout());
            separatorsPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("separators")));

            separatorDateLabel.setText(odialogBundle.getString("date"));
            separatorTimeLabel.setText(odialogBundle.getString("time"));

            // The width of the date row above (label plus order combo) minus the width of this row
            // (label plus separator combo), plus the 14-pixel margin. It becomes the separator
            // combo's right inset. For label 40 and combo 120 against label 40 and combo 60, the
            // inset is 74.
            int reqInset = dateLabel.getPreferredSize().width + dateOrderCombo.getPreferredSize().width - (separatorDateLabel.getPreferredSize().width + dateSeparatorCombo.getPreferredSize().width) + 14;

            separatorsPanel.add(separatorDateLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 14, 3, 3), 0, 0));
            separatorsPanel.add(dateSeparatorCombo, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, reqInset), 0, 0));
            separatorsPanel.add(separatorTimeLabel, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
            separatorsPanel.add(timeSeparatorCombo, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 14), 0, 0));

            //sample panel
            JPanel samplePanel = new JPanel(new GridBagLayout());
            samplePanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString("sample")));
            // The first sample uses the pattern set in the constructor.
            sampleLabel.setText(formatter.format(new java.util.Date(Calendar.getInstance().getTimeInMillis())));

            samplePanel.add(sampleLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

            clockTimer.start();

            //okay/cancel panel
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            okButton.setText(odialogBundle.getString("ok"));
            cancelButton.setText(odialogBundle.getString("cancel"));
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);

            this.getContentPane().add(formatPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(14, 14, 3, 14), 0, 0));
            this.getContentPane().add(separatorsPanel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 14, 3, 14), 0, 0));
            this.getContentPane().add(samplePanel, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 14, 3, 14), 0, 0));
            this.getContentPane().add(buttonPanel, makeGridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(3, 14, 14, 14), 0, 0));

            this.pack();

            // Listeners are added after the stored selections are applied, so restoring them does
            // not fire comboListener.
            dateOrderCombo.addActionListener(comboListener);
            hourFormatCombo.addActionListener(comboListener);
            yearDigitCombo.addActionListener(comboListener);
            dateSeparatorCombo.addActionListener(comboListener);
            timeSeparatorCombo.addActionListener(comboListener);
            okButton.addActionListener(new SaveDateTimeFormatListener(this));
            cancelButton.addActionListener(new CloseDateTimeListener(this));
        }

        public final String buildDatePattern() {
            String date = this.dateOrderPatterns[this.dateOrderCombo.getSelectedIndex()].replaceAll("<d>", this.dateSeparators[this.dateSeparatorCombo.getSelectedIndex()].toString());

            // For 4-digit years, a second "yy" is added next to the existing one. Year-first gives
            // "yy" + "yy/MM/dd" = "yyyy/MM/dd", and the other orders give "MM/dd/yyyy" or
            // "dd/MM/yyyy".
            if (this.yearDigitCombo.getSelectedIndex() == 1) {

                if (this.dateOrderCombo.getSelectedIndex() == 2) {
                    date = "yy" + date;
                } else {
                    date += "yy";
                }
            }
            return date;
        }

        public final String buildTimePattern() {
            String time = this.timeFormatTemplate.replaceAll("<t>", this.timeSeparators[this.timeSeparatorCombo.getSelectedIndex()].toString());

            // 12-hour switches to hh and adds an AM/PM marker. With a period separator the pattern
            // becomes "hh.mm.ss aa", and in 24-hour "HH.mm.ss".
            if (this.hourFormatCombo.getSelectedIndex() == 0) {
                time = time.replaceAll("HH", "hh");
                time = time + " aa";
            }

            return time;
        }

        // Applies the given pattern, if any, and shows the current time with it
        void updateSampleText(String pattern) {
            // A null pattern keeps the formatter's current pattern and only refreshes the time
            // shown.
            if (pattern != null) {
                formatter.applyPattern(pattern);
            }
            sampleLabel.setText(formatter.format(new Date(Calendar.getInstance().getTimeInMillis())));
        }
    }
}
