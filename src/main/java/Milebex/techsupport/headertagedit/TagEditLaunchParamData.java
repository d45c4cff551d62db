/*
 * Edits one header tag by unpacking its fixed 74-byte data into text fields and packing it back on
 * OK. setUpEditDialog works on a clone, reads the zone minutes first, fills each field from its
 * fixed offset, and only then attaches one listener per field. buildTagDataBytes parses each
 * field, checks its range and writes it big-endian through put into a fresh zero-filled array. The
 * edited zone is parsed before the times, since the three times are read in that zone. OK replaces
 * the tag only when a field changed; Cancel goes through handleWindowClosing.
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
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog for editing the launch parameters tag (tag 30) of a serial header, field by field.
 * The 74 data bytes hold three times (seconds since 2000 in the tag's own zone), the sample and
 * sub interval, flags, the sensor start and data end pointers (address and bit), the wrap count,
 * the display units, the zone in minutes from GMT and a 41 byte launch info string. The caller
 * shows it, and once it is hidden reads wasOKClicked(), wasModified() and getUpdatedTagObject().
 */
public class TagEditLaunchParamData extends JDialog {

	/**
	 * The size of the data this dialog writes; the launch info fills at most offsets 33 to 72, so
	 * byte 73 stays zero.
	 */
	static final int TAG_LENGTH = 74;
	private static final String TIME_FORMAT = "MM/dd/yy HH:mm:ss";
	/**
	 * Matches the form the pointer fields are shown in: "1234 (5 bits)" gives 1234 and 5, and
	 * spaces around the numbers are allowed.
	 */
	private static final Pattern POINTER = Pattern.compile("^\\s*(\\d+)\\s*\\(\\s*(\\d+)\\s*bits\\)\\s*$");
	/**
	 * Index i labels fields[i], and the same indices pick the fields when loading and building.
	 */
	private static final String[] LABELS = {"LP_LOAD_TIME", "LP_LAUNCH_TIME", "LP_LOGGING_TIME", "LP_SAMPLE_INTERVAL",
			"LP_SUB_INTERVAL", "LP_TRIGGERED_ENABLE", "LP_WRAP_ENABLE", "LP_BATTERY_TYPE", "TAG_LP_SENSOR_START",
			"TAG_DATA_END", "WRAP_COUNT", "TAG_LP_UNIT_DEG_DISPLAY", "LP_ZONE_INFO (minutes from GMT)", "LP_LAUNCH_INFO"};

	/** Set by the field listeners; OK rebuilds the tag only when this is true. */
	boolean modified;
	boolean okClicked;
	private OTagData tagObject;

	private JTextField tagNameField = new JTextField(24);
	private JTextField[] fields = new JTextField[LABELS.length];

	public TagEditLaunchParamData(Window parent) {
		super(parent);
		setTitle("Edit Launch Parameters");
		setModalityType(ModalityType.DOCUMENT_MODAL);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The frame does not hide itself on close, so the window listener can take the same path
		// as Cancel and confirm unsaved changes first.
		addWindowListener(new TagEditLaunchParamWindowListener(this));

		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		fieldsPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
		tagNameField.setEditable(false);
		addRow(fieldsPanel, 0, "Tag", tagNameField);
		for (int i = 0; i < LABELS.length; i++) {
			fields[i] = new JTextField(24);
			addRow(fieldsPanel, i + 1, LABELS[i], fields[i]);
		}

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(e -> okPressed());
		cancelButton.addActionListener(e -> handleWindowClosing(this, null));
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

	/** The zone of the tag's times: GMT shifted by the tag's zone minutes. */
	static TimeZone zoneOf(int zoneMinutes) {
		// The offset is in milliseconds: -300 minutes gives -18000000, five hours behind GMT.
		return new java.util.SimpleTimeZone(zoneMinutes * 60000, "GMT");
	}

	/**
	 * Fills the fields from a clone of the tag; the listeners are attached afterwards, so loading
	 * does not count as a change.
	 */
	public void setUpEditDialog(OTagData tagObjectIn, TimeZone tz) {
		tagObject = (OTagData) tagObjectIn.clone();
		byte[] data = tagObject.getTagDataBytes();
		tagNameField.setText(SerialHeaderUtility.getTagName(tagObject, Boolean.TRUE, true));
		// The cast to short reads the value as a signed 16-bit number, so zones west of GMT show
		// as negative minutes.
		int zone = (short) OLoggerUtilities.convertToInteger(data, 29, 4);
		for (int i = 0; i < 3; i++) {
			// The three times sit in 4-byte slots at offsets 0, 4 and 8.
			fields[i].setText(SerialHeaderUtility.getTimeFromLaunchParamData(data, 4 * i));
		}
		// The sample interval takes bytes 12 and 13; the loop then maps fields 4 to 7 onto the
		// single bytes 14 to 17.
		fields[3].setText(Integer.toString(OLoggerUtilities.convertToInteger(data, 12, 2)));
		for (int i = 4; i < 8; i++) {
			fields[i].setText(Integer.toString(OLoggerUtilities.convertToInteger(data, 10 + i, 1)));
		}
		// Each pointer is a 3-byte address followed by one byte of bits, at 18 to 21 and 22 to 25,
		// shown in the form POINTER reads back.
		fields[8].setText(OLoggerUtilities.convertToInteger(data, 18, 3) + " (" + OLoggerUtilities.convertToInteger(data, 21, 1) + " bits)");
		fields[9].setText(OLoggerUtilities.convertToInteger(data, 22, 3) + " (" + OLoggerUtilities.convertToInteger(data, 25, 1) + " bits)");
		fields[10].setText(Integer.toString(OLoggerUtilities.convertToInteger(data, 26, 2)));
		fields[11].setText(Integer.toString(OLoggerUtilities.convertToInteger(data, 28, 1)));
		fields[12].setText(Integer.toString(zone));
		// All 41 bytes from offset 33 are read and cut at the first zero byte; without one, all 41
		// characters are shown.
		String info = new String(data, 33, 41, StandardCharsets.ISO_8859_1);
		fields[13].setText(info.indexOf(0) >= 0 ? info.substring(0, info.indexOf(0)) : info);

		// The listeners are listed in field order because the loop pairs listeners[i] with
		// fields[i], so there must be exactly one per label.
		DocumentListener[] listeners = {new TagEditLaunchParamDataLoadTimeDocumentListener(this), new TagEditLaunchParamDataLaunchTimeDocumentListener(this),
				new TagEditLaunchParamDataLoggingTimeDocumentListener(this), new TagEditLaunchParamDataSampleIntervalDocumentListener(this),
				new TagEditLaunchParamDataSubIntervalDocumentListener(this), new TagEditLaunchParamDataTriggeredEnableDocumentListener(this),
				new TagEditLaunchParamDataWrapEnableDocumentListener(this), new TagEditLaunchParamDataBatteryTypeDocumentListener(this),
				new TagEditLaunchParamDataSensorStartDocumentListener(this), new TagEditLaunchParamDataDataEndDocumentListener(this),
				new TagEditLaunchParamDataWrapCountDocumentListener(this), new TagEditLaunchParamDataUnitDegDisplayDocumentListener(this),
				new TagEditLaunchParamDataZoneInfoDocumentListener(this), new TagEditLaunchParamChangeListener(this)};
		for (int i = 0; i < fields.length; i++) {
			fields[i].getDocument().addDocumentListener(listeners[i]);
		}
		modified = false;
	}

	/**
	 * Builds the 74 data bytes from the fields.
	 * @throws IllegalArgumentException naming the field that cannot be read
	 */
	byte[] buildTagDataBytes() {
		// A fresh array starts all zero, so bytes not written below, such as the unused tail of
		// the launch info, end up zero.
		byte[] data = new byte[TAG_LENGTH];
		// The zone is stored first because the time formatter needs it: -300 is written as FF FF
		// FE D4 at offsets 29 to 32.
		int zone = parse(12, -32768, 32767);
		put(data, 29, 4, zone);
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		format.setTimeZone(zoneOf(zone));
		for (int i = 0; i < 3; i++) {
			try {
				Date time = format.parse(fields[i].getText().trim());
				// Milliseconds become whole seconds and are shifted to the tag's epoch; unreadable
				// text names the field and the expected pattern.
				put(data, 4 * i, 4, (int) (time.getTime() / 1000L - 946684800L));
			} catch (ParseException e) {
				throw new IllegalArgumentException(LABELS[i] + ": expected " + TIME_FORMAT);
			}
		}
		// Two-byte values are limited to 0 to 65535, and the four single-byte fields to 0 to 255,
		// before they are written.
		put(data, 12, 2, parse(3, 0, 0xFFFF));
		for (int i = 4; i < 8; i++) {
			put(data, 10 + i, 1, parse(i, 0, 0xFF));
		}
		putPointer(data, 18, 8);
		putPointer(data, 22, 9);
		put(data, 26, 2, parse(10, 0, 0xFFFF));
		put(data, 28, 1, parse(11, 0, 0xFF));
		byte[] info = fields[13].getText().getBytes(StandardCharsets.ISO_8859_1);
		// At most 40 bytes are allowed, so the zero-filled array leaves at least one zero byte to
		// end the 41-byte slot.
		if (info.length > 40) {
			throw new IllegalArgumentException(LABELS[13] + ": at most 40 characters");
		}
		System.arraycopy(info, 0, data, 33, info.length);
		return data;
	}

	/**
	 * Anything that is not an integer from min to max inclusive, such as 300 for a one-byte field,
	 * throws a message naming the field and the range.
	 */
	private int parse(int field, int min, int max) {
		try {
			int value = Integer.parseInt(fields[field].getText().trim());
			if (value >= min && value <= max) {
				return value;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new IllegalArgumentException(LABELS[field] + ": expected a number from " + min + " to " + max);
	}

	/**
	 * Only text matching POINTER is accepted, with the address limited to three bytes and the bit
	 * count to one.
	 */
	private void putPointer(byte[] data, int offset, int field) {
		Matcher m = POINTER.matcher(fields[field].getText());
		if (!m.matches() || Integer.parseInt(m.group(1)) > 0xFFFFFF || Integer.parseInt(m.group(2)) > 0xFF) {
			throw new IllegalArgumentException(LABELS[field] + ": expected \"address (bits bits)\"");
		}
		put(data, offset, 3, Integer.parseInt(m.group(1)));
		put(data, offset + 3, 1, Integer.parseInt(m.group(2)));
	}

	/** Writes value as a big-endian number of length bytes. */
	static void put(byte[] data, int offset, int length, int value) {
		for (int i = length - 1; i >= 0; i--) {
			data[offset + i] = (byte) value;
			value >>= 8;
		}
	}

	private void okPressed() {
		okClicked = true;
		// Without a change, OK leaves the cloned tag as it was loaded.
		if (modified) {
			byte[] data;
			try {
				data = buildTagDataBytes();
			} catch (IllegalArgumentException e) {
				// The dialog stays open on a format error.
				JOptionPane.showMessageDialog(this, "Format error in " + e.getMessage());
				return;
			}
			tagObject = SerialHeaderUtility.updateTagBytesFromByteStreamTypeEditWindow(tagObject, tagObject.getTagID(), data.length, data);
		}
		setVisible(false);
	}

	/** Closing the window behaves like the Cancel button. */
	static void handleWindowClosing(TagEditLaunchParamData dialog, WindowEvent event) {
		dialog.okClicked = false;
		// Answering No to the question keeps the dialog open with the changes.
		if (dialog.modified && JOptionPane.showConfirmDialog(dialog, "Changes have been made to this Tag.\r\nReally Quit?",
				"Cancel Changes?", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
			return;
		}
		// Cleared so that wasModified() reports false after a cancel.
		dialog.modified = false;
		dialog.setVisible(false);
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
