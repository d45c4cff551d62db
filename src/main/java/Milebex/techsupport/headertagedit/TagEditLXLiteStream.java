/*
 * Edits one header tag in a modal dialog by unpacking its data bytes into text fields and packing
 * them back on OK. setUpEditDialog works on a clone, fills the fields from two zero-ended strings,
 * two single bytes and two four-byte floats, and only then attaches the change listeners. OK
 * rebuilds the bytes only when a field changed, warns when the length differs, and takes the tag
 * returned by SerialHeaderUtility. Cancel goes through processWindow. setUpEditDialog has to run
 * before the dialog is shown, since the fields and the tag are empty until then.
 */
package Milebex.techsupport.headertagedit;

import Milebex.techsupport.SerialHeaderUtility;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog for editing the LX Lite stream tag (tag 28) of a serial header: a property string
 * and a unit string (each ending in a zero byte, ISO-8859-1), the linear flag, the parameter byte
 * count and two float parameters. The caller shows it, and once it is hidden reads wasOKClicked(),
 * wasModified() and getUpdatedTagObject().
 */
public class TagEditLXLiteStream extends JDialog {

	/**
	 * One label per entry of fields, in data order; the same index picks the field when loading
	 * and when building.
	 */
	private static final String[] LABELS = {"PROPERTY_STRING", "UNIT_STRING", "Lx01_LINEAR", "PARAM_BYTES", "PARAM_O_MAP", "PARAM_1_MAP"};

	/** Set by the field listeners; OK rebuilds the tag only when this is true. */
	boolean modified;
	/**
	 * Set by okPressed and cleared by processWindow; read through wasOKClicked().
	 */
	boolean okClicked;
	private OTagData tagObject;

	private JTextField tagNameField = new JTextField(24);
	private JTextField[] fields = new JTextField[LABELS.length];

	public TagEditLXLiteStream(Window parent) {
		super(parent);
		setTitle("Edit LX Lite Stream");
		setModalityType(ModalityType.DOCUMENT_MODAL);
		// The frame does not hide itself on close, so the window listener can take the same path
		// as Cancel and confirm unsaved changes first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new StreamWindowCloseListener(this));

		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		fieldsPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		// The tag name is shown for reference and cannot be edited.
		tagNameField.setEditable(false);
		addRow(fieldsPanel, 0, "Tag", tagNameField);
		for (int i = 0; i < LABELS.length; i++) {
			fields[i] = new JTextField(24);
			addRow(fieldsPanel, i + 1, LABELS[i], fields[i]);
		}

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(e -> okPressed());
		cancelButton.addActionListener(e -> processWindow(null));
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(new EmptyBorder(0, 12, 12, 12));
		buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fieldsPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	private static void addRow(JPanel panel, int row, String label, JTextField field) {
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
	}

	/**
	 * Fills the fields from a clone of the tag; the listeners are attached afterwards, so loading
	 * does not count as a change.
	 */
	public void setUpEditDialog(OTagData tagObjectIn, TimeZone tz) {
		// Works on a clone, so the caller's tag keeps its bytes unless the caller takes
		// getUpdatedTagObject() after OK.
		tagObject = (OTagData) tagObjectIn.clone();
		byte[] data = tagObject.getTagDataBytes();
		tagNameField.setText(SerialHeaderUtility.getTagName(tagObject, Boolean.TRUE, true));
		// indexOfZero returns data.length when no zero byte follows, so the text then runs to the
		// end of the data. For example, the property "Pressure" ends at index 8, the unit starts
		// at 9, "psi" ends at 12, and the numbers begin at offset 13.
		int end = indexOfZero(data, 0);
		fields[0].setText(new String(data, 0, end, StandardCharsets.ISO_8859_1));
		int unitStart = end + 1;
		end = indexOfZero(data, unitStart);
		fields[1].setText(new String(data, unitStart, end - unitStart, StandardCharsets.ISO_8859_1));
		int offset = end + 1;
		// The linear flag and the parameter byte count take one byte each, then the floats sit at
		// offset+2 and offset+6; with offset 13 the data is 23 bytes long.
		fields[2].setText(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
		fields[3].setText(Integer.toString(OLoggerUtilities.convertToInteger(data, offset + 1, 1)));
		fields[4].setText(Float.toString(OLoggerUtilities.convertToFloat(data, offset + 2, 4)));
		fields[5].setText(Float.toString(OLoggerUtilities.convertToFloat(data, offset + 6, 4)));

		fields[0].getDocument().addDocumentListener(new LXLiteStreamDocumentDirtyListener(this));
		fields[1].getDocument().addDocumentListener(new LXLiteStreamFieldDirtyListener(this));
		fields[2].getDocument().addDocumentListener(new LXLiteStreamTextDirtyListener(this));
		fields[3].getDocument().addDocumentListener(new LXLiteStreamValueDirtyListener(this));
		fields[4].getDocument().addDocumentListener(new StreamEditListener(this));
		fields[5].getDocument().addDocumentListener(new StreamParam1MapEditListener(this));
		modified = false;
	}

	private static int indexOfZero(byte[] data, int from) {
		int i = from;
		while (i < data.length && data[i] != 0) {
			i++;
		}
		return i;
	}

	/**
	 * Builds the data bytes from the fields.
	 * @throws IllegalArgumentException naming the field that cannot be read
	 */
	byte[] buildTagDataBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each string is written in ISO-8859-1 and followed by one zero byte, so editing its
		// length changes the total size of the tag.
		for (int i = 0; i < 2; i++) {
			byte[] text = fields[i].getText().getBytes(StandardCharsets.ISO_8859_1);
			out.write(text, 0, text.length);
			out.write(0);
		}
		for (int i = 2; i < 4; i++) {
			try {
				int value = Integer.parseInt(fields[i].getText().trim());
				// A value outside 0 to 255 is treated like unreadable text, so both give the same
				// message for the field.
				if (value < 0 || value > 0xFF) {
					throw new NumberFormatException();
				}
				out.write(value);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(LABELS[i] + ": expected a number from 0 to 255");
			}
		}
		for (int i = 4; i < 6; i++) {
			try {
				// The float's raw bits are written as four big-endian bytes through
				// TagEditLaunchParamData.put.
				int bits = Float.floatToIntBits(Float.parseFloat(fields[i].getText().trim()));
				byte[] b = new byte[4];
				TagEditLaunchParamData.put(b, 0, 4, bits);
				out.write(b, 0, 4);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(LABELS[i] + ": expected a number");
			}
		}
		return out.toByteArray();
	}

	private void okPressed() {
		okClicked = true;
		// Without a change the tag keeps its cloned bytes, and OK only hides the dialog.
		if (modified) {
			byte[] data;
			try {
				data = buildTagDataBytes();
			} catch (IllegalArgumentException e) {
				// A format error keeps the dialog open so the field can be corrected.
				JOptionPane.showMessageDialog(this, "Format error in " + e.getMessage());
				return;
			}
			// A different length only triggers a warning and the rebuilt bytes are still applied;
			// for example, a unit string one character longer makes the data one byte larger.
			if (data.length != tagObject.getTagDataSize()) {
				JOptionPane.showMessageDialog(this, "Warning - Size of this Tag has been modified.");
			}
			tagObject = SerialHeaderUtility.updateTagBytesFromByteStreamTypeEditWindow(tagObject, tagObject.getTagID(), data.length, data);
		}
		setVisible(false);
	}

	/** Closing the window behaves like the Cancel button. */
	void processWindow(WindowEvent event) {
		okClicked = false;
		// With unsaved changes the user is asked, and answering No leaves the dialog open.
		if (modified && JOptionPane.showConfirmDialog(this, "Changes have been made to this Tag.\r\nReally Quit?",
				"Cancel Changes?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
			return;
		}
		// Cleared so that wasModified() reports false after a cancel.
		modified = false;
		setVisible(false);
	}

	public boolean wasOKClicked() {
		return okClicked;
	}

	public boolean wasModified() {
		return modified;
	}

	public OTagData getUpdatedTagObject() {
		return tagObject;
	}
}
