/*
 * Shows one header tag of a logger file in an application-modal dialog and reports which of
 * Previous, Next or Cancel closed it. A caller fills the fields with ShowTag, or with ShowHOBO to
 * show the tag's first four data bytes as characters, and then makes the dialog visible. Because
 * the dialog is modal, that call returns only after a button handler hides it. The caller then
 * reads the was*Clicked flags and can call popPreviousTagIndex to get back an address that Next
 * pushed. One instance is reused across tags, so the flags, tagData and the address stack carry
 * over between showings.
 */
package Milebex.techsupport;

import RalreVan.logger.headertags.OTagData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Stack;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TagDisplayEdit extends JDialog {

    /**
     * Each Show method clears all three flags and each button handler sets exactly one, so after
     * the modal call returns at most one is true; a window closed by other means leaves all three
     * false.
     */
    private boolean cancelClicked;
    private boolean nextClicked;
    private boolean previousClicked;
    /**
     * Set by each Show method; the Next handler reads its address, so a Show method must run
     * before Next can be pressed.
     */
    private OTagData tagData;
    // Tag addresses pushed on each "Next", so the caller can step back
    private Stack previousTagIndices;

    /**
     * Both constructors build the same components and seed the stack with address 0.
     */
    public TagDisplayEdit(Frame parent, TimeZone TMZone, int tagType) {
        super(parent);
        initComponents();
        previousTagIndices = new Stack();
        // The seeded 0 means the stack holds a start address even before any Next;
        // popPreviousTagIndex also falls back to 0 once the stack is empty.
        previousTagIndices.push(Integer.valueOf(0));
    }

    /**
     * Same as the Frame constructor, but the owner is a dialog, so this can open over another
     * modal dialog.
     */
    public TagDisplayEdit(Dialog dialog, TimeZone TMZone, int tagType) {
        super(dialog);
        initComponents();
        previousTagIndices = new Stack();
        previousTagIndices.push(Integer.valueOf(0));
    }

    /**
     * Fills the fields with a fixed tag name and a data string built here, and always uses the
     * single-line field, because the built text never contains a newline.
     */
    public void ShowHOBO(OTagData tagData) {
        // Shown as the tag name in place of a name from USBHeaderUtility.
        final String ORIGIN_TAG_ID = "HOBO (48 4F 42 4F hex)";

        this.tagData = tagData;
        cancelClicked = false;
        previousClicked = false;
        nextClicked = false;
        String tagName = ORIGIN_TAG_ID;
        // Address shown in decimal and then in two-digit uppercase hex, for example 26 becomes "26
        // (1A hex)".
        String tagAddress = String.format("%d (%02X hex)", tagData.getTagAddress(), tagData.getTagAddress());
        String tagDataAddress = String.format("%d (%02X hex)", tagData.getTagAddress(), tagData.getTagAddress());
        String tagDataLength = String.format("%d", tagData.getTagDataSize());
        String tagDataItem = "";

        // Reads exactly the first four bytes, so getTagDataBytes must return at least four
        // elements or the indexing throws.
        for (int t = 0; t < 4; t++) {
            // The & 255 turns the signed byte into 0..255 before the cast, for example byte -1
            // becomes 255 and not a negative value.
            char byteValue = (char) (tagData.getTagDataBytes()[t] & 255);
            // Printable ASCII is appended as a character, while control codes and values above 127
            // are shown as hex; for example bytes 0x48 and 0x0A give "H (0A hex) ".
            if (!Character.isISOControl(byteValue) && byteValue <= '\u007f') {
                tagDataItem = tagDataItem + byteValue;
            } else {
                int byteNum = byteValue & 255;
                String tempString = tagDataItem + String.format("(%02X hex)", byteNum);
                tagDataItem = tempString;
            }

            // Every item, printable or hex, is followed by one space, so the text ends with a
            // trailing space.
            tagDataItem = tagDataItem + " ";
        }

        tagNameValue.setText(tagName);
        tagIndexValue.setText(tagAddress);
        dataIndexValue.setText(tagDataAddress);
        dataLengthValue.setText(tagDataLength);

        // Visibility of all three data widgets is set here because the instance is reused, and an
        // earlier ShowTag may have left the multi-line area showing.
        this.dataScrollPane.setVisible(false);
        this.dataArea.setVisible(false);
        dataField.setVisible(true);
        dataField.setText(tagDataItem);
    }

    /**
     * Unlike ShowHOBO, takes the name and the data text from USBHeaderUtility and the data address
     * from its own getter, then picks the data widget from the text's shape.
     */
    public void ShowTag(OTagData tagData) {
        this.tagData = tagData;
        cancelClicked = false;
        previousClicked = false;
        nextClicked = false;
        String tagName = USBHeaderUtility.getTagName(tagData, Boolean.TRUE);
        String tagAddress = String.format("%d (%02X hex)", tagData.getTagAddress(), tagData.getTagAddress());
        String tagDataAddress = String.format("%d (%02X hex)", tagData.getTagDataAddress(), tagData.getTagDataAddress());
        String tagDataLength = String.format("%d", tagData.getTagDataSize());
        String tagDataItem = USBHeaderUtility.tagDataOnlyToString(tagData);
        tagNameValue.setText(tagName);
        tagIndexValue.setText(tagAddress);
        dataIndexValue.setText(tagDataAddress);
        dataLengthValue.setText(tagDataLength);
        // Text containing a newline goes into the scrolling text area, and anything else goes into
        // the one-line field; both branches set all three visibilities so the previous showing's
        // choice is undone.
        if (tagDataItem.contains("\n")) {
            this.dataScrollPane.setVisible(true);
            this.dataArea.setVisible(true);
            this.dataArea.setText(tagDataItem);
            // Puts the caret at the start so the scroll pane opens at the first line and not at
            // the end of the inserted text.
            this.dataArea.setCaretPosition(0);
            this.dataField.setVisible(false);
        } else {
            this.dataScrollPane.setVisible(false);
            this.dataArea.setVisible(false);
            this.dataField.setVisible(true);
            this.dataField.setText(tagDataItem);
        }

    }

    /**
     * Returns the most recently pushed address, or 0 once the stack is empty. For example, after
     * construction the stack is [0]; Next on a tag at 40 makes it [0, 40]; successive pops then
     * give 40, 0, 0.
     */
    public int popPreviousTagIndex() {
        if (this.previousTagIndices.empty()) {
            return 0;
        } else {
            Integer temp = (Integer) this.previousTagIndices.pop();
            return temp.intValue();
        }
    }

    public boolean wasNextClicked() {
        return nextClicked;
    }

    public boolean wasPreviousClicked() {
        return previousClicked;
    }

    public boolean wasCancelClicked() {
        return cancelClicked;
    }

    /**
     * Leaves the stack untouched; the caller decides whether to pop after seeing
     * wasPreviousClicked.
     */
    private void previousButtonActionPerformed(ActionEvent event) {
        cancelClicked = false;
        nextClicked = false;
        previousClicked = true;
        setVisible(false);
    }

    /**
     * Pushes before hiding, so the address is already on the stack when the caller's modal
     * setVisible call returns.
     */
    private void nextButtonActionPerformed(ActionEvent event) {
        previousTagIndices.push(Integer.valueOf(tagData.getTagAddress()));
        cancelClicked = false;
        nextClicked = true;
        previousClicked = false;
        setVisible(false);
    }

    /**
     * Only records the choice and hides the dialog; the stack and tagData stay as they are for any
     * later reuse.
     */
    private void cancelButtonActionPerformed(ActionEvent event) {
        cancelClicked = true;
        nextClicked = false;
        previousClicked = false;
        setVisible(false);
    }

    /**
     * Runs from the constructors before the stack exists, and creates every widget before any
     * layout work so the later add calls never see a null field.
     */
    private void initComponents() {

        this.contentPanel = new JPanel();
        this.infoPanel = new JPanel();
        this.tagNameLabel = new JLabel();
        this.tagNameValue = new JLabel();
        this.tagIndexLabel = new JLabel();
        this.tagIndexValue = new JLabel();
        this.dataIndexLabel = new JLabel();
        this.dataIndexValue = new JLabel();
        this.dataLengthLabel = new JLabel();
        this.dataLengthValue = new JTextField();
        this.dataLabel = new JLabel();
        this.dataField = new JTextField();
        this.dataScrollPane = new JScrollPane();
        this.dataArea = new JTextArea();
        this.buttonPanel = new JPanel();
        this.previousButton = new JButton();
        this.nextButton = new JButton();
        this.cancelButton = new JButton();
        this.setTitle("Tag Information");
        // Application modality blocks input to the program's other windows and makes the caller's
        // setVisible(true) wait until a handler hides the dialog.
        this.setModalityType(ModalityType.APPLICATION_MODAL);
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        this.contentPanel.setLayout(new BorderLayout());
        // Column 0 holds labels at a minimum of 151 pixels and column 1 takes extra width through
        // its weight of 1.0; row 5, weighted 1.0, takes extra height so the scroll pane grows with
        // the window.
        this.infoPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.infoPanel.getLayout()).columnWidths = new int[]{151, 61, 0};
        ((GridBagLayout) this.infoPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((GridBagLayout) this.infoPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 1.0E-4};
        ((GridBagLayout) this.infoPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};
        this.tagNameLabel.setText("Tag Name and ID");
        this.tagNameLabel.setMaximumSize(new Dimension(115, 16));
        this.tagNameLabel.setMinimumSize(new Dimension(115, 16));
        this.tagNameLabel.setPreferredSize(new Dimension(115, 16));
        this.infoPanel.add(this.tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.tagNameValue.setPreferredSize(new Dimension(160, 24));
        this.tagNameValue.setMinimumSize(new Dimension(160, 24));
        this.tagNameValue.setMaximumSize(new Dimension(160, 24));
        this.infoPanel.add(this.tagNameValue, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.tagIndexLabel.setText("Index of Tag in file");
        this.tagIndexLabel.setMaximumSize(new Dimension(115, 16));
        this.tagIndexLabel.setMinimumSize(new Dimension(115, 16));
        this.tagIndexLabel.setPreferredSize(new Dimension(115, 16));
        this.infoPanel.add(this.tagIndexLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.tagIndexValue.setPreferredSize(new Dimension(160, 24));
        this.tagIndexValue.setMinimumSize(new Dimension(160, 24));
        this.tagIndexValue.setMaximumSize(new Dimension(160, 24));
        this.infoPanel.add(this.tagIndexValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.dataIndexLabel.setText("Index of data in file");
        this.dataIndexLabel.setMaximumSize(new Dimension(115, 16));
        this.dataIndexLabel.setMinimumSize(new Dimension(115, 16));
        this.dataIndexLabel.setPreferredSize(new Dimension(115, 16));
        this.infoPanel.add(this.dataIndexLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.dataIndexValue.setPreferredSize(new Dimension(160, 24));
        this.dataIndexValue.setMinimumSize(new Dimension(160, 24));
        this.dataIndexValue.setMaximumSize(new Dimension(160, 24));
        this.infoPanel.add(this.dataIndexValue, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.dataLengthLabel.setText("Length of data");
        this.dataLengthLabel.setMaximumSize(new Dimension(115, 16));
        this.dataLengthLabel.setMinimumSize(new Dimension(115, 16));
        this.dataLengthLabel.setPreferredSize(new Dimension(115, 16));
        this.infoPanel.add(this.dataLengthLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.dataLengthValue.setPreferredSize(new Dimension(160, 24));
        this.dataLengthValue.setMinimumSize(new Dimension(160, 24));
        this.dataLengthValue.setMaximumSize(new Dimension(160, 24));
        this.infoPanel.add(this.dataLengthValue, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.dataLabel.setText("Data");
        this.dataLabel.setMaximumSize(new Dimension(115, 16));
        this.dataLabel.setMinimumSize(new Dimension(115, 16));
        this.dataLabel.setPreferredSize(new Dimension(115, 16));
        this.infoPanel.add(this.dataLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.dataField.setPreferredSize(new Dimension(150, 24));
        this.dataField.setMinimumSize(new Dimension(160, 24));
        this.dataField.setMaximumSize(new Dimension(160, 24));
        this.infoPanel.add(this.dataField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        this.dataScrollPane.setPreferredSize(new Dimension(180, 75));
        this.dataScrollPane.setMinimumSize(new Dimension(180, 0));
        // A fixed-width 10-point font keeps each character of the multi-line text in an
        // equal-width column.
        this.dataArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
        this.dataScrollPane.setViewportView(this.dataArea);
        // Spans both columns (gridwidth 2) in row 5, below the Data label, so the multi-line text
        // gets the full dialog width.
        this.infoPanel.add(this.dataScrollPane, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.contentPanel.add(this.infoPanel, "Center");
        this.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        this.buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) this.buttonPanel.getLayout()).columnWidths = new int[]{0, 85, 80};
        ((GridBagLayout) this.buttonPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};
        this.previousButton.setText("Previous");
        this.previousButton.setMaximumSize(new Dimension(82, 24));
        this.previousButton.setMinimumSize(new Dimension(82, 24));
        this.previousButton.setPreferredSize(new Dimension(82, 24));
        this.previousButton.addActionListener((event) -> {
            this.previousButtonActionPerformed(event);
        });
        // Column 0 has weight 1.0, so Previous sits at
        // the left while Next and Cancel sit in the fixed 85 and 80 pixel columns at the right.
        this.buttonPanel.add(this.previousButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
        this.nextButton.setText("Next");
        this.nextButton.setMaximumSize(new Dimension(82, 24));
        this.nextButton.setMinimumSize(new Dimension(82, 24));
        this.nextButton.setPreferredSize(new Dimension(82, 24));
        this.nextButton.addActionListener((event) -> {
            this.nextButtonActionPerformed(event);
        });
        this.buttonPanel.add(this.nextButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.cancelButton.setText("Cancel");
        this.cancelButton.setMaximumSize(new Dimension(82, 24));
        this.cancelButton.setMinimumSize(new Dimension(82, 24));
        this.cancelButton.setPreferredSize(new Dimension(82, 24));
        this.cancelButton.addActionListener((event) -> {
            this.cancelButtonActionPerformed(event);
        });
        this.buttonPanel.add(this.cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.contentPanel.add(this.buttonPanel, "South");
        contentPane.add(this.contentPanel, "Center");
        // pack comes first so the final size is known when setLocationRelativeTo centers the
        // dialog on its owner, or on the screen if the owner is null.
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
    }

    private JPanel contentPanel;
    private JPanel infoPanel;
    private JLabel tagNameLabel;
    private JLabel tagNameValue;
    private JLabel tagIndexLabel;
    private JLabel tagIndexValue;
    private JLabel dataIndexLabel;
    private JLabel dataIndexValue;
    private JLabel dataLengthLabel;
    private JTextField dataLengthValue;
    private JLabel dataLabel;
    private JTextField dataField;
    private JScrollPane dataScrollPane;
    private JTextArea dataArea;
    private JPanel buttonPanel;
    private JButton previousButton;
    private JButton nextButton;
    private JButton cancelButton;

}
