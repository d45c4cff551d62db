/*
 * Shows a logger's EEPROM image in a modal dialog and lets one channel's coefficients be
 * rewritten. readData fills the data field, the HTML summary, the hex dump and the channel list.
 * showValues, writeData and saveDump all work from that stored image. writeData loads the logger's
 * calibration, replaces one channel's coefficients and writes it back. It then calls readData so
 * the view matches the device, and reselects the edited channel.
 */
package Milebex.eeprom;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.UIMessageLibrary;

import RalreVan.eeprom.OEEPROM;
import RalreVan.logger.OLogger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Debug window that reads the EEPROM of the connected logger and shows it: a summary of the
 * calibration it holds (crystal calibration, calibration date, channel coefficients), whether its
 * checksum matches, and a hex dump of the whole image. The dump can be read again or saved to a
 * text file. A channel's coefficients can be edited and written into the logger's EEPROM, which is
 * then read again. The window is closed when the logger is unplugged.
 */
public class EEPROMDialog extends ODialog {

	private static final long serialVersionUID = 1L;
	private static Logger log = LogManager.getLogger(EEPROMDialog.class);
	private static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

	private final OLogger logger;
	/**
	 * The last image read, or null after no EEPROM, an empty image or a read failure. saveDump and
	 * the channel editor read it.
	 */
	private byte[] data;

	private final JLabel summaryLabel = new JLabel();
	private final JTextArea dumpArea = new JTextArea(18, 76);
	private final JButton refreshButton = new JButton(uimessageBundle.getString("eeprom.dialog.refresh"));
	private final JButton saveButton = new JButton(uimessageBundle.getString("eeprom.dialog.save"));
	private final JButton closeButton = new JButton(uimessageBundle.getString("eeprom.dialog.close"));
	private final JComboBox<String> channelBox = new JComboBox<String>();
	private final JTextField valuesField = new JTextField(40);
	private final JButton writeButton = new JButton(uimessageBundle.getString("eeprom.dialog.write"));

	public EEPROMDialog(MilebexFrame frame, OLogger logger) {
		// The last argument makes the dialog modal. The image is read before pack so the summary
		// and dump are in place when the window is sized.
		super(frame, uimessageBundle.getString("eeprom.dialog.title"), true);
		this.logger = logger;
		buildLayout();
		readData();
		pack();
		OSwingUtilities.centerWindow(this);
	}

	private void buildLayout() {
		getContentPane().setLayout(new BorderLayout(8, 8));
		summaryLabel.setBorder(BorderFactory.createEmptyBorder(10, 12, 0, 12));
		dumpArea.setEditable(false);
		dumpArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JScrollPane scroll = new JScrollPane(dumpArea);
		scroll.setPreferredSize(new Dimension(640, 360));
		scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12),
				scroll.getBorder()));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(refreshButton);
		buttons.add(saveButton);
		buttons.add(closeButton);

		JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
		edit.add(channelBox);
		edit.add(valuesField);
		edit.add(writeButton);
		JPanel top = new JPanel(new BorderLayout());
		top.add(summaryLabel, BorderLayout.CENTER);
		top.add(edit, BorderLayout.SOUTH);

		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				readData();
			}
		});
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveDump();
			}
		});
		channelBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showValues();
			}
		});
		writeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				writeData();
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Enter closes the dialog.
		getRootPane().setDefaultButton(closeButton);
	}

	/** Reads the EEPROM from the logger and shows it; a failure is shown in place of the data. */
	void readData() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// With no logger or no EEPROM, the finally block below still rebuilds the channel list
			// and disables saving.
			if (logger == null || !logger.hasEEPROM()) {
				data = null;
				showMessage(UIMessageLibrary.getMessage(UIMessageLibrary.NO_EEPROM));
				return;
			}
			data = logger.readEEPROMData();
			// An empty image counts as a failed read but leaves data as returned.
			if (data == null || data.length == 0) {
				showMessage(UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_EEPROM_DATA));
				return;
			}
			summaryLabel.setText(summary(data, logger));
			dumpArea.setText(hexDump(data));
			dumpArea.setCaretPosition(0);
		} catch (Exception e) {
			log.error("Could not read the EEPROM: " + e.getMessage(), e);
			data = null;
			showMessage(UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_READING_EEPROM));
		} finally {
			// Runs on every exit path. The list holds one entry per channel only while the image
			// is valid and has coefficients at that index, so the editor never offers a channel
			// the image lacks.
			channelBox.removeAllItems();
			OEEPROM eeprom = new OEEPROM(data, logger);
			for (int i = 0; eeprom.isValid() && eeprom.getCoefficientData(i) != null; i++) {
				channelBox.addItem(MessageFormat.format(uimessageBundle.getString("eeprom.dialog.channel.0"), Integer.valueOf(i + 1)));
			}
			// Refreshes the field for whatever is now selected; an empty list leaves the field and
			// Write disabled.
			showValues();
			saveButton.setEnabled(data != null);
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/** Puts the coefficients of the channel chosen into the field to edit. */
	private void showValues() {
		// Index -1 means no channel, so values stays null. The ", " join below is the format
		// writeData splits again.
		float[] values = channelBox.getSelectedIndex() < 0 ? null : new OEEPROM(data, logger).getCoefficientData(channelBox.getSelectedIndex());
		StringBuilder v = new StringBuilder();
		for (int j = 0; values != null && j < values.length; j++) {
			v.append(j > 0 ? ", " : "").append(values[j]);
		}
		valuesField.setText(v.toString());
		valuesField.setEnabled(values != null);
		writeButton.setEnabled(values != null);
	}

	/**
	 * Writes the edited coefficients of the chosen channel into the logger's EEPROM, keeping the
	 * rest of its calibration as the logger holds it, then reads it again.
	 */
	void writeData() {
		int channel = channelBox.getSelectedIndex();
		// An empty field splits into one empty part, which parseFloat rejects. Any part that is
		// not a number makes values null and shows the error.
		String[] parts = valuesField.getText().split(",");
		float[] values = new float[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				values[i] = Float.parseFloat(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			values = null;
		}
		// The count comes from the image on screen. For example, "1.0, 2.5" for a channel of three
		// coefficients is refused with 3 in the message.
		int count = new OEEPROM(data, logger).getCoefficientData(channel).length;
		if (values == null || values.length != count) {
			JOptionPane.showMessageDialog(this, MessageFormat.format(uimessageBundle.getString("eeprom.dialog.invalid.values.0"),
					Integer.valueOf(count)), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Loads the logger's own calibration first, so only this channel changes; if that read
		// fails, nothing is written and the failure is shown.
		boolean written = logger.readCalibrationData();
		if (written) {
			logger.getEEPROM().setCoefficientData(channel, values);
			written = logger.writeCalibrationData();
		}
		setCursor(Cursor.getDefaultCursor());
		if (!written) {
			JOptionPane.showMessageDialog(this, uimessageBundle.getString("eeprom.dialog.write.failed"), getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}
		// readData rebuilds the channel list, so the edited channel is selected again afterwards.
		readData();
		channelBox.setSelectedIndex(channel);
	}

	private void showMessage(String message) {
		summaryLabel.setText("<html>" + message + "</html>");
		dumpArea.setText("");
	}

	private void saveDump() {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("eeprom.txt"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			// The dump holds only hex digits, spaces, printable ASCII, dots and newlines, so
			// US-ASCII loses nothing. Save is enabled only while data is not null.
			Files.write(chooser.getSelectedFile().toPath(), hexDump(data).getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this,
					MessageFormat.format(uimessageBundle.getString("eeprom.dialog.save.failed"), e.getMessage()),
					getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** The HTML summary line of an EEPROM image. */
	static String summary(byte[] data, OLogger logger) {
		// Lines are joined with <br> inside one html block. The crystal value, date and channels
		// are added only for a valid image.
		OEEPROM eeprom = new OEEPROM(data, logger);
		StringBuilder sb = new StringBuilder("<html>");
		sb.append(MessageFormat.format(uimessageBundle.getString("eeprom.dialog.bytes.0"), Integer.valueOf(data.length)));
		sb.append("<br>");
		sb.append(uimessageBundle.getString(checksumMatches(data) ? "eeprom.dialog.checksum.ok" : "eeprom.dialog.checksum.bad"));
		sb.append("<br>");
		sb.append(uimessageBundle.getString(eeprom.isValid() ? "eeprom.dialog.valid" : "eeprom.dialog.invalid"));
		if (eeprom.isValid()) {
			sb.append("<br>");
			sb.append(MessageFormat.format(uimessageBundle.getString("eeprom.dialog.crystal.0"),
					Integer.toString(eeprom.getCrystalCalibration())));
			if (eeprom.getCalibrationDate() != null) {
				DateFormat format = DateFormat.getDateTimeInstance();
				// The calibration date is a Calendar, so it is shown in its own time zone rather
				// than the local one.
				format.setTimeZone(eeprom.getCalibrationDate().getTimeZone());
				sb.append("<br>");
				sb.append(MessageFormat.format(uimessageBundle.getString("eeprom.dialog.calibration.date.0"),
						format.format(eeprom.getCalibrationDate().getTime())));
			}
			// Stops at the first index with no coefficients, the same rule readData uses to fill
			// the channel list.
			for (int i = 0; eeprom.getCoefficientData(i) != null; i++) {
				float[] values = eeprom.getCoefficientData(i);
				StringBuilder v = new StringBuilder();
				for (int j = 0; j < values.length; j++) {
					if (j > 0) {
						v.append(", ");
					}
					v.append(values[j]);
				}
				sb.append("<br>");
				sb.append(MessageFormat.format(uimessageBundle.getString("eeprom.dialog.channel.0.1"),
						Integer.valueOf(i + 1), v.toString()));
			}
		}
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Whether the last two bytes (big-endian) equal the 16-bit sum of all bytes before them, as
	 * OEEPROM writes the image. Images shorter than three bytes have no checksum to match.
	 */
	static boolean checksumMatches(byte[] data) {
		if (data == null || data.length < 3) {
			return false;
		}
		// The & 0xFF masks turn signed bytes into 0-255 before shifting. Last bytes 0x12 0x34 give
		// 0x1234, 4660, which must equal the sum of all bytes except the final two.
		int stored = ((data[data.length - 2] & 0xFF) << 8) | (data[data.length - 1] & 0xFF);
		return stored == OEEPROM.checksum(data, data.length - 2);
	}

	/**
	 * Sixteen bytes a line: the offset in hex, the bytes in hex, and the printable ASCII characters
	 * (others shown as '.').
	 */
	static String hexDump(byte[] data) {
		StringBuilder sb = new StringBuilder();
		// An empty image gives an empty string; 20 bytes give two lines, the second with 4 bytes.
		for (int offset = 0; offset < data.length; offset += 16) {
			// The offset is at least four hex digits, as "0010" for the second line.
			sb.append(String.format("%04X  ", Integer.valueOf(offset)));
			StringBuilder ascii = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				if (offset + i < data.length) {
					int b = data[offset + i] & 0xFF;
					sb.append(String.format("%02X ", Integer.valueOf(b)));
					// Only 0x20 to 0x7E print as themselves.
					ascii.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
				} else {
					// Missing bytes on the last line are padded three spaces each, so its ASCII
					// column lines up with full lines.
					sb.append("   ");
				}
				// The extra space after the eighth byte splits each line into two groups of eight.
				if (i == 7) {
					sb.append(' ');
				}
			}
			sb.append(' ').append(ascii).append('\n');
		}
		return sb.toString();
	}
}
