/*
 * Shows a modal dialog where a user views and edits the float values held in one OTagData, using a
 * three-column text table, and then hands the edited copy back to the caller. The caller
 * constructs the dialog and calls setUpEditDialog to clone the tag and fill the name, length and
 * type fields and the table. It then shows the dialog, and after the dialog hides it reads
 * wasOKClicked, wasModified and getUpdatedTagObject. The shared modified flag rises on table
 * property changes and on popup row edits. It decides whether OK rebuilds the tag and whether
 * Cancel or closing asks for confirmation. On OK, tableToBytes parses each cell back to a float
 * and turns it into four bytes, and USBHeaderUtility writes those bytes into the copy; tag ID
 * 0x8831 uses only the first column, one value per row, and has no row popup.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TagEditCalibration extends JDialog {

    /**
     * Set true by any property change on dataTable, which includes a cell editor starting or
     * stopping, and by popup row actions; it is cleared after setup so that setup's own changes do
     * not count.
     */
    boolean modified;
    /**
     * True only after OK was pressed; Cancel and window closing reset it to false.
     */
    boolean okClicked;
    /**
     * Clone of the tag passed to setUpEditDialog, replaced on a modified OK by the rebuilt tag; it
     * must be set before the dialog is shown, since mousePressed and the OK handler read its tag
     * ID.
     */
    OTagData updatedTagObject;
    /**
     * Replaced by a freshly built menu on each right-click, so its items capture that click's row.
     */
    JPopupMenu popupMenu = new JPopupMenu("Actions");
    private TagTable[] tagTables;
    /**
     * Names of table tags whose looked-up name does not contain UNDEFINED, filled at the end of
     * initComponents.
     */
    private ArrayList tagNames;

    public TagEditCalibration(JDialog parent)
    {
        super(parent);
        initComponents();
    }

    /**
     * Read after the modal dialog hides, to tell OK apart from Cancel or close.
     */
    public boolean wasOKClicked() {
        return okClicked;
    }

    /**
     * True after OK only if edits were made; Cancel and close set it false before hiding.
     */
    public boolean wasModified() {
        return modified;
    }

    /**
     * The clone from setUpEditDialog, rebuilt only when OK was pressed with changes.
     */
    public OTagData getUpdatedTagObject() {
        return updatedTagObject;
    }

    /**
     * Reads values from the table model, not from an open cell editor, so text still being typed
     * is left out until Enter ends editing. Each parsed float becomes four bytes from
     * USBHeaderUtility.floatToFourBytes, in row-major order: two rows of three columns give six
     * floats and 24 bytes. A blank cell, such as one in a row just added from the popup, fails
     * Float.parseFloat and stops the conversion with a message.
     */
    private byte[] tableToBytes() {

        byte[] byteArray;
        ArrayList<Byte> byteArrayList = new ArrayList<>();

        int columns = dataTable.getColumnCount();
        int rows = dataTable.getRowCount();

        for (int i = 0; i < rows; i++) {
            // For tag 0x8831 only column 0 of each row is read, matching the one-value-per-row
            // layout that setUpEditDialog writes; three rows give 12 bytes.
            if (updatedTagObject.getTagID() == 0x8831) {
                float myFloat;
                try {
                    myFloat = Float.parseFloat((String) dataTable.getModel().getValueAt(i, 0));
                    for (byte b : USBHeaderUtility.floatToFourBytes(myFloat)) {
                        byteArrayList.add(b);
                    }
                }
                catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(this, "Error converting row " + (i + 1) +
                            " to a floating point value:\n" + dataTable.getModel().getValueAt(i, 0));
                    // A failed cell keeps modified and returns null, and the OK handler returns
                    // on null, so the dialog stays open with its edits.
                    return null;
                }
            }
            else {
                // Other tags read every column, so each row adds exactly 12 bytes and the total is
                // a multiple of 12.
                for (int j = 0; j < columns; j++) {
                    float myFloat;
                    try {
                        // Cells hold the text that setUpEditDialog wrote with two decimals, so
                        // even untouched values come back rounded: 1.23456 is shown and re-read as
                        // 1.23.
                        myFloat = Float.parseFloat((String) dataTable.getModel().getValueAt(i, j));
                        for (byte b : USBHeaderUtility.floatToFourBytes(myFloat)) {
                            byteArrayList.add(b);
                        }
                    }
                    catch (NumberFormatException nfe) {
                        JOptionPane.showMessageDialog(this, "Error converting column " +
                                (j + 1) + ", row " + (i + 1) + ", to a floating point value:\n" + dataTable.getModel().getValueAt(i, j));
                        return null;
                    }
                }
            }
        }

        // Unboxes the list into the primitive array the caller passes on; a table with no rows
        // yields a zero-length array.
        byteArray = new byte[byteArrayList.size()];

        for (int i = 0; i < byteArrayList.size(); i++) {
            byteArray[i] = byteArrayList.get(i);
        }
        return byteArray;
    }

    /**
     * Builds and lays out each component, wires the listeners and packs the dialog, then loads tag
     * names; tag-specific content comes later from setUpEditDialog.
     */
    private void initComponents() {
        contentPanel = new JPanel();

        formPanel = new JPanel();
        this.tagNameLabel = new JLabel();
        tagNameField = new JTextField();
        tagLengthLabel = new JLabel();
        tagLengthField = new JTextField();
        tagTypeLabel = new JLabel();
        tagTypeField = new JTextField();
        hintLabel = new JLabel();
        tagDataLabel = new JLabel();
        tableScrollPane = new JScrollPane();
        dataTable = new JTable();

        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setModal(true);
        setTitle("Tag Edit Calibration");
        // The frame's close button must not hide the dialog directly; the listener below routes it
        // to windowClosing, so unsaved changes get the same confirmation as Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                TagEditCalibration.this.windowClosing(e);
            }
        });
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== contentPanel ========
        {
            contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
            contentPanel.setLayout(new BorderLayout());

            //======== formPanel ========
            {
                // Form grid: rows 0 to 2 hold label and field pairs, row 3 is an empty 18-pixel
                // gap, row 4 holds the hint across three columns, and row 5 holds the data label
                // and table; weight 1.0 on column 1 and on row 5 hands extra space to the table.
                formPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) formPanel.getLayout()).columnWidths = new int[]{104, 199, 116, 0};
                ((GridBagLayout) formPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 18, 19, 0, 0};
                ((GridBagLayout) formPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 1.0E-4};
                ((GridBagLayout) formPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};

                //---- tagNameLabel ----
                tagNameLabel.setText("Tag Name and ID");
                formPanel.add(tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                //---- tagNameField ----
                tagNameField.setEditable(false);
                formPanel.add(tagNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                //---- tagLengthLabel ----
                tagLengthLabel.setText("Tag Data Length");
                formPanel.add(tagLengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                //---- tagLengthField ----
                formPanel.add(tagLengthField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                //---- tagTypeLabel ----
                tagTypeLabel.setText("Tag Data Type");
                formPanel.add(tagTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                //---- tagTypeField ----
                tagTypeField.setEditable(false);
                formPanel.add(tagTypeField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 5), 0, 0));

                //---- hintLabel ----
                hintLabel.setText("Double-click cell to edit - Hit Enter or Return to finish editing");
                hintLabel.setFont(new Font("Segoe UI", Font.BOLD | Font.ITALIC, 12));
                formPanel.add(hintLabel, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 5, 0), 0, 0));

                //---- tagDataLabel ----
                tagDataLabel.setText("Tag Data");
                formPanel.add(tagDataLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 5), 0, 0));

                //======== tableScrollPane ========
                {
                    tableScrollPane.setPreferredSize(new Dimension(400, 120));
                    tableScrollPane.setMinimumSize(new Dimension(200, 80));

                    //---- dataTable ----
                    dataTable.setModel(new DefaultTableModel(
                            new Object[][]{
                                    {"", "", ""},
                            },
                            new String[]{
                                    null, null, null
                            }
                    ) {
                        // Every column reports String, so edited values stay text and tableToBytes
                        // can cast each cell to String before parsing.
                        Class<?>[] columnTypes = new Class<?>[]{
                                String.class, String.class, String.class
                        };

                        @Override
                        public Class<?> getColumnClass(int columnIndex) {
                            return columnTypes[columnIndex];
                        }
                    });
                    {
                        TableColumnModel cm = dataTable.getColumnModel();
                        cm.getColumn(0).setMinWidth(60);
                        cm.getColumn(0).setMaxWidth(150);
                        cm.getColumn(0).setPreferredWidth(85);
                        cm.getColumn(1).setMinWidth(80);
                        cm.getColumn(1).setMaxWidth(160);
                        cm.getColumn(1).setPreferredWidth(100);
                        cm.getColumn(2).setMinWidth(80);
                        cm.getColumn(2).setMaxWidth(160);
                        cm.getColumn(2).setPreferredWidth(100);
                    }
                    dataTable.setMinimumSize(new Dimension(120, 80));
                    // This fixed preferred height is replaced in setUpEditDialog by one sized to
                    // the loaded rows.
                    dataTable.setPreferredSize(new Dimension(450, 120));
                    dataTable.setMaximumSize(new Dimension(700, 300));
                    dataTable.setPreferredScrollableViewportSize(new Dimension(450, 120));
                    dataTable.setCellSelectionEnabled(true);
                    dataTable.setFillsViewportHeight(true);
                    dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                    dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    dataTable.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mousePressed(MouseEvent e) {
                            TagEditCalibration.this.mousePressed(e);
                        }
                    });
                    // JTable fires property changes for many reasons, including when a cell editor
                    // is installed or removed, so this marks the tag modified as soon as a cell is
                    // edited, and also on size changes made after this point.
                    dataTable.addPropertyChangeListener(e -> modified = true);
                    tableScrollPane.setViewportView(dataTable);
                }
                formPanel.add(tableScrollPane, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            contentPanel.add(formPanel, BorderLayout.CENTER);

            //======== buttonPanel ========
            {
                buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
                // Column 0 is an empty stretch with weight 1.0, which pushes the OK and Cancel
                // buttons to the right edge.
                buttonPanel.setLayout(new GridBagLayout());
                ((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{0, 85, 80};
                ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};

                //---- okButton ----
                okButton.setText("OK");
                // OK without changes just hides the dialog with okClicked true, leaving
                // updatedTagObject as the unchanged clone. With changes it validates, converts and
                // rebuilds the tag, and any failure returns early, so the dialog stays open with
                // okClicked already true.
                okButton.addActionListener(e -> {
                    okClicked = true;
                    if (modified) {
                        String tagNameFieldValue = tagNameField.getText();
                        String tagNameString;
                        TagTable tagTableObject;
                        byte[] newTagBytes;

                        // Takes the leading TAG_ name, made of uppercase letters and underscores,
                        // from the name field's text; without a match an empty name is passed to
                        // the lookup.
                        Pattern pattern = Pattern.compile("^(TAG_[A-Z_]+)");
                        Matcher matcher = pattern.matcher(tagNameFieldValue);
                        tagNameString = (matcher.find()) ? matcher.group(1) : "";

                        tagTableObject = USBHeaderUtility.getTagTableItemFromTagName(tagNameString);
                        int tagID = tagTableObject.getTagValue();
                        //get text from field
                        try {
                            // The length field is editable but only checked to be an integer; the
                            // parsed value is discarded, and the stored length comes from the byte
                            // count instead.
                            Integer.parseInt(tagLengthField.getText());
                        } catch (NumberFormatException nfe) {
                            JOptionPane.showMessageDialog(this, "Formatting error in Tag Length entry");
                            return;
                        }
                        newTagBytes = tableToBytes();
                        if (newTagBytes == null)
                            return;
                        int oldLength = updatedTagObject.getTagDataSize();
                        // The size warning is informational only; the new bytes are written
                        // whatever their count, so deleting a row of three values shrinks the tag
                        // data by 12 bytes.
                        if (newTagBytes.length != updatedTagObject.getTagDataSize()) {
                            JOptionPane.showMessageDialog(this, "Warning - Size of this " +
                                    "Tag has been modified.");
                        }
                        // Passes the clone's own ID and the new byte count, and keeps the object
                        // the utility returns as the result the caller will read.
                        updatedTagObject = USBHeaderUtility.updateTagBytesFromByteStreamTypeEditWindow(updatedTagObject, updatedTagObject.getTagID(), newTagBytes.length, newTagBytes);
                        setVisible(false);

                    }
                    setVisible(false);
                });
                buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 5), 0, 0));

                //---- cancelButton ----
                cancelButton.setText("Cancel");
                // Cancel clears okClicked first; with unsaved changes only an explicit No keeps
                // the dialog open, so dismissing the confirmation box with its close button counts
                // as quitting.
                cancelButton.addActionListener(e -> {
                    okClicked = false;
                    if (modified) {
                        int response = JOptionPane.showConfirmDialog(this, "Changes have been made" +
                                " to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);
                        if (response == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }
                    // Cleared on quit so wasModified reports false after a cancel.
                    modified = false;
                    setVisible(false);
                });
                buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
            }
            contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        }
        contentPane.add(contentPanel, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());

        // Packing and the size settings made after the listener was added can fire table property
        // changes, so the flag is cleared here and the dialog starts unmodified.
        modified = false;
        //initialize tag names
        tagNames = new ArrayList();

        // Collects the names of the known tags, skipping those whose looked-up name contains
        // UNDEFINED.
        tagTables = USBHeaderUtility.getTagTable();

        for (TagTable tagTable : tagTables) {
            if (!USBHeaderUtility.getTagNameFromID(tagTable.getTagValue(), true).contains("UNDEFINED"))
                tagNames.add(USBHeaderUtility.getTagNameFromID(tagTable.getTagValue(), true));
        }
    }

    // closing the window behaves like the Cancel button
    void windowClosing(WindowEvent e) {
        okClicked = false;
        if (modified) {
            int response = JOptionPane.showConfirmDialog(this, "Changes have been made" +
                    " to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);
            // As with Cancel, a CLOSED_OPTION answer is not NO, so it also discards the changes.
            if (response == JOptionPane.NO_OPTION) {
                return;
            }
        }
        modified = false;
        setVisible(false);
    }

    /**
     * this sets up the edit dialog with the Tag object info
     */
    public void setUpEditDialog(OTagData tag, TimeZone timeZone) {
        // Works on a clone, so the caller's tag stays untouched until the caller takes the result
        // from getUpdatedTagObject.
        updatedTagObject = (OTagData) tag.clone();

        tagNameField.setText(USBHeaderUtility.getTagName(updatedTagObject, true));
        tagLengthField.setText(Integer.toString(updatedTagObject.getTagDataSize()));
        tagTypeField.setText(USBHeaderUtility.getTagDataType(USBHeaderUtility.findTagType(updatedTagObject.getTagID())));

        //set up custom column headers
        JTableHeader header = dataTable.getTableHeader();
        TableColumnModel colMod = header.getColumnModel();

        // Headers are named only for these three tag IDs; any other tag keeps the model's null
        // headers.
        if (updatedTagObject.getTagID() == 0x88E1) {        //conductivity
            TableColumn col = colMod.getColumn(0);
            col.setHeaderValue("Temperature");
            col = colMod.getColumn(1);
            col.setHeaderValue("Reference Conductivity");
            col = colMod.getColumn(2);
            col.setHeaderValue("Measured Conductivity");
        } else if (updatedTagObject.getTagID() == 0x88DC) {   //pH
            TableColumn col = colMod.getColumn(0);
            col.setHeaderValue("milliVolts");
            col = colMod.getColumn(1);
            col.setHeaderValue("Temperature");
            col = colMod.getColumn(2);
            col.setHeaderValue("pH");
        } else if (updatedTagObject.getTagID() == 0x8831) {
            TableColumn col = colMod.getColumn(0);
            col.setHeaderValue("Coefficient");
            col = colMod.getColumn(1);
            col.setHeaderValue("");
            col = colMod.getColumn(2);
            col.setHeaderValue("");
        }

        float[] tagFloatArray = updatedTagObject.getTagFloatArray();
        int rowCount, colCount;
        DefaultTableModel dm = (DefaultTableModel) dataTable.getModel();
        colCount = 0;
        rowCount = 0;
        // Values of tags other than 0x8831 fill rows left to right, three per row: seven floats
        // fill rows 0 and 1 and the first cell of row 2. For 0x8831 each value takes its own row
        // in column 0 in %.5e form, so 2.5 shows as 2.50000e+00.
        for (int i = 0; i < tagFloatArray.length; i++) {
            // Rows are appended only when the next row index runs past the existing rows, so the
            // model's initial blank row takes the first values, and an empty float array leaves
            // just that one blank row.
            if (rowCount >= dataTable.getRowCount())
                dm.addRow(new Object[]{"", "", ""});
            if (updatedTagObject.getTagID() == 0x8831) {
                dataTable.getModel().setValueAt(String.format("%.5e",
                        tagFloatArray[i]), rowCount++, 0);
            } else {
                dataTable.getModel().setValueAt(String.format("%.2f", tagFloatArray[i]), rowCount, colCount++);
                if (colCount >= dataTable.getColumnCount()) {
                    colCount = 0;
                    rowCount++;
                }
            }
        }
        Dimension d = dataTable.getPreferredSize();
        // Sets the preferred height to rowCount row heights so pack sizes the dialog around the
        // loaded rows; rowCount is the number of filled rows for 0x8831 and of fully filled rows
        // otherwise.
        d.setSize(d.width, rowCount * dataTable.getRowHeight());
        dataTable.setPreferredSize(d);
        pack();
        // Resizing the table above fires a property change that counts as an edit, so the flag is
        // reset and a freshly loaded tag starts unmodified.
        modified = false;
    }

    // right-click menu for adding, inserting and deleting rows (not for single-column coefficient tags)
    void mousePressed(MouseEvent e) {
        // Tag 0x8831 gets no popup, so its rows cannot be added, inserted or deleted here.
        if (updatedTagObject.getTagID() != 0x8831) {
            // The row under the pointer is captured now and used later by Insert and Delete; it is
            // -1 when the click is below the last row, where only Add Row is enabled.
            final int whichRow = dataTable.rowAtPoint(e.getPoint());
            dataTable.columnAtPoint(e.getPoint());
            if (SwingUtilities.isRightMouseButton(e)) {
                popupMenu = new JPopupMenu("Actions");

                JMenuItem addItem = new JMenuItem("Add Row");
                addItem.setToolTipText("Add new row at end");
                // Appends a blank row at the end, which must be filled in or deleted before OK can
                // parse it.
                addItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        ((DefaultTableModel) dataTable.getModel()).addRow(new Object[]{"", "", ""});
                        modified = true;
                    }
                });
                popupMenu.add(addItem);

                JMenuItem insertItem = new JMenuItem("Insert Row");
                insertItem.setToolTipText("Insert new row before this one");
                insertItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        ((DefaultTableModel) dataTable.getModel()).insertRow(whichRow, new Object[]{"", "", ""});
                        modified = true;
                    }
                });
                insertItem.setEnabled(whichRow != -1);
                popupMenu.add(insertItem);

                JMenuItem deleteItem = new JMenuItem("Delete Row");
                deleteItem.setToolTipText("Delete this row");
                deleteItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        ((DefaultTableModel) dataTable.getModel()).removeRow(whichRow);
                        modified = true;
                    }
                });
                deleteItem.setEnabled(whichRow != -1);
                popupMenu.add(deleteItem);

                // The menu opens at the click point, in the table's own coordinates.
                popupMenu.show(dataTable, e.getX(), e.getY());
            }
        }
    }

    private JPanel contentPanel;
    private JPanel formPanel;
    private JLabel tagNameLabel;
    private JTextField tagNameField;
    private JLabel tagLengthLabel;
    private JTextField tagLengthField;
    private JLabel tagTypeLabel;
    private JTextField tagTypeField;
    private JLabel hintLabel;
    private JLabel tagDataLabel;
    private JScrollPane tableScrollPane;
    JTable dataTable;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
}
