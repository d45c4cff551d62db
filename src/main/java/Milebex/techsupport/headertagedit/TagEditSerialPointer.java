/*
 * A modal Swing dialog that edits one serial header tag through a copy. The caller constructs it,
 * calls setUpEditDialog with the tag and a time zone, shows it, and after it hides reads
 * wasOKClicked, wasModified and getUpdatedTagObject. setUpEditDialog fills the name, length, type
 * and value fields from a clone; for tag IDs 11 and 12 it splits the integer value into a quotient
 * by 256 and a low remainder. OK rebuilds the tag from the fields through SerialHeaderUtility
 * after checking the length against the chosen type. Cancel, or closing the window, discards the
 * edits after asking for confirmation when modified is set.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;

import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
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

public class TagEditSerialPointer
extends JDialog {
    /**
     * Holds the display names of the tags in SerialHeaderUtility's table, minus any whose name
     * contains UNDEFINED. It is filled at the end of initComponents and becomes the combo model in
     * setUpEditDialog.
     */
    private ArrayList tagNames;
    private TagTable[] tagTables;
    /**
     * Package-visible, and nothing in this class sets it true. OK only rebuilds the tag, and
     * Cancel only asks for confirmation, while it is true.
     */
    boolean modified;
    boolean okClicked;
    /**
     * The working copy that getUpdatedTagObject returns. OK replaces it with the rebuilt tag, or
     * with null when an entry fails to parse or the length does not match the type.
     */
    OTagData tagObject;
    /**
     * An untouched clone of the tag passed in. Each OK press starts again from a fresh copy of it,
     * so an earlier failed attempt that set tagObject to null does not block a retry.
     */
    private OTagData origTagObject;
    /**
     * Passed through to updateTagBytesFromEditWindow when the tag bytes are rebuilt.
     */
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
    private JLabel bitsLabel;
    private JTextField bitsField;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Once this returns the components and the name list exist, but the fields stay empty until
     * setUpEditDialog is called.
     */
    public TagEditSerialPointer(JDialog parent) {
        super(parent);
        this.initComponents();
    }

    /**
     * Must run before the dialog is shown. It takes two clones so that edits never touch ptrTag:
     * one to work on and one to start again from on OK.
     */
    public void setUpEditDialog(OTagData ptrTag, TimeZone origTZ) {
        this.timeZone = origTZ;
        this.tagObject = (OTagData)ptrTag.clone();
        this.origTagObject = (OTagData)ptrTag.clone();
        this.tagNameCombo.setModel(new DefaultComboBoxModel(this.tagNames.toArray(new String[0])));
        // The lookup passes whether the tag sits in a 27 block. The loop then selects the combo
        // entry for this name.
        String tmpStr = SerialHeaderUtility.getTagName(this.tagObject, Boolean.TRUE, ptrTag.isIn27Block());
        for (String s : (ArrayList<String>)this.tagNames) {
            if (!s.contains(tmpStr)) continue;
            int index = this.tagNames.indexOf(tmpStr);
            this.tagNameCombo.setSelectedIndex(index);
            break;
        }
        this.lengthField.setText(Integer.toString(this.tagObject.getTagDataSize()));
        this.typeField.setText(SerialHeaderUtility.getTagDataType(SerialHeaderUtility.findTagType(this.tagObject.getTagID())));
        // IDs 12 and 11 hold a packed integer. The value field shows it divided by 256 and the
        // bits field shows the remainder, so 1000 shows as 3 and 232.
        if (this.tagObject.getTagID() == 12 || this.tagObject.getTagID() == 11) {
            this.valueField.setText(Integer.toString(this.tagObject.getTagIntValue() / 256));
            this.bitsField.setText(Integer.toString(this.tagObject.getTagIntValue() % 256));
        } else {
            this.valueField.setText(SerialHeaderUtility.tagDataOnlyToString(this.tagObject));
        }
        // The listeners are attached only after the fields are filled, so the setText calls above
        // raise no document events for them.
        this.tagNameCombo.addActionListener(new TagSelectionListener(this));
        this.lengthField.getDocument().addDocumentListener(new SerialPointerChangeListener(this));
        this.typeField.getDocument().addDocumentListener(new SerialPointerEditListener(this));
        this.valueField.getDocument().addDocumentListener(new SerialPointerTextListener(this));
        this.bitsField.getDocument().addDocumentListener(new SerialPointerTextListener(this));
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

    /**
     * Lays out four label and field rows above an OK/Cancel row, wires both buttons, then loads
     * the tag name list.
     */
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
        this.bitsLabel = new JLabel();
        this.bitsField = new JTextField();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        // DOCUMENT_MODAL makes setVisible(true) block the caller until the dialog is hidden, and
        // that is when the caller reads the results.
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.setTitle("Tag Edit Pointer");
        // The window's own close action is turned off, so the window hides only if the added
        // window listener hides it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new SerialPointerWindowCloseListener(this));
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        this.mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        this.mainPanel.setLayout(new BorderLayout());
        this.fieldPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)this.fieldPanel.getLayout()).columnWidths = new int[]{89, 167, 69, 133, 0};
        ((GridBagLayout)this.fieldPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout)this.fieldPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((GridBagLayout)this.fieldPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0E-4};
        this.tagNameLabel.setText("Tag Name and ID");
        this.fieldPanel.add(this.tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.fieldPanel.add(this.tagNameCombo, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.lengthLabel.setText("Tag Data Length");
        this.fieldPanel.add(this.lengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.fieldPanel.add(this.lengthField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.typeLabel.setText("Tag Data Type");
        this.fieldPanel.add(this.typeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.fieldPanel.add(this.typeField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.valueLabel.setText("Tag Data Value");
        this.fieldPanel.add(this.valueLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.fieldPanel.add(this.valueField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.bitsLabel.setText("Bits Remainder");
        this.fieldPanel.add(this.bitsLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.fieldPanel.add(this.bitsField, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.mainPanel.add(this.fieldPanel, "Center");
        this.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        this.buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)this.buttonPanel.getLayout()).columnWidths = new int[]{0, 85, 80};
        ((GridBagLayout)this.buttonPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};
        this.okButton.setText("OK");
        // With no edits, OK just hides the dialog and tagObject stays the unchanged clone. With
        // edits, a failed check shows a message and returns, leaving the dialog open with
        // okClicked already true.
        this.okButton.addActionListener(e -> {
            this.okClicked = true;
            if (this.modified) {
                this.tagObject = (OTagData)this.origTagObject.clone();
                String tmpStr = (String)this.tagNameCombo.getSelectedItem();
                // Takes the leading TAG_ name from the combo text. If the text does not start with
                // TAG_ followed by capitals or underscores, tagName stays empty.
                Pattern p = Pattern.compile("^(TAG_[A-Z_]+)");
                Matcher m = p.matcher(tmpStr);
                String tagName = "";
                if (m.find() && (tagName = m.group(1)) == null) {
                    tagName = "";
                }
                TagTable tmpTag = SerialHeaderUtility.getTagTableItemFromTagName(tagName);
                int tagType = tmpTag.getTagValue();
                int tagLength = 0;
                String newVal = "";
                try {
                    tagLength = Integer.parseInt(this.lengthField.getText());
                }
                catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(this, "Formatting error in Tag Length entry");
                    this.tagObject = null;
                    return;
                }
                int defaultSize = tmpTag.getTagDefaultSize();
                // A default size of -1 accepts any length; otherwise the entered length must equal
                // it. A default of 4 with a length of 2 is refused.
                if (defaultSize != -1 && defaultSize != tagLength) {
                    JOptionPane.showMessageDialog(this, "Mismatch between Tag Data Length and Tag Data Type");
                    this.tagObject = null;
                    return;
                }
                // The packed path is chosen by the ID of the original tag, not by the type picked
                // in the combo.
                if (this.tagObject.getTagID() == 12 || this.tagObject.getTagID() == 11) {
                    try {
                        int tmpInt = Integer.parseInt(this.valueField.getText());
                        // Repacks the two fields: value 3 and bits 232 give 3 shifted left by 8,
                        // which is 768, plus 232, which is 1000. The bits text is added as parsed
                        // with no 0–255 limit, so 3 and 300 give 1068.
                        tmpInt <<= 8;
                        tmpInt += Integer.parseInt(this.bitsField.getText());
                        newVal = Integer.toString(tmpInt);
                    }
                    catch (NumberFormatException nfe) {
                        JOptionPane.showMessageDialog(this, "Formatting error in Tag Data Value or Bits Remainder");
                        this.tagObject = null;
                        return;
                    }
                } else {
                    newVal = this.valueField.getText();
                }
                // The type from the combo selection, the parsed length and the value text go to
                // SerialHeaderUtility, whose result becomes the new tagObject.
                this.tagObject = SerialHeaderUtility.updateTagBytesFromEditWindow(this.tagObject, tagType, tagLength, newVal, this.timeZone);
            }
            this.setVisible(false);
        });
        this.buttonPanel.add(this.okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(e -> {
            this.okClicked = false;
            if (this.modified) {
                // Only a NO answer keeps the dialog open. YES, or closing the confirm box, falls
                // through and discards the edits.
                int ans = JOptionPane.showConfirmDialog(this, "Changes have been made to this Tag.\r\nReally Quit?", "Cancel Changes?", JOptionPane.YES_NO_OPTION);
                if (ans == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            // Clearing modified makes wasModified report false after a cancel.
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
        this.tagTables = SerialHeaderUtility.getTagTable();
        for (TagTable tmpTag : this.tagTables) {
            // Each table entry is named by its tag value and skipped when that name contains
            // UNDEFINED, so the list has at most one name per table row.
            if (SerialHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true, false).contains("UNDEFINED")) continue;
            this.tagNames.add(SerialHeaderUtility.getTagNameFromID(tmpTag.getTagValue(), true, false));
        }
    }

    // Closing the window behaves like the Cancel button
    static void handleWindowClosing(TagEditSerialPointer dialog, WindowEvent event) {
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
