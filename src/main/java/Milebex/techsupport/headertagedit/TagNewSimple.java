/*
 * Shows a modal dialog for picking a new header tag's name, data length and value, for USB or
 * serial data. The owner must be a TagEditBase, whose isUSBFile() selects USBHeaderUtility or
 * SerialHeaderUtility for every lookup and update. The caller constructs the dialog, calls
 * setUpNewTagDialog with the tag and time zone, and shows it. Once the dialog is hidden, it reads
 * wasOKClicked, wasModified and getUpdatedTagObject. OK rebuilds the tag only when modified is
 * set; Cancel and the window close button share a confirm-before-discard path.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TagNewSimple extends JDialog {
    /**
     * Owner dialog cast in the constructor; it decides USB versus serial handling here and in the
     * OK handler.
     */
    private TagEditBase editWindow;
    /**
     * Display names offered in the combo box, built once in initComponents; the OK handler reads
     * the leading TAG_ name from the chosen entry.
     */
    private ArrayList tagNames;
    private TagTable[] tagTables;
    private TagTable[] nonHeaderTagTables;
    /**
     * Gates the OK rebuild and the discard prompt; it is reset to false on every quit path, so
     * wasModified reports false after a cancel.
     */
    boolean modified;
    boolean okClicked;
    /**
     * Starts as the clone made in setUpNewTagDialog and is replaced only by a successful OK
     * rebuild.
     */
    OTagData updatedTag;

    // Time zone passed on when updating serial tag values
    private TimeZone timeZone;

    private JPanel contentPanel;
    private JPanel tagFieldsPanel;
    private JLabel nameLabel;
    private JComboBox nameComboBox;
    private JLabel lengthLabel;
    JTextField lengthField;
    private JLabel typeLabel;
    JTextField typeField;
    private JLabel valueLabel;
    JTextField valueField;
    private JLabel hintLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * The cast comes before initComponents because initComponents already calls
     * editWindow.isUSBFile(); an owner that is not a TagEditBase throws ClassCastException.
     */
    public TagNewSimple(JDialog dialog) {
        super(dialog);
        this.editWindow = (TagEditBase)dialog;
        this.initComponents();
    }

    private void initComponents() {
        this.contentPanel = new JPanel();
        this.tagFieldsPanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameComboBox = new JComboBox();
        this.lengthLabel = new JLabel();
        this.lengthField = new JTextField();
        this.typeLabel = new JLabel();
        this.typeField = new JTextField();
        this.valueLabel = new JLabel();
        this.valueField = new JTextField();
        this.hintLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.setTitle("New Tag Dialog");
        // Closing is routed to the window listener and onWindowClosing instead, so unsaved changes
        // can be confirmed first.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new TagNewSimpleWindowCloseAdapter(this));
        Container contentPane;
        (contentPane = this.getContentPane()).setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        this.contentPanel.setLayout(new BorderLayout());
        // Three columns hold label, field and hint; only the field column has weight 1.0, so it
        // takes nearly all extra width.
        this.tagFieldsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)this.tagFieldsPanel.getLayout()).columnWidths = new int[]{115, 112, 137, 0};
        ((GridBagLayout)this.tagFieldsPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout)this.tagFieldsPanel.getLayout()).columnWeights = new double[]{0.0D, 1.0D, 0.0D, 1.0E-4D};
        ((GridBagLayout)this.tagFieldsPanel.getLayout()).rowWeights = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D};
        this.nameLabel.setText("Tag Name and ID");
        this.tagFieldsPanel.add(this.nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        // The combo box spans columns 1 and 2, so it is as wide as a field plus the hint column.
        this.tagFieldsPanel.add(this.nameComboBox, new GridBagConstraints(1, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.lengthLabel.setText("Tag Data Length");
        this.tagFieldsPanel.add(this.lengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.tagFieldsPanel.add(this.lengthField, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.typeLabel.setText("Tag Data Type");
        this.tagFieldsPanel.add(this.typeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.tagFieldsPanel.add(this.typeField, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.valueLabel.setText("Tag Data Value");
        this.tagFieldsPanel.add(this.valueLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.tagFieldsPanel.add(this.valueField, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.hintLabel.setFont(new Font("Segoe UI", Font.ITALIC, 12));
        // The hint sits beside the value field; no text is set for it here.
        this.tagFieldsPanel.add(this.hintLabel, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.contentPanel.add(this.tagFieldsPanel, "Center");
        this.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        this.buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)this.buttonPanel.getLayout()).columnWidths = new int[]{0, 85, 80};
        ((GridBagLayout)this.buttonPanel.getLayout()).columnWeights = new double[]{1.0D, 0.0D, 0.0D};
        this.okButton.setText("OK");
        // okClicked is set first, so it stays true even when a check below returns and keeps the
        // dialog open.
        this.okButton.addActionListener((event) -> {
            TagNewSimple dialog;
            (dialog = this).okClicked = true;
            if (dialog.modified) {
                String selectedItem = (String)dialog.nameComboBox.getSelectedItem();
                // Keep only the leading TAG_ name of the selected entry
                Matcher matcher = Pattern.compile("^(TAG_[A-Z_]+)").matcher(selectedItem);
                String group;
                String tagName = !matcher.find() || (group = matcher.group(1)) == null ? "" : group;
                TagTable tableItem;
                if (dialog.editWindow.isUSBFile()) {
                    tableItem = USBHeaderUtility.getTagTableItemFromTagName(tagName);
                } else {
                    tableItem = SerialHeaderUtility.getTagTableItemFromTagName(tagName);
                }

                int tagValue = tableItem.getTagValue();

                int dataLength;
                try {
                    // An empty or non-numeric length aborts the OK: the message is shown,
                    // updatedTag is kept and the dialog stays open, while okClicked is already
                    // true.
                    dataLength = Integer.parseInt(dialog.lengthField.getText());
                } catch (NumberFormatException formatError) {
                    JOptionPane.showMessageDialog(dialog, "Formatting error in Tag Length entry");
                    return;
                }

                int defaultSize;
                // A default size of -1 accepts any length; otherwise the entry must equal it, e.g.
                // default 4 with entry 2 shows the mismatch and returns.
                if ((defaultSize = tableItem.getTagDefaultSize()) != -1 && defaultSize != dataLength) {
                    JOptionPane.showMessageDialog(dialog, "Mismatch between Tag Data Length and Tag Data Type");
                    return;
                }

                OTagData newTag;
                if (dialog.editWindow.isUSBFile()) {
                    // The old tag, numeric tag value, length and raw value text go to the utility;
                    // only the serial variant also takes the time zone.
                    newTag = USBHeaderUtility.updateTagBytesFromEditWindow(dialog.updatedTag, tagValue, dataLength, dialog.valueField.getText());
                } else {
                    newTag = SerialHeaderUtility.updateTagBytesFromEditWindow(dialog.updatedTag, tagValue, dataLength, dialog.valueField.getText(), timeZone);
                }
                // Rejected text (null) keeps the dialog open with the tag as it was.
                if (newTag == null) {
                    return;
                }
                dialog.updatedTag = newTag;
            }

            // Hiding ends the modal show in the caller; an unmodified OK leaves updatedTag as the
            // untouched clone.
            dialog.setVisible(false);
        });
        this.buttonPanel.add(this.okButton, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener((event) -> {
            TagNewSimple dialog;
            (dialog = this).okClicked = false;
            int choice;
            // Unmodified quits at once; otherwise only a NO answer keeps the dialog open, while
            // YES or closing the prompt (CLOSED_OPTION) discards.
            if (!dialog.modified || (choice = JOptionPane.showConfirmDialog(dialog, "Changes have been made to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION)) != JOptionPane.NO_OPTION) {
                dialog.modified = false;
                dialog.setVisible(false);
            }
        });
        this.buttonPanel.add(this.cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.contentPanel.add(this.buttonPanel, "South");
        contentPane.add(this.contentPanel, "Center");
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.modified = false;
        this.tagNames = new ArrayList();
        // USB names come from the header table followed by the non-header table; serial names from
        // one table; names containing "UNDEFINED" are skipped in both.
        if (this.editWindow.isUSBFile()) {
            this.tagTables = USBHeaderUtility.getTagTable();
            TagTable[] headerTables;
            int tableCount = (headerTables = this.tagTables).length;

            int index;
            TagTable table;
            for(index = 0; index < tableCount; ++index) {
                if (!USBHeaderUtility.getTagNameFromID((table = headerTables[index]).getTagValue(), true).contains("UNDEFINED")) {
                    this.tagNames.add(USBHeaderUtility.getTagNameFromID(table.getTagValue(), true));
                }
            }

            this.nonHeaderTagTables = USBHeaderUtility.getNonHeaderTagTable();
            TagTable[] nonHeaderTables;
            tableCount = (nonHeaderTables = this.nonHeaderTagTables).length;

            for(index = 0; index < tableCount; ++index) {
                if (!USBHeaderUtility.getTagNameFromID((table = nonHeaderTables[index]).getTagValue(), true).contains("UNDEFINED")) {
                    this.tagNames.add(USBHeaderUtility.getTagNameFromID(table.getTagValue(), true));
                }
            }
        } else {
            this.tagTables = SerialHeaderUtility.getTagTable();
            TagTable[] serialTables;
            int tableCount = (serialTables = this.tagTables).length;

            for(int index = 0; index < tableCount; ++index) {
                TagTable table;
                // The serial lookup takes an extra flag, passed as false, that the USB lookup
                // lacks.
                if (!SerialHeaderUtility.getTagNameFromID((table = serialTables[index]).getTagValue(), true, false).contains("UNDEFINED")) {
                    this.tagNames.add(SerialHeaderUtility.getTagNameFromID(table.getTagValue(), true, false));
                }
            }
        }

    }

    /**
     * The time zone is stored for the serial update in the OK handler; the tag is worked on
     * through its clone.
     */
    public void setUpNewTagDialog(OTagData data, TimeZone tz) {
        this.timeZone = tz;
        String tagName;
        this.updatedTag = (OTagData)data.clone();
        // A fresh model is built from tagNames on each call, before the combo listener is attached
        // below.
        this.nameComboBox.setModel(new DefaultComboBoxModel(this.tagNames.toArray(new String[0])));
        if (this.editWindow.isUSBFile()) {
            tagName = USBHeaderUtility.getTagName(this.updatedTag, true);
        } else {
            // The serial name also depends on whether the original tag is in the 27 block.
            tagName = SerialHeaderUtility.getTagName(this.updatedTag, true, data.isIn27Block());
        }

        Iterator nameIterator = this.tagNames.iterator();

        // The loop only checks that some entry contains tagName, then selects by indexOf(tagName),
        // the position of an entry exactly equal to it; indexOf gives -1 when there is none.
        while(nameIterator.hasNext()) {
            String name;
            if ((name = (String)nameIterator.next()).contains(tagName)) {
                int selectedIndex = this.tagNames.indexOf(tagName);
                this.nameComboBox.setSelectedIndex(selectedIndex);
                break;
            }
        }

        this.lengthField.setText(Integer.toString(this.updatedTag.getTagDataSize()));
        // Type and value text are chosen by the tag's own isUSBTag(), not by the owner's
        // isUSBFile().
        if (this.updatedTag.isUSBTag()) {
            this.typeField.setText(USBHeaderUtility.getTagDataType(USBHeaderUtility.findTagType(this.updatedTag.getTagID())));
            this.valueField.setText(USBHeaderUtility.tagDataOnlyToString(this.updatedTag));
        } else {
            this.typeField.setText(SerialHeaderUtility.getTagDataType(SerialHeaderUtility.findTagType(this.updatedTag.getTagID())));
            this.valueField.setText(SerialHeaderUtility.tagDataOnlyToString(this.updatedTag));
        }

        // Listeners are attached only after the fields are filled, so the setText calls above do
        // not reach them; calling this method again attaches another set.
        this.nameComboBox.addActionListener(new TagNewSimpleComboListener(this));
        this.lengthField.getDocument().addDocumentListener(new TagNewSimpleLengthDocumentListener(this));
        this.typeField.getDocument().addDocumentListener(new TagNewSimpleTypeDocumentListener(this));
        this.valueField.getDocument().addDocumentListener(new NewTagSimpleDocListener(this));
    }

    /**
     * True only after OK was pressed; Cancel and window closing clear it, and a failed OK check
     * leaves it true.
     */
    public boolean wasOKClicked() {
        return this.okClicked;
    }

    public boolean wasModified() {
        return this.modified;
    }

    /**
     * Returns the rebuilt tag after a modified OK, otherwise the clone made in setUpNewTagDialog.
     */
    public OTagData getUpdatedTagObject() {
        return this.updatedTag;
    }

    // Called by the window listener when the dialog is being closed
    void onWindowClosing(WindowEvent event) {
        // Mirrors the Cancel handler: an unmodified dialog hides at once, a modified one asks
        // first and stays open only on NO.
        this.okClicked = false;
        int choice;
        if (!this.modified || (choice = JOptionPane.showConfirmDialog(this, "Changes have been made to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION)) != JOptionPane.NO_OPTION) {
            this.modified = false;
            this.setVisible(false);
        }
    }
}
