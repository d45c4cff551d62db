/*
 * A modal Swing dialog that edits one header tag from either a USB or a serial file, choosing by
 * the owning TagEditBase's isUSBFile answer. The caller constructs it with that TagEditBase, calls
 * setUpEditDialog with the tag and a time zone, shows it, and after it hides reads wasOKClicked,
 * wasModified and getUpdatedTagObject. setUpEditDialog fills the name, length, type and value
 * fields from a clone, using USBHeaderUtility or SerialHeaderUtility. OK turns the fields back
 * into tag bytes through the same utility. It refuses a bad length, text the utility rejects, and,
 * for serial tags in a 27 block, a product name or part that is too long. Cancel, or closing the
 * window, asks before discarding edits.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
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

public class TagEditSimple
extends JDialog {
    /**
     * The owning dialog. Its isUSBFile answer picks the USB or serial utility throughout this
     * class, including while the name list is built.
     */
    TagEditBase baseDialog;
    /**
     * Holds the combo entries: names from the USB tables or the serial table, each left out when
     * it contains UNDEFINED.
     */
    private ArrayList tagNames;
    private TagTable[] tagTables;
    /**
     * The second USB table, merged into tagNames after the header table; it is not filled for
     * serial files.
     */
    private TagTable[] nonHeaderTagTables;
    /**
     * Package-visible, and nothing in this class sets it true. OK only rebuilds the tag, and
     * Cancel only asks for confirmation, while it is true.
     */
    boolean modified;
    boolean okClicked;
    /**
     * A working clone that stands in for the caller's tag. OK replaces it only when the utility
     * returns a non-null result.
     */
    private OTagData tagObject;
    private TimeZone timeZone;
    private JPanel mainPanel;
    private JPanel fieldPanel;
    private JLabel tagNameLabel;
    private JComboBox tagNameCombo;
    private JLabel lengthLabel;
    JTextField lengthField;
    private JLabel typeLabel;
    JTextField typeField;
    private JLabel valueLabel;
    JTextField valueField;
    private JLabel noteLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * The parent must be a TagEditBase or the cast throws ClassCastException. baseDialog has to be
     * set before initComponents, because that method asks it for the file kind.
     */
    public TagEditSimple(JDialog parent) {
        super(parent);
        this.baseDialog = (TagEditBase)parent;
        this.initComponents();
    }

    private void initComponents() {
        this.mainPanel = new JPanel();
        this.fieldPanel = new JPanel();
        this.tagNameLabel = new JLabel();
        this.tagNameCombo = new JComboBox();
        this.lengthLabel = new JLabel();
        this.lengthField = new JTextField();
        this.typeLabel = new JLabel();
        this.typeField = new JTextField();
        this.valueLabel = new JLabel();
        this.valueField = new JTextField();
        this.noteLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.setTitle("Tag Edit Dialog");
        // DOCUMENT_MODAL makes setVisible(true) block the caller until OK or Cancel hides the
        // dialog.
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        // The window's own close action is turned off, so the window hides only if the added
        // adapter hides it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new TagEditSimpleWindowCloseAdapter(this));
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        this.mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        this.mainPanel.setPreferredSize(new Dimension(400, 171));
        this.mainPanel.setMinimumSize(new Dimension(330, 171));
        this.mainPanel.setLayout(new BorderLayout());
        this.fieldPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)this.fieldPanel.getLayout()).columnWidths = new int[]{101, 176, 114, 0};
        ((GridBagLayout)this.fieldPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout)this.fieldPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 1.0E-4};
        ((GridBagLayout)this.fieldPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0E-4};
        this.tagNameLabel.setText("Tag Name and ID");
        this.fieldPanel.add(this.tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.fieldPanel.add(this.tagNameCombo, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.lengthLabel.setText("Tag Data Length");
        this.fieldPanel.add(this.lengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.fieldPanel.add(this.lengthField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.typeLabel.setText("Tag Data Type");
        this.fieldPanel.add(this.typeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.fieldPanel.add(this.typeField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.valueLabel.setText("Tag Data Value");
        this.fieldPanel.add(this.valueLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.fieldPanel.add(this.valueField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.noteLabel.setFont(new Font("Segoe UI", Font.ITALIC, 12));
        // The note label sits to the right of the value field; no text is set for it here.
        this.fieldPanel.add(this.noteLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.mainPanel.add(this.fieldPanel, "Center");
        this.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        this.buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)this.buttonPanel.getLayout()).columnWidths = new int[]{0, 85, 80};
        ((GridBagLayout)this.buttonPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};
        ((GridBagLayout)this.buttonPanel.getLayout()).rowWeights = new double[]{1.0};
        this.okButton.setText("OK");
        // With no edits, OK just hides the dialog and the clone stays as set up. Unlike the
        // pointer dialog, there is no restart from an original copy: each attempt works on the
        // current tagObject.
        this.okButton.addActionListener(e -> {
            this.okClicked = true;
            if (this.modified) {
                String tmpStr = (String)this.tagNameCombo.getSelectedItem();
                // Takes the leading TAG_ name from the combo text. If the text does not match,
                // tagName stays empty.
                Pattern p = Pattern.compile("^(TAG_[A-Z_]+)");
                Matcher m = p.matcher(tmpStr);
                String tagName = "";
                if (m.find() && (tagName = m.group(1)) == null) {
                    tagName = "";
                }
                // Looks the chosen name up in the table for the file kind. Both tagType and the
                // default size come from that entry.
                TagTable tmpTag = this.baseDialog.isUSBFile() ? USBHeaderUtility.getTagTableItemFromTagName(tagName) : SerialHeaderUtility.getTagTableItemFromTagName(tagName);
                int tagType = tmpTag.getTagValue();
                int tagLength = 0;
                try {
                    tagLength = Integer.parseInt(this.lengthField.getText());
                }
                catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(this, "Formatting error in Tag Length entry");
                    return;
                }
                int defaultSize = tmpTag.getTagDefaultSize();
                // A default size of -1 accepts any length; otherwise the entered length must equal
                // it. A default of 4 with a length of 2 is refused.
                if (defaultSize != -1 && defaultSize != tagLength) {
                    JOptionPane.showMessageDialog(this, "Mismatch between Tag Data Length and Tag Data Type");
                    return;
                } else if (this.baseDialog.isUSBFile()) {
                    // The USB update takes no time zone; only the serial one does.
                    OTagData updatedTag = USBHeaderUtility.updateTagBytesFromEditWindow(this.tagObject, tagType, tagLength, this.valueField.getText());
                    // Rejected text (null) keeps the dialog open with the tag as it was.
                    if (updatedTag == null) {
                        return;
                    }
                    this.tagObject = updatedTag;
                } else {
                    OTagData updatedTag = SerialHeaderUtility.updateTagBytesFromEditWindow(this.tagObject, tagType, tagLength, this.valueField.getText(), this.timeZone);
                    // Rejected text (null) keeps the dialog open with the tag as it was.
                    if (updatedTag == null) {
                        return;
                    }
                    this.tagObject = updatedTag;
                    // These checks run after tagObject has been replaced, so when one fails the
                    // dialog stays open holding the new bytes. Tag 51 in a 27 block is refused at
                    // a data size of 17 and passes at 16; tag 50 allows up to 20.
                    if (this.tagObject.getTagID() == 51 && this.tagObject.isIn27Block() && this.tagObject.getTagDataSize() > 16) {
                        JOptionPane.showMessageDialog(this, "TAG_PRODUCT_NAME (TAG_SENSOR_PRODUCT_NAME) must never contain >16 characters\nin a 27 Block (Sensor Block). Please fix that before continuing.");
                        return;
                    }
                    if (this.tagObject.getTagID() == 50 && this.tagObject.isIn27Block() && this.tagObject.getTagDataSize() > 20) {
                        JOptionPane.showMessageDialog(this, "TAG_PRODUCT_PART (TAG_PART_NUMBER) must never contain >20 characters\nin a 27 Block (Sensor Block). Please fix that before continuing.");
                        return;
                    }
                }
            }
            this.setVisible(false);
        });
        this.buttonPanel.add(this.okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.cancelButton.setText("Cancel");
        // Only a NO answer keeps the dialog open. YES, or closing the confirm box, discards the
        // edits, and modified is cleared so wasModified reports false.
        this.cancelButton.addActionListener(e -> {
            this.okClicked = false;
            if (this.modified) {
                int ans = JOptionPane.showConfirmDialog(this, "Changes have been made to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            this.modified = false;
            this.setVisible(false);
        });
        this.buttonPanel.add(this.cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.mainPanel.add(this.buttonPanel, "South");
        contentPane.add(this.mainPanel, "Center");
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
        this.modified = false;
        this.tagNames = new ArrayList();
        // For USB, names come from the header table and then the non-header table. UNDEFINED names
        // are skipped, but duplicates are not checked.
        if (this.baseDialog.isUSBFile()) {
            this.tagTables = USBHeaderUtility.getTagTable();
            for (TagTable tmpTag : this.tagTables) {
                if (USBHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true).contains("UNDEFINED")) continue;
                this.tagNames.add(USBHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true));
            }
            this.nonHeaderTagTables = USBHeaderUtility.getNonHeaderTagTable();
            for (TagTable tmpTag : this.nonHeaderTagTables) {
                if (USBHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true).contains("UNDEFINED")) continue;
                this.tagNames.add(USBHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true));
            }
        } else {
            // For serial, two passes run over the same table, naming each entry first with the
            // third argument false and then with it true. A name is skipped if it contains
            // UNDEFINED or is already listed, so an entry whose two names are equal appears once.
            this.tagTables = SerialHeaderUtility.getTagTable();
            TagTable[] tagTableArray = this.tagTables;
            int count = tagTableArray.length;
            int index = 0;
            while (index < count) {
                TagTable tmpTag;
                TagTable tagTable = tmpTag = tagTableArray[index];
                if (!SerialHeaderUtility.getTagNameFromID(tagTable.getTagValue(), true, false).contains("UNDEFINED") && !this.tagNames.contains(SerialHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true, false))) {
                    this.tagNames.add(SerialHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true, false));
                }
                ++index;
            }
            tagTableArray = this.tagTables;
            count = tagTableArray.length;
            index = 0;
            while (index < count) {
                TagTable tmpTag;
                TagTable tagTable = tmpTag = tagTableArray[index];
                if (!SerialHeaderUtility.getTagNameFromID(tagTable.getTagValue(), true, true).contains("UNDEFINED") && !this.tagNames.contains(SerialHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true, true))) {
                    this.tagNames.add(SerialHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true, true));
                }
                ++index;
            }
        }
    }

    /**
     * Must run before the dialog is shown. It takes one clone, so the caller's tag is untouched
     * until the caller reads getUpdatedTagObject.
     */
    public void setUpEditDialog(OTagData tag, TimeZone origTZ) {
        this.timeZone = origTZ;
        this.tagObject = (OTagData)tag.clone();
        this.tagNameCombo.setModel(new DefaultComboBoxModel<String>((String[])this.tagNames.toArray(new String[0])));
        // The serial lookup also passes whether the tag sits in a 27 block. The loop then selects
        // the combo entry for this name.
        String tmpStr = this.baseDialog.isUSBFile() ? USBHeaderUtility.getTagName(this.tagObject, Boolean.TRUE) : SerialHeaderUtility.getTagName(this.tagObject, Boolean.TRUE, tag.isIn27Block());
        for (String s : (ArrayList<String>)this.tagNames) {
            if (!s.contains(tmpStr)) continue;
            int index = this.tagNames.indexOf(tmpStr);
            this.tagNameCombo.setSelectedIndex(index);
            break;
        }
        // The type and value fields are filled by the same utility that OK later uses to parse
        // them back.
        this.lengthField.setText(Integer.toString(this.tagObject.getTagDataSize()));
        if (this.baseDialog.isUSBFile()) {
            this.typeField.setText(USBHeaderUtility.getTagDataType(USBHeaderUtility.findTagType(this.tagObject.getTagID())));
            this.valueField.setText(USBHeaderUtility.tagDataOnlyToString(this.tagObject));
        } else {
            this.typeField.setText(SerialHeaderUtility.getTagDataType(SerialHeaderUtility.findTagType(this.tagObject.getTagID())));
            this.valueField.setText(SerialHeaderUtility.tagDataOnlyToString(this.tagObject));
        }
        // The listeners are attached only after the fields are filled, so the setText calls above
        // raise no document events for them.
        this.tagNameCombo.addActionListener(new TagEditSimpleComboListener(this));
        this.lengthField.getDocument().addDocumentListener(new TagEditSimpleLengthDocumentListener(this));
        this.typeField.getDocument().addDocumentListener(new TagEditSimpleTypeDocumentListener(this));
        this.valueField.getDocument().addDocumentListener(new TagEditSimpleValueDocumentListener(this));
    }

    public boolean wasOKClicked() {
        return this.okClicked;
    }

    public boolean wasModified() {
        return this.modified;
    }

    public OTagData getUpdatedTagObject() {
        return this.tagObject;
    }

    // Closing the window behaves like the Cancel button
    static void handleWindowClosing(TagEditSimple dialog, WindowEvent event) {
        dialog.okClicked = false;
        if (dialog.modified) {
            int ans = JOptionPane.showConfirmDialog(dialog, "Changes have been made to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);
            // A NO answer leaves the window open with modified still set; any other answer hides
            // it.
            if (ans == JOptionPane.NO_OPTION) {
                return;
            }
        }
        dialog.modified = false;
        dialog.setVisible(false);
    }
}
