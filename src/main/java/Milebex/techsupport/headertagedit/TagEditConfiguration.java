/*
 * Shows one header tag's data bytes in a modal Swing dialog, decoding a fixed 48-byte layout plus
 * any trailing bytes into text fields, and rebuilds the bytes from those fields when OK is
 * pressed. A caller constructs the dialog, fills it with setUpEditDialog, shows it, and after it
 * hides reads wasOKClicked, wasModified and getUpdatedTagObject. setUpEditDialog works on a clone
 * of the passed tag. buildTagDataBytes parses every editable field in layout order and stops at
 * the first bad one with a message box. The OK handler passes the rebuilt bytes to
 * SerialHeaderUtility to produce the updated tag, while Cancel and the window's close button share
 * one confirm-before-discard rule built on the modified and okClicked flags.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.TagTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog owned by another JDialog; OK, Cancel and closing only hide it and never dispose it, so
 * its result can still be read through the three getters afterwards.
 */
public class TagEditConfiguration extends JDialog {
	/**
	 * Raw list filled once in initComponents with the name of each tag-table entry whose name does
	 * not contain UNDEFINED, kept in table order with duplicates allowed.
	 */
	private ArrayList tagNameList;

	/**
	 * Table fetched once at construction; each entry's getTagValue is the ID passed to
	 * getTagNameFromID when tagNameList is built.
	 */
	private TagTable [] tagTableArray;

	/**
	 * Only ever assigned false inside this class (by initComponents, Cancel and window close); it
	 * is package-private, so other classes in this package can reach it. OK rebuilds the bytes
	 * only while it is true.
	 */
	boolean modified;
	/**
	 * Set true at the top of the OK handler before any validation, so it stays true if the input
	 * is rejected and the dialog remains open; Cancel and window close set it false.
	 */
	boolean okClicked;

	/**
	 * Working copy of the edited tag: the clone made in setUpEditDialog, replaced by
	 * SerialHeaderUtility's result when OK is accepted with changes. It is null until
	 * setUpEditDialog runs, and buildTagDataBytes reads it, so that method must run first.
	 */
	private OTagData tagData;
	    
	private JPanel mainPanel;
	private JPanel fieldsPanel;
	private JLabel tagNameLabel;
	private JTextField tagNameField;
	private JLabel tagDataLengthLabel;
	private JTextField tagDataLengthField;
	private JLabel tagDataTypeLabel;
	private JTextField tagDataTypeField;
	private JSeparator topSeparator;

	private JLabel nativeMeasurementLabel;
	private JTextField nativeMeasurementField;
	private JSeparator verticalSeparator;
	private JLabel onsetPartIndexLabel;
	private JTextField onsetPartIndexField;
	private JLabel transferSelectLabel;
	private JTextField transferSelectField;
	private JLabel decimalPointLabel;
	private JTextField decimalPointField;
	private JLabel maxValueRawLabel;
	private JTextField maxValueRawField;
	private JLabel lockoutLabel;
	private JTextField lockoutField;
	private JLabel minValueRawLabel;
	private JTextField minValueRawField;
	private JLabel subWarmupLabel;
	private JTextField subWarmupField;
	private JLabel userMaxLabel;
	private JTextField userMaxField;
	private JLabel warmupLabel;
	private JTextField warmupField;
	private JLabel userMinLabel;
	private JTextField userMinField;
	private JLabel calFactorsLabel;
	private JTextField calFactorsField;

	private JLabel offsetLabel;
	private JTextField offsetField;
	private JLabel displayableLabel;
	private JTextField displayableField;
	private JLabel gainLabel;
	private JTextField gainField;
	private JLabel modifiableLabel;
	private JTextField modifiableField;
	private JLabel extraBytesLabel;
	private JTextField extraBytesField;


	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Builds the whole layout and the tag name list at once; no tag values appear until
	 * setUpEditDialog is called.
	 */
	public TagEditConfiguration(JDialog parent) {
		super(parent);
		initComponents();
	}

	/**
	 * Creates every component before any is placed, then lays out the fields in a 13-row grid,
	 * wires both buttons, sizes and centres the dialog, and finally collects the tag names.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		fieldsPanel = new JPanel();
		tagNameLabel = new JLabel();
		tagNameField = new JTextField();
		tagDataLengthLabel = new JLabel();
		tagDataLengthField = new JTextField();
		tagDataTypeLabel = new JLabel();
		tagDataTypeField = new JTextField();
		topSeparator = new JSeparator();

		nativeMeasurementLabel = new JLabel();
		nativeMeasurementField = new JTextField();
		verticalSeparator = new JSeparator();
		onsetPartIndexLabel = new JLabel();
		onsetPartIndexField = new JTextField();
		transferSelectLabel = new JLabel();
		transferSelectField = new JTextField();
		decimalPointLabel = new JLabel();
		decimalPointField = new JTextField();
		maxValueRawLabel = new JLabel();
		maxValueRawField = new JTextField();
		lockoutLabel = new JLabel();
		lockoutField = new JTextField();
		minValueRawLabel = new JLabel();
		minValueRawField = new JTextField();
		subWarmupLabel = new JLabel();
		subWarmupField = new JTextField();
		userMaxLabel = new JLabel();
		userMaxField = new JTextField();
		warmupLabel = new JLabel();
		warmupField = new JTextField();
		userMinLabel = new JLabel();
		userMinField = new JTextField();

		calFactorsLabel = new JLabel();
		calFactorsField = new JTextField();

		offsetLabel = new JLabel();
		offsetField = new JTextField();
		displayableLabel = new JLabel();
		displayableField = new JTextField();
		gainLabel = new JLabel();
		gainField = new JTextField();
		modifiableLabel = new JLabel();
		modifiableField = new JTextField();
		extraBytesLabel = new JLabel();
		extraBytesField = new JTextField();

		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		//======== this ========
		setTitle("Tag Edit Configuration");
		// Document-modal: while visible it blocks input to the other windows of its owner
		// hierarchy, and a caller's setVisible(true) does not return until one of the handlers
		// hides it.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		// The close button hides nothing by itself; hiding is left to the registered listener,
		// which lets unsaved changes be confirmed first as in handleWindowClosing.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new ConfigurationWindowCloseListener(this));
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== mainPanel ========
		mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		// Preferred and minimum size are both 655 by 360, so pack() below gives the dialog at
		// least that much room for the grid.
		mainPanel.setPreferredSize(new Dimension(655, 360));
		mainPanel.setMinimumSize(new Dimension(655, 360));
		mainPanel.setLayout(new BorderLayout());

		//======== fieldsPanel ========
		{
			// Column 0 holds the left labels, column 1 the left fields (at least 113 pixels wide),
			// column 2 the vertical separator, column 3 the right labels and column 4 the right
			// fields, which alone have weight 1.0 and take any extra width.
			fieldsPanel.setLayout(new GridBagLayout());
			((GridBagLayout) fieldsPanel.getLayout()).columnWidths = new int[] { 0, 113, 0, 0, 0, 0 };
			((GridBagLayout) fieldsPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0 };
			((GridBagLayout) fieldsPanel.getLayout()).columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4 };
			((GridBagLayout) fieldsPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
					0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };

			// ---- tagNameLabel ----
			tagNameLabel.setText("Tag Name and ID");
			// Rows 0 to 2 hold the read-only identity fields, row 3 a full-width separator, rows 4
			// to 11 the paired value fields and row 12 the extra bytes; each cell leaves 5 pixels
			// below and to its right except along the outer edges.
			fieldsPanel.add(tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- tagNameField ----
			tagNameField.setEditable(false);
			// Spans columns 1 to 3, across the separator column, to give long names room; like the
			// length and type fields it is not editable and gets no listener.
			fieldsPanel.add(tagNameField, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- tagDataLengthLabel ----
			tagDataLengthLabel.setText("Tag Data Length");
			fieldsPanel.add(tagDataLengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- tagDataLengthField ----
			tagDataLengthField.setEditable(false);
			// Spans columns 1 and 2 only, stopping before the right-hand labels in column 3.
			fieldsPanel.add(tagDataLengthField, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- tagDataTypeLabel ----
			tagDataTypeLabel.setText("Tag Data Type");
			fieldsPanel.add(tagDataTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- tagDataTypeField ----
			tagDataTypeField.setEditable(false);
			fieldsPanel.add(tagDataTypeField, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- topSeparator ----
			fieldsPanel.add(topSeparator, new GridBagConstraints(0, 3, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

			// ---- nativeMeasurementLabel ----
			nativeMeasurementLabel.setText("Native Measurement");
			fieldsPanel.add(nativeMeasurementLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(nativeMeasurementField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- verticalSeparator ----
			verticalSeparator.setOrientation(SwingConstants.VERTICAL);
			// Spans the eight rows 4 to 11 so it divides every left-hand pair from its right-hand
			// pair.
			fieldsPanel.add(verticalSeparator, new GridBagConstraints(2, 4, 1, 8, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));

			// ---- onsetPartIndexLabel ----
			onsetPartIndexLabel.setText("Onset Part Index");
			fieldsPanel.add(onsetPartIndexLabel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			// Right-hand fields use a right inset of 0 so they reach the panel edge.
			fieldsPanel.add(onsetPartIndexField, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- transferSelectLabel ----
			transferSelectLabel.setText("Transfer Select");
			fieldsPanel.add(transferSelectLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(transferSelectField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- decimalPointLabel ----
			decimalPointLabel.setText("Decimal Point");
			fieldsPanel.add(decimalPointLabel, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(decimalPointField, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- maxValueRawLabel ----
			maxValueRawLabel.setText("Max Value (raw)");
			fieldsPanel.add(maxValueRawLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(maxValueRawField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- lockoutLabel ----
			lockoutLabel.setText("Lockout");
			fieldsPanel.add(lockoutLabel, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(lockoutField, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- minValueRawLabel ----
			minValueRawLabel.setText("Min Value (raw)");
			fieldsPanel.add(minValueRawLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(minValueRawField, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- subWarmupLabel ----
			subWarmupLabel.setText("Sub-Warmup");
			fieldsPanel.add(subWarmupLabel, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(subWarmupField, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- userMaxLabel ----
			userMaxLabel.setText("User Max (scaled)");
			fieldsPanel.add(userMaxLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(userMaxField, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- warmupLabel ----
			warmupLabel.setText("Warmup");
			fieldsPanel.add(warmupLabel, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(warmupField, new GridBagConstraints(4, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- userMinLabel ----
			userMinLabel.setText("User Min (scaled)");
			fieldsPanel.add(userMinLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(userMinField, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- calFactorsLabel ----
			calFactorsLabel.setText("Cal Factors");
			fieldsPanel.add(calFactorsLabel, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(calFactorsField, new GridBagConstraints(4, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- offsetLabel ----
			offsetLabel.setText("Offset");
			fieldsPanel.add(offsetLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(offsetField, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- displayableLabel ----
			displayableLabel.setText("Displayable");
			fieldsPanel.add(displayableLabel, new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(displayableField, new GridBagConstraints(4, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- gainLabel ----
			gainLabel.setText("Gain");
			fieldsPanel.add(gainLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(gainField, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

			// ---- modifiableLabel ----
			modifiableLabel.setText("Modifiable");
			fieldsPanel.add(modifiableLabel, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			fieldsPanel.add(modifiableField, new GridBagConstraints(4, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			// ---- extraBytesLabel ----
			extraBytesLabel.setText("Extra Bytes");
			fieldsPanel.add(extraBytesLabel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
			// Spans columns 1 to 4 because the extra-byte hex text grows by three characters per
			// byte; setUpEditDialog hides it and its label when the tag has no bytes past 48.
			fieldsPanel.add(extraBytesField, new GridBagConstraints(1, 12, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		mainPanel.add(fieldsPanel, BorderLayout.CENTER);

		//======== buttonPanel ========
		{
			buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
			// Column 0 has weight 1.0 and holds nothing, pushing OK (column 1, at least 85 wide)
			// and Cancel (column 2, at least 80 wide) to the right edge.
			buttonPanel.setLayout(new GridBagLayout());
			((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[] { 0, 85, 80 };
			((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 1.0, 0.0, 0.0 };

			// ---- okButton ----
			okButton.setText("OK");
			// Rebuilds bytes only when modified is true; with no changes it just hides the dialog
			// and tagData stays the clone made in setUpEditDialog.
			okButton.addActionListener(e -> {
                okClicked = true;
                if (modified) {
                    byte[] tempTagDataBuffer = buildTagDataBytes();
                    // invalid input was already reported; keep the dialog open
                    if (tempTagDataBuffer == null) {
                        return;
                    }
                    //make sure user didn't change the length
                    int enteredLength = tagData.getTagDataSize();

                    // A length change only warns and the rebuilt bytes are still applied;
                    // SerialHeaderUtility then builds the new tagData from the old tag ID, the new
                    // length and the new bytes. For example, adding "2C " to the Extra Bytes text
                    // "0A 1B " of a 50-byte tag gives three extra bytes, a warning, and a 51-byte
                    // tag if each piece has its requested size.
                    if (tempTagDataBuffer.length != tagData.getTagDataSize()) {
                        JOptionPane.showMessageDialog(TagEditConfiguration.this,
                                "Warning - Size of this Tag has been modified.");
                    }

                    // update the tag data byte with a new array
                    tagData = SerialHeaderUtility.updateTagBytesFromByteStreamTypeEditWindow(tagData,
                            tagData.getTagID(),
                            tempTagDataBuffer.length,
                            tempTagDataBuffer);
                }
                // Hides without disposing, which returns control to the caller blocked in
                // setVisible(true).
                TagEditConfiguration.this.setVisible(false);
            });
			buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

			// ---- cancelButton ----
			cancelButton.setText("Cancel");
			// showConfirmDialog gives NO_OPTION only for No, so Yes and closing the confirm box
			// itself (CLOSED_OPTION) both discard the edits; with no changes the dialog hides
			// without asking.
			cancelButton.addActionListener(e -> {
                okClicked = false;
                //if changes have been made to tag, check if really should cancel
                if (!modified || JOptionPane.showConfirmDialog(TagEditConfiguration.this,
                            "Changes have been made to this Tag.\r\nReally Quit?",
                            "Cancel Changes?",
                            JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION)
                {
                    // Clearing modified makes wasModified report false after a cancel; tagData
                    // keeps the unedited clone because only OK replaces it.
                    modified = false;
                    TagEditConfiguration.this.setVisible(false);
                }
            });
			buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		contentPane.add(mainPanel, BorderLayout.CENTER);
		// pack() comes before setLocationRelativeTo so the dialog has its final size when it is
		// centred on the owner.
		pack();
		setLocationRelativeTo(getOwner());

		// initialize booleans
	    modified = false;

		// collect the names of all defined tags
	    tagNameList = new ArrayList();
		// getTagNameFromID is called twice per entry with the same arguments, once to test for
		// UNDEFINED and once for the value stored.
		tagTableArray = SerialHeaderUtility.getTagTable();
		for (TagTable tabTagTemp : tagTableArray) {
			// Filter out the Undefined entries.
			if (!SerialHeaderUtility.getTagNameFromID(tabTagTemp.getTagValue(), true, false).contains("UNDEFINED")) {
				tagNameList.add(SerialHeaderUtility.getTagNameFromID(tabTagTemp.getTagValue(), true, false));
			}
		}

	}

	/**
	 * True if OK was the last button pressed, even when its input was rejected; Cancel and window
	 * close reset it to false.
	 */
	public boolean wasOKClicked() {
		return okClicked;
	}

	/**
	 * Cancel and close clear this flag and OK leaves it as is, so a true value after the dialog
	 * hides itself means OK was accepted with changes.
	 */
	public boolean wasModified() {
		return modified;
	}

	/**
	 * Returns the working copy: SerialHeaderUtility's rebuilt tag after an accepted OK with
	 * changes, otherwise the unchanged clone, or null if setUpEditDialog was never called.
	 */
	public OTagData getUpdatedTagObject() {
		return tagData;
	}//end getUpdatedTagObject()

	// this is for tag type specific tag data
	public void setUpEditDialog(OTagData idata, TimeZone tz) {

		// Only the clone is read and later replaced, never idata itself, so a cancel leaves the
		// caller's object as it was passed.
		tagData = (OTagData) idata.clone();
		// The decoding below indexes bytes up to 47 directly, so the tag must hold at least 48
		// data bytes or dbytes[x] throws ArrayIndexOutOfBoundsException once x reaches the array
		// length.
		byte [] dbytes = tagData.getTagDataBytes();

		// The three read-only fields show the tag's name, its data size as a decimal count, and
		// the type name found for its ID.
		this.tagNameField.setText(SerialHeaderUtility.getTagName(tagData, Boolean.TRUE, true));
		this.tagDataLengthField.setText(Integer.toString(tagData.getTagDataSize()));
		this.tagDataTypeField.setText(
				SerialHeaderUtility.getTagDataType(SerialHeaderUtility.findTagType(tagData.getTagID())));

		// byte offsets read from the tag data:
		//	0		native measurement
		//	1		transfer select
		//	2-3		raw max
		//	4-5		raw min
		//	6-9		user max (float)
		//	10-13	user min (float)
		//	14		onset part index
		//	15		offset
		//	17		gain
		//	18		decimal point
		//	19		lockout
		//	20		sub-warmup
		//	21		warmup
		//	22-41	cal factors
		//	42-44	displayable
		//	45-47	modifiable
		//	48-		extra bytes
		// natmeas
		if (OLoggerUtilities.convertToInteger(dbytes, 0, 1) == 0)
			nativeMeasurementField.setText("voltage");
		else
			nativeMeasurementField.setText("current");
		// Each numeric field shows convertToInteger of its byte span as decimal text; raw max and
		// min read 2 bytes at offsets 2 and 4, the user values 4 bytes at 6 and 10.
		transferSelectField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 1, 1)));
		maxValueRawField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 2, 2)));
		minValueRawField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 4, 2)));
		// The 4 bytes are read as an int and reinterpreted as float bits; buildTagDataBytes
		// reverses this with floatToIntBits, and Float.toString followed by parseFloat returns the
		// same finite float.
		userMaxField.setText(Float.toString(
				Float.intBitsToFloat(OLoggerUtilities.convertToInteger(dbytes, 6, 4))));
		userMinField.setText(Float.toString(
				Float.intBitsToFloat(OLoggerUtilities.convertToInteger(dbytes, 10, 4))));
		onsetPartIndexField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 14, 1)));
		// Only byte 15 is shown as Offset; byte 16 has no field and buildTagDataBytes copies it
		// through from tagData.
		offsetField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 15, 1)));
		gainField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 17, 1)));
		decimalPointField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 18, 1)));
		lockoutField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 19, 1)));
		subWarmupField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 20, 1)));
		warmupField.setText(
				Integer.toString(OLoggerUtilities.convertToInteger(dbytes, 21, 1)));
		//calfactors
		String hexValue = "";
		String tempByte;
		// Each byte becomes two uppercase hex digits and a space: 0x0A gives "a ", upper-cased to
		// "A ", padded to "0A ", and 0xFF gives "FF ". The & 0xFF stops a negative byte such as
		// (byte)0xF0 from turning into "fffffff0". Twenty calibration bytes give 60 characters
		// ending in a space.
		for (int x = 22; x < 42; x++) {
			tempByte = (Integer.toHexString((int) dbytes[x]&0xFF) + " ").toUpperCase();
			if (tempByte.length() < 3)
				tempByte = "0" + tempByte;
			hexValue = hexValue + tempByte;
		}
		calFactorsField.setText(hexValue);
		//displayables
		hexValue = "";
		// Same formatting for bytes 42 to 44, giving 9 characters.
		for (int x = 42; x < 45; x++) {
			tempByte = (Integer.toHexString((int) dbytes[x]&0xFF) + " ").toUpperCase();
			if (tempByte.length() < 3)
				tempByte = "0" + tempByte;
			hexValue = hexValue + tempByte;
		}
		displayableField.setText(hexValue);
		//modifiables
		hexValue = "";
		// Same formatting for bytes 45 to 47, giving 9 characters.
		for (int x = 45; x < 48; x++) {
			tempByte = (Integer.toHexString((int) dbytes[x]&0xFF) + " ").toUpperCase();
			if (tempByte.length() < 3)
				tempByte = "0" + tempByte;
			hexValue = hexValue + tempByte;
		}
		modifiableField.setText(hexValue);
		//extra bytes
		if (dbytes.length > 48) {
			// Every byte from 48 to the end of the array is shown, so this text grows by three
			// characters per extra byte.
			hexValue = "";
			for (int x = 48; x < dbytes.length; x++) {
				tempByte = (Integer.toHexString((int) dbytes[x]&0xFF) + " ").toUpperCase();
				if (tempByte.length() < 3)
					tempByte = "0" + tempByte;
				hexValue = hexValue + tempByte;
			}
			extraBytesField.setText(hexValue);
		} else {
			// With 48 bytes or fewer, field and label are hidden; buildTagDataBytes skips extra
			// bytes when getTagDataSize() is not above 48.
			extraBytesField.setVisible(false);
			extraBytesLabel.setVisible(false);
		}

		//add the document listeners to the editable fields
		nativeMeasurementField.getDocument().addDocumentListener(new ConfigNativeMeasurementEditListener(this));
		// These listeners are attached only after every field has been filled, so the setText
		// calls above do not reach them; calling this method a second time would attach another
		// listener to each field.
		transferSelectField.getDocument().addDocumentListener(new ConfigTransferSelectEditListener(this));
		maxValueRawField.getDocument().addDocumentListener(new ConfigMaxValueRawEditListener(this));
		minValueRawField.getDocument().addDocumentListener(new ConfigMinValueRawEditListener(this));
		userMaxField.getDocument().addDocumentListener(new ConfigUserMaxEditListener(this));
		userMinField.getDocument().addDocumentListener(new ConfigUserMinEditListener(this));
		onsetPartIndexField.getDocument().addDocumentListener(new ConfigOnsetPartIndexEditListener(this));
		// Offset, gain and cal factors each get a separate instance of ConfigEditListener instead
		// of a field-specific listener class.
		offsetField.getDocument().addDocumentListener(new ConfigEditListener(this));
		gainField.getDocument().addDocumentListener(new ConfigEditListener(this));
		decimalPointField.getDocument().addDocumentListener(new ConfigDecimalPointEditListener(this));
		lockoutField.getDocument().addDocumentListener(new ConfigurationDocumentDirtyListener(this));

		subWarmupField.getDocument().addDocumentListener(new ConfigurationTextChangeListener(this));

		warmupField.getDocument().addDocumentListener(new ConfigurationDocumentChangeListener(this));

		calFactorsField.getDocument().addDocumentListener(new ConfigEditListener(this));
		displayableField.getDocument().addDocumentListener(new ConfigDisplayableEditListener(this));
		modifiableField.getDocument().addDocumentListener(new ConfigModifiableEditListener(this));
		extraBytesField.getDocument().addDocumentListener(new ConfigExtraBytesEditListener(this));
	}//end setupEditDialog()

	/**
	 * Parses the editable fields in byte-layout order and concatenates them; at the first bad
	 * field it shows a message naming that field and returns null, which the OK handler treats as
	 * keep-open. If each piece has the length requested from integerToByteArray or
	 * stringOfHexBytesToByteArray, the fixed part is 1+1+2+2+4+4+1+2+1+1+1+1+1+20+3+3 = 48 bytes,
	 * matching the offsets setUpEditDialog reads.
	 */
	private byte[] buildTagDataBytes() {
		//build tagdata byte array and verify information
		byte[] natmeasb = new byte[1];
		byte[] trseleb;
		byte[] rawmaxb;
		byte[] rawminb;
		byte[] scalmaxb;
		byte[] scalminb;
		byte[] offsetb;
		byte[] gainb;
		byte[] decpntb;
		byte[] lockoutb;
		byte[] subarmintb;
		byte[] warmintb;
		byte[] onsetb;
		byte[] calfactb;
		byte[] displayb;
		byte[] modifb;
		byte[] extrab;
		byte[] combinaryb;

		// Matching ignores case, so "VOLTAGE" is accepted as 0 and "Current" as 1; because
		// setUpEditDialog shows any nonzero byte as current, a stored 2 comes back as 1 after an
		// edited OK.
		if (nativeMeasurementField.getText().equalsIgnoreCase("voltage"))
			natmeasb[0] = 0x00;
		else if (nativeMeasurementField.getText().equalsIgnoreCase("current"))
			natmeasb[0] = 0x01;
		else {
			JOptionPane.showMessageDialog(this,
					"Native Measurement must be 'voltage' or 'current': " + nativeMeasurementField.getText());
			return null;
		}
		// Integer.parseInt does not trim, so " 5" or an empty field throws NumberFormatException
		// and is reported; the range is not checked here, only handed to integerToByteArray with
		// the byte count for this slot.
		try {
			trseleb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(transferSelectField.getText()), 1);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Transfer Select format incorrect: " + transferSelectField.getText());
			return null;
		}
		try {
			rawmaxb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(maxValueRawField.getText()), 2);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Max Value (raw) format incorrect: " + maxValueRawField.getText());
			return null;
		}
		try {
			rawminb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(minValueRawField.getText()), 2);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Min Value (raw) format incorrect: " + minValueRawField.getText());
			return null;
		}
		// Float.parseFloat, unlike parseInt, ignores surrounding whitespace and also accepts forms
		// such as "1e3" or "NaN".
		try {
			scalmaxb = SerialHeaderUtility.integerToByteArray(
					Float.floatToIntBits(Float.parseFloat(userMaxField.getText())), 4);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Max User (scaled) format incorrect: " + userMaxField.getText());
			return null;
		}
		try {
			scalminb = SerialHeaderUtility.integerToByteArray(
					Float.floatToIntBits(Float.parseFloat(userMinField.getText())), 4);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Min User (scaled) format incorrect: " + userMinField.getText());
			return null;
		}
		try {
			onsetb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(onsetPartIndexField.getText()), 1);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Onset Part Index format incorrect: " + onsetPartIndexField.getText());
			return null;
		}
		// Example: Offset 5 with stored byte 16 of 0x3C gives (5 << 8) | 0x3C = 0x053C, a value
		// whose high byte is 5 and low byte 0x3C; the & 0xFF keeps a negative byte 16 from setting
		// the upper bits.
		try {
			// Offset is the byte at 15, as setUpEditDialog reads it; it is written with the byte at
			// 16, which no field shows, kept as it was, which places gain at 17 as the layout table
			// shows.
			offsetb = SerialHeaderUtility.integerToByteArray((Integer.parseInt(offsetField.getText()) << 8) | (tagData.getTagDataBytes()[16] & 0xFF), 2);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Offset format incorrect: " + offsetField.getText());
			return null;
		}
		try {
			gainb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(gainField.getText()), 1);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Gain format incorrect: " + gainField.getText());
			return null;
		}
		try {
			decpntb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(decimalPointField.getText()), 1);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Decimal Point format incorrect: " + decimalPointField.getText());
			return null;
		}
		try {
			lockoutb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(lockoutField.getText()), 1);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Lockout format incorrect: " + lockoutField.getText());
			return null;
		}
		try {
			subarmintb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(subWarmupField.getText()), 1);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Sub-Warmup format incorrect: " + subWarmupField.getText());
			return null;
		}
		try {
			warmintb = SerialHeaderUtility.integerToByteArray(Integer.parseInt(warmupField.getText()), 1);
		} catch (NumberFormatException n) {
			JOptionPane.showMessageDialog(this, "Warmup format incorrect: " + warmupField.getText());
			return null;
		}
		// Hex fields are checked twice: verifyHexByteString first, then conversion with the
		// expected byte count, 20 here. A null result returns null with no message from this
		// method, while a NumberFormatException shows the same text as a failed check.
		if (SerialHeaderUtility.verifyHexByteString(calFactorsField.getText())) {
			try {
				calfactb = SerialHeaderUtility.stringOfHexBytesToByteArray(calFactorsField.getText(), 20);
				if (calfactb == null) return null;
			} catch (NumberFormatException n) {
				JOptionPane.showMessageDialog(this,
						"Error in Calibration Factors field:\n" + calFactorsField.getText());
				return null;
			}
		} else {
			JOptionPane.showMessageDialog(this, "Error in Calibration Factors field:\n" + calFactorsField.getText());
			return null;
		}
		// Displayable must convert to exactly the 3 bytes requested, mirroring offsets 42 to 44.
		if (SerialHeaderUtility.verifyHexByteString(displayableField.getText())) {
			try {
				displayb = SerialHeaderUtility.stringOfHexBytesToByteArray(displayableField.getText(), 3);
				if (displayb == null) return null;
			} catch (NumberFormatException n) {
				JOptionPane.showMessageDialog(this, "Error in Displayable field:\n" + displayableField.getText());
				return null;
			}
		} else {
			JOptionPane.showMessageDialog(this, "Error in Displayable field:\n" + displayableField.getText());
			return null;
		}
		// Modifiable likewise requests 3 bytes, for offsets 45 to 47.
		if (SerialHeaderUtility.verifyHexByteString(modifiableField.getText())) {
			try {
				modifb = SerialHeaderUtility.stringOfHexBytesToByteArray(modifiableField.getText(), 3);
				if (modifb == null) return null;
			} catch (NumberFormatException n) {
				JOptionPane.showMessageDialog(this, "Error in Modifiable field:\n" + modifiableField.getText());
				return null;
			}
		} else {
			JOptionPane.showMessageDialog(this, "Error in Modifiable field:\n" + modifiableField.getText());
			return null;
		}
		// Decided by the tag's stored size, not by the field's visibility; at 48 or fewer the
		// hidden field is ignored and extrab stays null.
		if (this.tagData.getTagDataSize() > 48) { //if there are extra bytes
			if (!SerialHeaderUtility.verifyHexByteString(extraBytesField.getText())) {
				JOptionPane.showMessageDialog(this, "Error in Extra Bytes field:\n" + extraBytesField.getText());
				return null;
			} else {
				try {
					int arlen;
					// Byte count from text length: "0A 1B " (6 characters, with trailing space)
					// gives 6 / 3 = 2, and "0A 1B" (5 characters) gives (5 + 1) / 3 = 2.
					if ((extraBytesField.getText().length() % 3) == 0) {
						arlen = extraBytesField.getText().length() / 3;
					} else {
						arlen = (extraBytesField.getText().length() + 1) / 3;
					}
					extrab = SerialHeaderUtility.stringOfHexBytesToByteArray(extraBytesField.getText(), arlen);
					if (extrab == null) return null;
				} catch (NumberFormatException n) {
					JOptionPane.showMessageDialog(this, "Error in Extra Bytes field:\n" + extraBytesField.getText());
					return null;
				}
			}
		} else {
			extrab = null;
		}
		// Total of all piece lengths; each arraycopy below starts at the sum of the lengths placed
		// before it, so resizing one piece shifts every later field.
		int fulllen = 1 + trseleb.length + rawmaxb.length + rawminb.length + scalmaxb.length + scalminb.length
				+ onsetb.length + offsetb.length + gainb.length + decpntb.length + lockoutb.length
				+ subarmintb.length + warmintb.length + calfactb.length + displayb.length + modifb.length;

		// Extra bytes, when present, are appended last, starting right after the modifiable bytes.
		if (extrab != null) fulllen = fulllen + extrab.length;
		combinaryb = new byte[fulllen];
		System.arraycopy(natmeasb, 0, combinaryb, 0, 1);
		System.arraycopy(trseleb, 0, combinaryb, 1, trseleb.length);
		System.arraycopy(rawmaxb, 0, combinaryb, 1+trseleb.length, rawmaxb.length);
		System.arraycopy(rawminb, 0, combinaryb, 1+trseleb.length+rawmaxb.length, rawminb.length);
		System.arraycopy(scalmaxb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length, scalmaxb.length);
		System.arraycopy(scalminb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length
				+scalmaxb.length, scalminb.length);
		System.arraycopy(onsetb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length, onsetb.length);
		System.arraycopy(offsetb, 0, combinaryb,1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length, offsetb.length);
		System.arraycopy(gainb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length, gainb.length);
		System.arraycopy(decpntb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+gainb.length,
				decpntb.length);
		System.arraycopy(lockoutb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+gainb.length+
				decpntb.length, lockoutb.length);
		System.arraycopy(subarmintb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+gainb.length+
				decpntb.length+lockoutb.length, subarmintb.length);
		System.arraycopy(warmintb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+gainb.length+
				decpntb.length+lockoutb.length+subarmintb.length, warmintb.length);
		System.arraycopy(calfactb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+gainb.length+
				decpntb.length+lockoutb.length+subarmintb.length+warmintb.length, calfactb.length);
		System.arraycopy(displayb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+gainb.length+
				decpntb.length+lockoutb.length+subarmintb.length+warmintb.length+calfactb.length,
				displayb.length);
		System.arraycopy(modifb, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
				scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+	gainb.length+
				decpntb.length+lockoutb.length+subarmintb.length+warmintb.length+calfactb.length+
				displayb.length, modifb.length);
		if (extrab != null)
			System.arraycopy(extrab, 0, combinaryb, 1+trseleb.length+rawmaxb.length+rawminb.length+
							scalmaxb.length+scalminb.length+onsetb.length+offsetb.length+gainb.length+
							decpntb.length+lockoutb.length+subarmintb.length+warmintb.length+
							calfactb.length+displayb.length+modifb.length, extrab.length);

		// A new array on each call; the OK handler compares its length with the tag's stored size
		// before applying it.
		return combinaryb;
	}//end buildTagDataBytes()

	// called by the window listener when the dialog is being closed; behaves like Cancel
	static void handleWindowClosing(TagEditConfiguration configuration, WindowEvent event) {
		// Same sequence as the Cancel handler: okClicked cleared first, the confirm box shown only
		// if modified, and the dialog hidden unless No is chosen, so both ways out leave the same
		// flag values.
		configuration.okClicked = false;
		if (!configuration.modified || JOptionPane.showConfirmDialog(configuration,
				"Changes have been made to this Tag.\r\nReally Quit?",
				"Cancel Changes?",
				JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION) {
			configuration.modified = false;
			configuration.setVisible(false);
		}
	}
}//end class TagEditConfiguration
