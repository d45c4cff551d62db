/*
 * Edits a relaunch-commands header tag in a modal dialog. setUpEditDialog clones the given tag,
 * fills the fields from its bytes and only then attaches document listeners. It must run before
 * the dialog is used. On OK with modified set, the handler checks the tag ID taken from the name
 * field and sizes a byte array with allocateTagBytes. It then fills that array with writeTagBytes
 * (version at byte 0, count at byte 1, then 8 bytes per command from the hex text) and passes it
 * to USBHeaderUtility to rebuild updatedTagObject. Cancel and the window close button share one
 * confirm-then-hide path. Once the dialog hides, the caller reads the outcome through
 * wasOKClicked, wasModified and getUpdatedTagObject.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.USBHeaderUtility;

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
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * <b>TagEditRelaunchCommands</b> is a dialog for editing the TAG_RELAUNCH_COMMANDS tag:
 * its length, version, command count and the list of 8-byte relaunch commands.<p>
 */
public class TagEditRelaunchCommands extends JDialog {
	/**
	 * Gates both the OK rebuild and the quit confirmation; Cancel and window close reset it to
	 * false once the user agrees to quit.
	 */
	boolean modified;
	/**
	 * Set true as soon as OK is pressed, even if a later check fails and the dialog stays open;
	 * Cancel and window close set it back to false.
	 */
	boolean okClicked;
	
	/**
	 * Holds a clone of the tag passed to setUpEditDialog. A failed OK leaves it as it was, and a
	 * successful one replaces it with the rebuilt tag.
	 */
	private OTagData updatedTagObject;
	
	private JPanel contentPanel;
	private JPanel fieldsPanel;
	private JLabel tagNameLabel;
	private JTextField tagNameField;
	private JLabel tagLengthLabel;
	private JTextField tagLengthField;
	private JLabel tagDataTypeLabel;
	private JTextField tagDataTypeField;
	private JLabel versionLabel;
	private JTextField versionField;
	private JLabel commandCountLabel;
	private JTextField commandCountField;
	private JLabel commandListLabel;
	private JScrollPane commandListScroll;
	private JTextArea commandListArea;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	

	/**
	 * Constructor - creates and lays out the dialog for editing the TAG_RELAUNCH_COMMANDS tag.
	 * @param  parent - reference to the parent dialog
	 */
	public TagEditRelaunchCommands(JDialog parent) {
		super(parent);
		contentPanel = new JPanel();
		fieldsPanel = new JPanel();
		tagNameLabel = new JLabel();
		tagNameField = new JTextField();
		tagLengthLabel = new JLabel();
		tagLengthField = new JTextField();
		tagDataTypeLabel = new JLabel();
		tagDataTypeField = new JTextField();
		versionLabel = new JLabel();
		versionField = new JTextField();
		commandCountLabel = new JLabel();
		commandCountField = new JTextField();
		commandListLabel = new JLabel();
		commandListScroll = new JScrollPane();
		commandListArea = new JTextArea();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		//======== this ========
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle("Tag Relaunch Commands");
		// The title-bar close does nothing by itself; the adapter forwards the event to
		// thisWindowClosing, so closing follows the Cancel path.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new TagEditRelaunchCommandsWindowCloseAdapter(this));

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== contentPanel ========
		{
			contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
			// Fixes the size pack() gives the content area, border included.
			contentPanel.setPreferredSize(new Dimension(410, 297));
			contentPanel.setLayout(new BorderLayout());

			//======== fieldsPanel ========
			{
				// Two columns, label then field. Row 5 (the command list) has a 69-pixel minimum
				// and the only row weight, so it takes all extra height, while column 1 takes all
				// extra width; the trailing 1.0E-4 entries are the usual GridBag filler.
				fieldsPanel.setLayout(new GridBagLayout());
				((GridBagLayout)fieldsPanel.getLayout()).columnWidths = new int[] {166, 219, 0};
				((GridBagLayout)fieldsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 69, 0};
				((GridBagLayout)fieldsPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
				((GridBagLayout)fieldsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};

				//---- tagNameLabel ----
				tagNameLabel.setText("Tag Name and ID");
				fieldsPanel.add(tagNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- tagNameField ----
				tagNameField.setEditable(false);
				fieldsPanel.add(tagNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- tagLengthLabel ----
				tagLengthLabel.setText("Tag Data Length");
				fieldsPanel.add(tagLengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				fieldsPanel.add(tagLengthField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- tagDataTypeLabel ----
				tagDataTypeLabel.setText("Tag Data Type");
				fieldsPanel.add(tagDataTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- tagDataTypeField ----
				tagDataTypeField.setEditable(false);
				fieldsPanel.add(tagDataTypeField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- versionLabel ----
				versionLabel.setText("Relaunch Commands Version");
				fieldsPanel.add(versionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				fieldsPanel.add(versionField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- commandCountLabel ----
				commandCountLabel.setText("Relaunch Command Count");
				fieldsPanel.add(commandCountLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));
				fieldsPanel.add(commandCountField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- commandListLabel ----
				commandListLabel.setText("Relaunch Command List");
				// Top-aligns the label so it sits level with the first command line instead of the
				// middle of the tall row.
				commandListLabel.setVerticalAlignment(SwingConstants.TOP);
				fieldsPanel.add(commandListLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 5), 0, 0));

				//======== commandListScroll ========
				{
					commandListScroll.setViewportView(commandListArea);
				}
				fieldsPanel.add(commandListScroll, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			contentPanel.add(fieldsPanel, BorderLayout.CENTER);

			//======== buttonPanel ========
			{
				buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
				// Column 0 is an empty weighted spacer that pushes OK and Cancel, at least 85 and
				// 80 pixels wide, to the right edge.
				buttonPanel.setLayout(new GridBagLayout());
				((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
				((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

				//---- okButton ----
				okButton.setText("OK");
				okButton.addActionListener(e -> {
					okClicked = true;
					if (modified) {
						byte[] tagBytes;
						int	newTagLength;
						int tagID;
						String newTagName;

						// extract the "TAG_..." name from the name-and-ID field
						newTagName = tagNameField.getText();
						// Anchored at the start, so the name must begin with TAG_ followed by
						// capitals and underscores; anything after that, such as the ID, is
						// dropped. No match gives an empty name for the lookup.
						Matcher matcher = Pattern.compile("^(TAG_[A-Z_]+)").matcher(newTagName);
						newTagName = (matcher.find() && matcher.group(1) != null) ? matcher.group(1) : "";
						TagTable tagItem = USBHeaderUtility.getTagTableItemFromTagName(newTagName);
						tagID = tagItem.getTagValue();
						// first line of defence for entered Tag Length
						try {
							newTagLength = Integer.parseInt(tagLengthField.getText());
						}
						catch (NumberFormatException nfe) {
							JOptionPane.showMessageDialog(this, "Formatting error in Tag Length entry");
							return;
						}
						// Special case for Relaunch commands - the Tag ID must stay that of
						// TAG_RELAUNCH_COMMANDS
						if (tagID != 34869) {
							JOptionPane.showMessageDialog(this,
								"Special case for TAG_RELAUNCH_COMMANDS - Tag ID must not change");
							return;
						}
						// allocate space for the new Tag's bytes
						tagBytes = allocateTagBytes(tagLengthField.getText(), commandCountField.getText());
						// Both helpers show their own message before failing, so this just returns
						// and leaves the dialog open. They run in this order because writeTagBytes
						// fills the array that allocateTagBytes sized.
						if ((tagBytes == null) || !writeTagBytes(tagBytes)) {
							return;
						}

						// A zero length also leaves the dialog open without storing anything.
						if (newTagLength == 0) {
							return;
						}
						// The rebuilt tag replaces the clone only after every check above has
						// passed.
						updatedTagObject = USBHeaderUtility.updateTagBytesFromByteStreamTypeEditWindow
								(updatedTagObject, tagID, newTagLength, tagBytes);
					}
					// A failed OK has returned above, so the dialog stays open with updatedTagObject
					// still the clone, ready for the next OK.
					setVisible(false);
				});
				buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 5), 0, 0));

				//---- cancelButton ----
				cancelButton.setText("Cancel");
				cancelButton.addActionListener(e -> {
					// okClicked is cleared before the prompt, so answering No leaves it false even
					// after an earlier OK that failed.
					okClicked = false;
					if (modified) {
						int response = JOptionPane.showConfirmDialog(this,
								"Changes have been made to this Tag.\r\nReally Quit?",
								"Cancel Changes?",
								JOptionPane.YES_NO_OPTION);
						// Only an explicit No keeps the dialog open; Yes, or dismissing the prompt
						// (CLOSED_OPTION), falls through and discards the edits.
						if (response == JOptionPane.NO_OPTION)
							return;
					}
					modified = false;
					setVisible(false);
				});
				buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		contentPane.add(contentPanel, BorderLayout.CENTER);
		// pack runs before setLocationRelativeTo because centring over the owner uses the packed
		// size.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Returns a zeroed array of the entered tag length, or null after showing a message when
	 * either field fails to parse or the length cannot hold the two header bytes plus the
	 * commands. Example: length 26 with 3 commands passes, since 26 - 2 = 24 equals 8 * 3, but 4
	 * commands would need 32 and are rejected.
	 */
	private byte[] allocateTagBytes(String newTagLength, String newRelaunchCount) {
		byte[]	tagBytes;
		int		tagLength, commandCount;

		// this has already been done by the OK handler, so this re-computation is
		// unnecessary, but keeps this method self-contained.
		try {
			tagLength = Integer.parseInt(newTagLength);
		}
		catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, "Formatting error in Tag Length entry");
			return null;
		}
		// but this also isn't done anywhere else, so check here.
		try {
			commandCount = Integer.parseInt(newRelaunchCount);
		}
		catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, "Formatting error in Command Count entry");
			return null;
		}
		// double check Tag Length - the version and count bytes come first, then
		// 8 bytes per command
		if ((tagLength - 2) < (8 * commandCount)) {
			JOptionPane.showMessageDialog(this, "TAG_RELAUNCH_COMMANDS Tag Length not large enough for " +
					newRelaunchCount + " commands (which need 8 bytes each)");
			return null;
		}
		tagBytes = new byte[tagLength];
		return tagBytes;
	}

	/**
	 * Fills the array in place: version into byte 0, count into byte 1, then one 8-byte command
	 * per text line from byte 2 on. Each line setUpEditDialog writes is eight "XX " groups (24
	 * characters) plus a newline, so the text pointer steps by 25 while the byte pointer steps by
	 * 8. Returns false after a message on any parse or format error, leaving the array partly
	 * written.
	 */
	private boolean writeTagBytes(byte[] newTagBytes) {
		String	hexBytesIn, hexByte;
		byte[]	jumpBytes;
		int		commandCount, stringPtr, bytePtr;

		try {
			writeByteAt(newTagBytes, 0, Integer.parseInt(versionField.getText()));
		}
		catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, "Format error in Relaunch Commands Version Version field");
			return false;
		}
		try {
			commandCount = Integer.parseInt(commandCountField.getText());
			writeByteAt(newTagBytes, 1, commandCount);
		}
		catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, "Format error in Command Count field");
			return false;
		}

		hexBytesIn = commandListArea.getText();
		stringPtr = 0;
		bytePtr = 2;
		while (commandCount-- > 0) {
			// When the text has fewer lines than the count, the loop stops early and the remaining
			// command bytes come from the zero fill below.
			if (stringPtr >= hexBytesIn.length())
				break;
			// A last line with no trailing space or fewer bytes is taken as far as it goes; its
			// missing bytes are zero-filled.
			hexByte = hexBytesIn.substring(stringPtr, Math.min(stringPtr + 24, hexBytesIn.length()));
			if (isHexString(hexByte)) {
				jumpBytes = hexStringToByteArray(hexByte, 8);
				if (jumpBytes != null) {
					System.arraycopy(jumpBytes, 0, newTagBytes, bytePtr, jumpBytes.length);
					bytePtr += 8;
					stringPtr += 24 + 1;
				}
				else
					return false;
			}
			else {
				JOptionPane.showMessageDialog(this, "Format error in Relaunch Command List");
				return false;
			}
		}
		// fill in missing trailing array rows
		while (bytePtr < newTagBytes.length)
			writeByteAt(newTagBytes, bytePtr++, 0);
		return true;
	}

	// true if every space-separated token is at least two hex digits
	private static boolean isHexString(String hexString) {
		// A full 24-character slice ends in a space, so split drops the trailing empty token. A
		// double space yields an empty token, which is rejected.
		for (String token : hexString.split(" ")) {
			if (token.length() < 2)
				return false;
			// matches requires the whole token to be hex digits, so "0G" or "0x" fails.
			if (!token.matches("[A-Fa-f0-9]+"))
				return false;
		}
		return true;
	}

	// parses "XX XX ..." into byteCount bytes, padding with zeros if the string is short
	private byte[] hexStringToByteArray(String hexString, int byteCount) {
		byte[]	bytes = new byte[byteCount];
		int		byteIndex = 0;
		int		charIndex = 0;

		// Reads two characters out of every three, skipping the separating space, so "0A 1B"
		// yields 0x0A and 0x1B followed by six zero bytes from the fill below.
		while (charIndex + 2 <= hexString.length() && byteIndex < byteCount) {
			String hexPair = hexString.substring(charIndex, charIndex + 2);
			if (hexPair.length() < 2) {
				JOptionPane.showMessageDialog(this, "Relaunch Command Hex byte string may be incorrect: " +
						hexString);
				return null;
			}
			// Radix-16 parsing of two digits gives 0 to 255; the cast wraps values above 127, so
			// FF is stored as -1.
			bytes[byteIndex] = (byte)Integer.parseInt(hexPair, 16);
			charIndex += 3;
			byteIndex++;
		}
		while (byteIndex < byteCount)
			bytes[byteIndex++] = 0;
		return bytes;
	}

	/**
	 * Keeps only the low 8 bits: 255 is stored as -1 and 300 as 44, which also applies to the
	 * version and count fields.
	 */
	private static void writeByteAt(byte[] targetArray, int byteOffset, int newByte) {
		targetArray[byteOffset] = (byte)newByte;
	}

	/**
	 * Read by the caller after the modal dialog hides; it is true only when OK was the last action
	 * that hid it.
	 */
	public boolean wasOKClicked() {
		return okClicked;
	}

	public boolean wasModified() {
		return modified;
	}

	/**
	 * Still the unchanged clone when OK is pressed without modifications, and null before
	 * setUpEditDialog has run.
	 */
	public OTagData getUpdatedTagObject() {
		return updatedTagObject;
	}

	public void setUpEditDialog(OTagData currentTag, TimeZone timeZone) {
		int		tagLength, jumpCount;
		byte[]	tagBytes;
		String	stringToAdd;

		// save a copy of the tag - the fields are reflections of this object's data
		updatedTagObject = (OTagData)currentTag.clone();

		// The name field is not editable, so the text set here is what the OK handler later
		// matches against.
		tagNameField.setText(USBHeaderUtility.getTagName(updatedTagObject, true));
		tagLength = updatedTagObject.getTagDataSize();
		tagLengthField.setText(Integer.toString(tagLength));

		tagDataTypeField.setText(USBHeaderUtility.getTagDataType
				(USBHeaderUtility.findTagType(updatedTagObject.getTagID())));

		tagBytes = updatedTagObject.getTagDataBytes();
		// Reads the same layout that writeTagBytes writes: the version from byte 0 and the command
		// count from byte 1.
		int version = OLoggerUtilities.convertToInteger(tagBytes, 0, 1);
		versionField.setText(Integer.toString(version));

		jumpCount = OLoggerUtilities.convertToInteger(tagBytes, 1, 1);
		commandCountField.setText(Integer.toString(jumpCount));

		byte[] jumpBytes = new byte[8];
		int byteNumber = 2;
		int lineNumber = 0;
		// Renders each 8-byte command from byte 2 on as one line of eight "XX " groups and a
		// newline, the 25-character line that writeTagBytes steps through; %02X prints a negative
		// byte such as -1 as FF.
		while (lineNumber < jumpCount) {
			stringToAdd = "";
			System.arraycopy(tagBytes, byteNumber, jumpBytes, 0, 8);
			for (int i = 0; i < 8; i++)
				stringToAdd += (String.format("%02X ", jumpBytes[i]));
			stringToAdd += "\n";
			commandListArea.append(stringToAdd);
			lineNumber++;
			byteNumber += 8;
		}
		// Scrolls the list back to its first line, because the appends left the caret at the end.
		commandListArea.setCaretPosition(0);

		// Attached after the fields are filled, so filling them does not notify these listeners;
		// each listener is given this dialog.
		tagLengthField.getDocument().addDocumentListener(new TagEditRelaunchCommandsTagLengthDocumentListener(this));
		versionField.getDocument().addDocumentListener(new TagEditRelaunchCommandsVersionDocumentListener(this));
		commandCountField.getDocument().addDocumentListener(new RelaunchCommandsChangeListener(this));
		commandListArea.getDocument().addDocumentListener(new RelaunchCommandsEditListener(this));
	}

	// window-close handling: same as Cancel
	void thisWindowClosing(WindowEvent e) {
		okClicked = false;
		if (modified) {
			int response = JOptionPane.showConfirmDialog(this,
					"Changes have been made to this Tag.\r\nReally Quit?",
					"Cancel Changes?",
					JOptionPane.YES_NO_OPTION);
			// As with Cancel, only an explicit No keeps the dialog open.
			if (response == JOptionPane.NO_OPTION)
				return;
		}
		modified = false;
		setVisible(false);
	}
}
