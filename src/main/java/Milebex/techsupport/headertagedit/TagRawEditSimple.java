package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;
import Milebex.techsupport.USBHeaderUtility;

import RalreVan.logger.headertags.OTagData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal editor for one header tag's raw hex fields: ID, data length and data bytes. It edits a
 * clone of the caller's OTagData, and the caller reads the result through wasOKClicked,
 * wasModified and getUpdatedTagObject once the dialog is hidden.
 */
public class TagRawEditSimple extends JDialog
{

	// Declaration of Class Members
	private JPanel mainPanel;
	private JPanel fieldsPanel;
	private JLabel tagIdLabel;
	private JTextField tagIdField;
	private JLabel tagLengthLabel;
	private JTextField tagLengthField;
	private JLabel tagTypeLabel;
	private JTextField tagTypeField;
	private JLabel tagValueLabel;
	private JTextField tagValueField;
	private JLabel tagBytesLabel;
	private JScrollPane valueScrollPane;
	private JTextArea valueArea;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private OTagData tagData;
	private boolean useSingleLineData;
	/**
	 * Package-visible so the document listeners and the window-close handler can set them
	 * directly. modified only becomes true after setUpEditDialog attaches those listeners.
	 */
	boolean modified, okClicked;
	private TagEditBase editBase;
	private TimeZone timeZone;

	public TagRawEditSimple(JDialog tagEditDialog)
	{
		// The owner must be a TagEditBase, because the cast below throws ClassCastException for
		// any other JDialog.
		super(tagEditDialog);

		// Need to capture a reference to the base edit dialog.
		// This is used to determine whether we need to know the Tag Type for
		// the current Tag
		// in order to format and update the byte array
		this.editBase = (TagEditBase) tagEditDialog;

		/* instantiate the UI components */
		// building main dialog window
		TagRawEditSimple editor = this;
		mainPanel = new JPanel();
		editor.fieldsPanel = new JPanel();
		editor.tagIdLabel = new JLabel();
		editor.tagIdField = new JTextField();
		editor.tagLengthLabel = new JLabel();
		editor.tagLengthField = new JTextField();
		editor.tagTypeLabel = new JLabel();
		editor.tagTypeField = new JTextField();
		editor.tagValueLabel = new JLabel();
		editor.tagValueField = new JTextField();
		editor.tagBytesLabel = new JLabel();
		editor.valueScrollPane = new JScrollPane();
		editor.valueArea = new JTextArea();
		editor.buttonPanel = new JPanel();
		editor.okButton = new JButton();
		editor.cancelButton = new JButton();

		// ======== editor ========
		editor.setTitle("Tag Raw Edit Dialog");
		// Document-modal, so setVisible(true) blocks the caller until OK, Cancel or the close
		// handler hides the dialog.
		editor.setModalityType(ModalityType.DOCUMENT_MODAL);
		editor.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		editor.addWindowListener(new RawEditSimpleWindowCloseListener(editor));
		Container editorContentPane = editor.getContentPane();
		editorContentPane.setLayout(new BorderLayout());
		// ======== mainPanel ========
		{
			mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
			mainPanel.setPreferredSize(new Dimension(275, 196));
			mainPanel.setLayout(new BorderLayout());
			// ======== fieldsPanel ========
			{
				editor.fieldsPanel.setLayout(new GridBagLayout());
				((GridBagLayout) editor.fieldsPanel.getLayout()).columnWidths = new int[]
				{ 102, 149, 0 };
				((GridBagLayout) editor.fieldsPanel.getLayout()).rowHeights = new int[]
				{ 0, 0, 0, 0, 0, 0 };
				((GridBagLayout) editor.fieldsPanel.getLayout()).columnWeights = new double[]
				{ 0.0, 1.0, 1.0E-4 };
				((GridBagLayout) editor.fieldsPanel.getLayout()).rowWeights = new double[]
				{ 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4 };

				// ---- tagIdLabel ----
				editor.tagIdLabel.setText("Tag ID");
				editor.fieldsPanel
						.add(editor.tagIdLabel,
								new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0,
												0, 5, 5), 0, 0));
				editor.fieldsPanel.add(editor.tagIdField,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),
								0, 0));

				// ---- tagLengthLabel ----
				editor.tagLengthLabel.setText("Tag Data Length");
				editor.fieldsPanel
						.add(editor.tagLengthLabel,
								new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0,
												0, 5, 5), 0, 0));
				editor.fieldsPanel.add(editor.tagLengthField,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),
								0, 0));

				// ---- TagTypeLabel ----
				editor.tagTypeLabel.setText("Tag Data Type");
				editor.fieldsPanel
						.add(editor.tagTypeLabel,
								new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0,
												0, 5, 5), 0, 0));
				editor.fieldsPanel.add(editor.tagTypeField,
						new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),
								0, 0));

				// ---- tagValueLabel ----
				editor.tagValueLabel.setText("Tag Data Value");
				editor.fieldsPanel
						.add(editor.tagValueLabel,
								new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0,
												0, 5, 5), 0, 0));

				// ---- tagValueField ----
				editor.fieldsPanel.add(editor.tagValueField,
						new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),
								0, 0));

				// ---- tagBytesLabel ----
				editor.tagBytesLabel.setText("Tag Data Value");
				// The bytes label, scroll pane and text area start hidden. setUpEditDialog shows
				// them instead of the single-line field only when the data length is over 8 bytes.
				editor.tagBytesLabel.setVisible(false);
				editor.fieldsPanel
						.add(editor.tagBytesLabel,
								new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0,
												0, 0, 5), 0, 0));

				// ======== valueScrollPane ========
				{
					editor.valueScrollPane.setVisible(false);

					// ---- valueArea ----
					editor.valueArea.setVisible(false);
					editor.valueArea
							.setFont(new Font("Courier New", Font.PLAIN, 11));
					// A fixed preferred size on the scroll pane keeps the text area from growing the dialog. Line
					// wrap keeps a long byte string inside the 200-pixel width.
					editor.valueScrollPane.setPreferredSize(new Dimension(200, 190));
					editor.valueArea.setLineWrap(true);
					editor.valueScrollPane.setViewportView(editor.valueArea);
				}
				editor.fieldsPanel.add(editor.valueScrollPane,
						new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
								0, 0));
			}
			mainPanel.add(editor.fieldsPanel, BorderLayout.CENTER);

			// ======== buttonPanel ========
			{
				editor.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
				editor.buttonPanel.setLayout(new GridBagLayout());
				((GridBagLayout) editor.buttonPanel.getLayout()).columnWidths = new int[]
				{ 0, 85, 80 };
				((GridBagLayout) editor.buttonPanel.getLayout()).columnWeights = new double[]
				{ 1.0, 0.0, 0.0 };

				// ---- okButton ----
				editor.okButton.setText("OK");
				// On any validation failure the handler returns without hiding the dialog and
				// keeps modified set, so the user can correct the field and retry.
				editor.okButton.addActionListener(e ->
				{
					int tagId, tagLen;
					byte[] tagbytes;

					// Set the flag to indicate that an attempt
					// was made to close the dialog
					// In addition to the modified state of the contents
					okClicked = true;

					// If we have changed anything in the byte string, then
					// we need to attempt a write back
					// The actions in this block deal strictly with configuring
					// the
					// TagData object such that the display values and the byte
					// values
					// match
					if (modified)
					{
						// First we need to verify that the characters that have
						// been entered
						// constitute a valid hexadecimal string.
						if (!isHexTokenString(editor.tagIdField.getText()))
						{
							JOptionPane.showMessageDialog(null,
									"Error in Tag ID field: "
											+ editor.tagIdField.getText());
							return;
						}

						// Convert the string to hex byte values
						try
						{
							// Spaces are stripped, so "01 2C" parses as 0x012C = 300. A value too
							// big for an int throws NumberFormatException, which is reported like
							// bad hex.
							tagId = Integer.parseInt(editor.tagIdField.getText()
									.replace(" ", ""), 16);
						}
						catch (NumberFormatException nfe)
						{
							JOptionPane.showMessageDialog(null,
									"Error in Tag ID field: "
											+ editor.tagIdField.getText());
							return;
						}
						if (!isHexTokenString(editor.tagLengthField.getText()))
						{
							JOptionPane.showMessageDialog(null,
									"Error in Tag Length field: "
											+ editor.tagLengthField.getText());
							return;
						}
						// Convert the string to hex byte values
						try
						{
							tagLen = Integer.parseInt(editor.tagLengthField
									.getText().replace(" ", ""), 16);
						}
						catch (NumberFormatException nfe)
						{
							JOptionPane.showMessageDialog(null,
									"Error in Tag Length field: "
											+ editor.tagLengthField.getText());
							return;
						}

						// A length of zero or less leaves an empty array, so the tag is written
						// with no data bytes.
						tagbytes = new byte[0];
						// Only parse the tag data when the data length is positive
						if (tagLen > 0)
						{
							// If the we did not allow editing of multiple lines
							// of
							// data bytes
							// then we need to verify that the characters entered
							// in the edit field
							// constitute a valid hex byte string. If so, then
							// convert the string to
							// its corresponding byte array
							if (editor.useSingleLineData)
							{
								if (!isHexTokenString(editor.tagValueField.getText()))
								{
									JOptionPane.showMessageDialog(null, "Error in Tag Data field: "
											+ editor.tagValueField.getText());
									return;
								}

								try
								{
									// parseHexBytes shows its own error dialog before returning
									// null, so this path shows two messages.
									tagbytes = parseHexBytes(editor.tagValueField.getText(), tagLen);
									if (tagbytes == null)
									{
										JOptionPane.showMessageDialog(null, "Error in Tag Data field: "
												+ editor.tagValueField.getText());
										return;
									}
								}
								catch (NumberFormatException nfe)
								{
									JOptionPane.showMessageDialog(null, "Error in Tag Data field: "
											+ editor.tagValueField.getText());
									return;
								}
							}
							else
							{
								if (!isHexTokenString(editor.valueArea.getText()))
								{
									JOptionPane.showMessageDialog(null, "Error in Tag Data field: "
											+ editor.valueArea.getText());
									return;
								}

								try
								{
									tagbytes = parseHexBytes(editor.valueArea.getText(), tagLen);
									if (tagbytes == null)
									{
										JOptionPane.showMessageDialog(null, "Error in Tag Data field: "
												+ editor.valueArea.getText());
										return;
									}
								}
								catch (NumberFormatException nfe)
								{
									JOptionPane.showMessageDialog(null, "Error in Tag Data field: "
											+ editor.valueArea.getText());
									return;
								}
							}
						}

						// Set the current tagID and current tag Data Size to the
						// displayed value
						// These are used in calculations below
						tagData.setTagID(tagId);
						// Fields are set on the clone first, then the matching utility rebuilds
						// its byte image from the same values. The returned object replaces
						// tagData and is what getUpdatedTagObject hands back.
						tagData.setTagDataSize(tagLen);
						if (tagbytes != null)
							tagData.setTagDataBytes(tagbytes);

						// Rebuild the tag bytes with the utility that matches
						// the type of file being edited
						if (editBase.isUSBFile())
							tagData = USBHeaderUtility
									.updateTagBytesFromRawEditWindow(tagData,
											tagId, tagLen, 0, tagbytes);
						else
							tagData = SerialHeaderUtility
									.updateTagBytesFromRawEditWindow(tagData,
											tagId, tagLen, 0, tagbytes,
											timeZone);

					}

					// Hide the dialog and return the state to the
					// caller
					editor.setVisible(false);
				});
				editor.buttonPanel
						.add(editor.okButton,
								new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0,
												0, 0, 5), 0, 0));

				// ---- cancelButton ----
				editor.cancelButton.setText("Cancel");
				editor.cancelButton.addActionListener(e ->
				{
					// Set the flag to indicate that an attempt
					// was made to close the dialog
					// In addition to the modified state of the contents
					okClicked = false;

					// If the tag state has been modified, we must
					// warn the user that all changes will be lost if
					// they decide to close the dialog
					if (modified)
					{
						int answer = JOptionPane.showConfirmDialog(editor,
								"Changes have been made to this Tag.\r\n"
										+ "Really Quit?",
								"Cancel Changes?", JOptionPane.YES_NO_OPTION);
						// The value 1 is JOptionPane.NO_OPTION. Yes or closing the confirm box
						// discards the changes and hides the dialog.
						if (answer == 1) // No
							return;
						modified = false;
						editor.setVisible(false);
						return;
					}
					else
					{
						modified = false;
						editor.setVisible(false);
					}
				});
				editor.buttonPanel
						.add(editor.cancelButton,
								new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(0,
												0, 0, 0), 0, 0));
			}
			mainPanel.add(editor.buttonPanel, BorderLayout.SOUTH);
		}
		editorContentPane.add(mainPanel, BorderLayout.CENTER);
		editor.pack();
		editor.setLocationRelativeTo(editor.getOwner());

	}

	// Method to validate the strings in the JTextField. Hex bytes can only be
	// valid, visible ascii sequences
	private static boolean isHexTokenString(String stringValue)
	{
		// Retrieve the individual hex values
		String[] hexValues = stringValue.split(" ");

		// Iterate through each HexDigit and validate its contents
		for (String s : hexValues)
		{
			// If the string length is less than 2 characters, then return
			// false, since this
			// cannot be a valid hex digit
			if (s.length() < 2)
				return false; // Make sure this is a hexadecimal number
			else if (!(s.matches("[A-Fa-f0-9]+")))
				return false;
		}

		return true;
	}

	// This function will create an array of bytes from the supplied string
	// This array is padded with 0 values if the number of bytes specified
	// is larger than that contained in the string, and truncated if the
	// iNumBytes
	// parameter is smaller than the number of hex byte values
	private byte[] parseHexBytes(String fieldDataString, int iNumBytes)
	{
		String subString;

		// Validate the string sent to method. Pattern match ensures that
		// each group of 3 characters contains 2 hexadecimal digits and a single
		// space with the final group containing 2 hexadecimal digits and an
		// optional space. No checks are
		// made on the greater bounds of the string and any attempt to create a
		// Tag
		// value which is smaller than the current length will result in
		// truncation
		// of that data.
		if (!(fieldDataString
				.matches("([0-9A-Fa-f][0-9A-Fa-f] )*([0-9A-Fa-f][0-9A-Fa-f]|[0-9A-Fa-f][0-9A-Fa-f] )")))
		{
			JOptionPane.showMessageDialog(this,
					"Hex byte string error: " + fieldDataString);
			return null;
		}
		// Java already zeroes the new array, so the padding loop below only rewrites zeros.
		byte[] bytes = new byte[iNumBytes];

		// Break the incoming string into groups of 2, skipping the space
		// in every 3rd character position
		int sNdx = 0;
		int bNdx = 0;

		// Create an array of bytes from the current string. This
		// will truncate any data over the specified byte length
		// and pad with 0's if the size specified is > the
		// length of the string
		while (((sNdx + 2) <= fieldDataString.length()) && (bNdx < bytes.length))
		{
			subString = fieldDataString.substring(sNdx, sNdx + 2);

			if (subString.length() < 2)
			{
				JOptionPane.showMessageDialog(this,
						"Hex byte string error: " + fieldDataString);
				return null;
			}

			// Values 80 to FF wrap to negative bytes through the cast, which keeps the bit
			// pattern.
			bytes[bNdx] = (byte) Integer.parseInt(
					fieldDataString.substring(sNdx, sNdx + 2), 16);
			// Steps 3 characters, two hex digits plus one space. This relies on the regex above
			// fixing single spaces between pairs.
			sNdx += 3;
			bNdx++;
		}

		// Pad the end of the byte array with the necessary number of 0's
		while (bNdx < iNumBytes)
		{
			bytes[bNdx++] = (byte) 0;
		}
		return bytes;
	}

	// Set up the GUI to pick up the values from the TagData object
	// associated with this dialog
	public void setUpEditDialog(OTagData tagData, TimeZone timeZone)
	{
		// Set the local time zone to the supplied TimeZone object
		this.timeZone = timeZone;

		// We need to make a local copy of the TagData object. We have to do this
		// rather
		// than the simple logic of this.tagData = tagData, because we run the
		// risk of
		// modifying the upward tagData reference if we edit the local object
		this.tagData = (OTagData) tagData.clone();

		// Get the tag information from the current OTagData object
		int tagValue = tagData.getTagID();
		String tagString = "";

		// Set the Tag Field contents. This field may be less than 2 bytes wide
		// but cannot exceed 2 bytes
		if (tagData.getTagIDLength() == 1)
			tagString = String.format("%02X", (tagValue & 0xff));
		else if (tagData.getTagIDLength() == 2)
			tagString = String.format(
					"%02X %02X ", tagValue >>> 8 & 0xff, tagValue & 0xff);
		else
		{
			// An ID wider than 2 bytes ends setup early. No fields are filled and no listeners are
			// attached, so edits cannot set modified.
			JOptionPane.showMessageDialog(this,
					"The size of this Tag ID is > 2 bytes and we can't handle that");
			return;
		}
		tagIdField.setText(tagString);

		// Set Taglength value
		tagValue = tagData.getTagDataSize();
		if (tagData.getTagLengthLength() == 1)
			tagString = String.format("%02X", (tagValue & 0xff));
		else if (tagData.getTagLengthLength() == 2)
			tagString = String.format(
					"%02X %02X ", tagValue >>> 8 & 0xff, tagValue & 0xff);
		else
		{
			JOptionPane.showMessageDialog(this,
					"The size of this Tag Length is > 2 bytes and we can't handle that");
			return;
		}
		tagLengthField.setText(tagString);

		// Set the TagType value
		int tagType = 0;
		if (editBase.isUSBFile())
			tagType = USBHeaderUtility.findTagType(this.tagData.getTagID());
		else
			tagType = SerialHeaderUtility.findTagType(this.tagData.getTagID());
		tagString = String.format("%02X", tagType);
		tagTypeField.setText(tagString);

		// Set up the the TagData display area. To do this we must determine
		// what value was passed in for the length of the data array
		if (tagValue > 8)
		{
			// Disallow single line data editing and enable the
			// scroll window for multi-line editing
			useSingleLineData = false;
			tagValueLabel.setVisible(false);
			tagValueField.setVisible(false);
			valueScrollPane.setVisible(true);
			tagBytesLabel.setVisible(true);
			valueArea.setVisible(true);

		}
		else
		{
			// Allow single line data entry and disable the
			// scroll field since it will not be used
			useSingleLineData = true;
			tagValueLabel.setVisible(true);
			tagValueField.setVisible(true);
			valueScrollPane.setVisible(false);
			tagBytesLabel.setVisible(false);
			valueArea.setVisible(false);
		}

		// If the byte array is not null, convert the
		// contents
		tagString = "";

		if (this.tagData.getTagDataBytes() != null)
		{
			byte[] bytes = this.tagData.getTagDataBytes();
			for (byte b : bytes)
			{
				// Each byte is formatted as two uppercase hex digits plus a space. This matches
				// the pattern parseHexBytes accepts.
				tagString += String.format("%02X ", b);
			}
			if (useSingleLineData)
				tagValueField.setText(tagString);
			else
				valueArea.setText(tagString);
		}

		// Create listeners for the fields so they can tell if anything has changed
		tagIdField.getDocument().addDocumentListener(
				new RawEditSimpleChangeListener(this));

		tagLengthField.getDocument().addDocumentListener(
				new RawEditSimpleDocListener(this));

		tagTypeField.getDocument().addDocumentListener(
				new RawEditSimpleEditListener(this));
		if (useSingleLineData)
		{
			tagValueField.getDocument().addDocumentListener(
					new RawEditSimpleTextListener(this));
		}
		else
		{
			valueArea.getDocument().addDocumentListener(
					new RawEditSimpleUpdateListener(this));
		}

	}

	public boolean wasOKClicked()
	{
		return okClicked;
	}

	// Returns whether any of the fields in the dialog has been
	// changed
	public boolean wasModified()
	{
		return modified;
	}

	// This function returns the current OTagData object to the calling program
	public OTagData getUpdatedTagObject()
	{
		return tagData;
	}

	// Handles a request to close the dialog, asking for confirmation
	// when the tag has unsaved changes
	static void handleWindowClosing(TagRawEditSimple editor, WindowEvent event)
	{
		editor.okClicked = false;
		if (!editor.modified || JOptionPane.showConfirmDialog(editor,
				"Changes have been made to this Tag.\r\nReally Quit?",
				"Cancel Changes?", JOptionPane.YES_NO_OPTION) != 1)
		{
			editor.modified = false;
			editor.setVisible(false);
		}
	}
}
