/*
 * Reads and writes logger files and exports. Binary logger images are loaded whole into m_data,
 * checked and unwrapped by the signature object when signed, and handed to a logger that
 * OnsetSystem builds. Delimited text files and YAML-headed text files are parsed into ODataSet
 * objects made of OChannel series. Export tables are written as delimited text or as POI
 * workbooks. Each read or write overwrites m_fileName, m_file, m_data and the streams, so an
 * instance carries the state of its last operation, and getDevice returns the device built by the
 * last binary read. Many public methods catch Throwable and rethrow it unchanged through
 * sneakyThrow, so checked I/O exceptions escape without being declared.
 */
package RalreVan;

import Milebex.MilebexFrame;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OPlotManager;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.export.ExportDataReturn;
import Milebex.export.ExportDataReturn.DataTypes;
import Milebex.export.PointsTableExporter;
import Milebex.export.SeriesExportTableModel;
import Milebex.textimport.TextImportDelimiterDialog;
import Milebex.textimport.TextImportMetaDialog;
import Milebex.view.Brand;

import Graphing.PlotControl;
import Graphing.ULGHelp;

import RalreVan.channel.OChannel;
import RalreVan.channel.OChannel.YAMLSeriesType;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataList;
import RalreVan.logger.oserial.OLoggerHFGeneric;
import RalreVan.logger.usb.OLoggerUFGeneric;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.OLoggerUSB.CorruptBlockEventHeaderException;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.measurement.OMAcceleration;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMCarbonDioxide;
import RalreVan.measurement.OMConductance;
import RalreVan.measurement.OMConductivity;
import RalreVan.measurement.OMCounts;
import RalreVan.measurement.OMPAR_HWS;
import RalreVan.measurement.OMRain_HWS;
import RalreVan.measurement.OMRotation;
import RalreVan.measurement.OMSalinity;
import RalreVan.measurement.OMSolarRad_HWS;
import RalreVan.measurement.OMUnitVector;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.dewpoint.OMDewPoint_Ohmic;
import RalreVan.measurement.dissolvedoxygen.OMDissolvedOxygen_Concentration;
import RalreVan.measurement.light.OMLightIntensityLumens;
import RalreVan.measurement.power.OMPower_PlugLoadAmps;
import RalreVan.measurement.power.OMPower_PlugLoadPowerFactor;
import RalreVan.measurement.power.OMPower_PlugLoadVA;
import RalreVan.measurement.power.OMPower_PlugLoadVAR;
import RalreVan.measurement.power.OMPower_PlugLoadVolts;
import RalreVan.measurement.power.OMPower_PlugLoadWatts;
import RalreVan.measurement.power.OMPower_PlugLoadkWh;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.pressure.OMPressure_Otter;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.water.OMWaterContent_HWS;
import RalreVan.measurement.wind.OMWindWCA_HWS;
import RalreVan.security.OSignParameters;

import com.quanora.payload.proto.HOBOPb.MessageBlock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The I/O files (read/write) logic.
 */
public class OIO {

	/**
	 * Localized texts for errors, dialogs and labels; static so that static helpers such as
	 * createNoDataPanel and this class's own instances read the same bundle.
	 */
	protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
	private static Logger log = LogManager.getLogger(OIO.class);

	/**
	 * Supplies signature checking, the logger and measurement factories, preferences and the main
	 * frame; getPrefs is the only method here that tolerates it being null, falling back to the
	 * general preferences node.
	 */
	protected OnsetSystem m_onsetsystem;
	/**
	 * Logger built by the last read(File, boolean); the same object is returned to the caller.
	 */
	protected OLogger m_ologger;
	/**
	 * Device description assigned only after a binary read finishes, so a read that throws leaves
	 * the previous value (null before any read) for getDevice.
	 */
	protected ODevice m_odevice;
	/**
	 * read(String) keeps the path as given, while every File-based read and write replaces it with
	 * the bare file name, so log messages show whichever form the last call stored.
	 */
	protected String m_fileName;
	protected File m_file;
	/**
	 * Streams are replaced on every read or write call and are not shared between calls.
	 */
	protected DataInputStream m_dis;
	protected DataOutputStream m_dos;
	/**
	 * Contents of the last file read or the array last written; for a signed binary it is passed
	 * as both source and target of extractRawDataFile, so afterwards it need not equal the file
	 * bytes.
	 */
	protected byte[] m_data;

	/**
	 * Preferences node cached by the last text import or export: readTextFile takes it from the
	 * system object, the export methods from getPrefs.
	 */
	private Preferences prefs;

	/**
	 * Every export header line ends with CR LF on every platform, and column names are wrapped in
	 * QUOTES unless the export_without_quotes preference is set.
	 */
	public static final String END_OF_LINE = "\r\n";
	public static final char DEFAULT_DATA_SEPARATOR = ',';
	public static final char HEADER_SEPARATOR = ' ';
	public static final char QUOTES = '"';

	/**
	 * Time-zone settings read once in the constructor; when useDefaultTimeZone is true, plain text
	 * imports start their parse calendar in the zone named by defaultTimeZoneId instead of the JVM
	 * default.
	 */
	private Preferences generalPrefs;
	private boolean useDefaultTimeZone;
	private String defaultTimeZoneId;


	/**
	 * The preference values are captured here, so later changes to the general preferences are not
	 * seen by an existing instance.
	 */
	public OIO(OnsetSystem onsetsystem)
	{
		m_onsetsystem = onsetsystem;
		generalPrefs = HOBOware.getGeneralPrefsNode();
		useDefaultTimeZone = generalPrefs.getBoolean(PreferencesDialog.USE_DEFAULT_TIME_ZONE, PreferencesDialog.bUSE_DEFAULT_TIME_ZONE);
		generalPrefs.getDouble(PreferencesDialog.DEFAULT_TIME_ZONE_OFFSET, PreferencesDialog.dDEFAULT_TIME_ZONE_OFFSET);
		defaultTimeZoneId = generalPrefs.get(PreferencesDialog.DEFAULT_TIME_ZONE_ID, PreferencesDialog.strDEFAULT_TIME_ZONE_ID);
	}

	/**
	 * Records the path, then delegates to read(File, boolean), which replaces m_fileName with the
	 * bare name and does all checks and parsing.
	 */
	public OLogger read(String fileName, boolean readout) {
		m_fileName = fileName;
		m_file = new File(m_fileName);
		return read(m_file, readout);
	}

	/**
	 * Fully read the binary from the file and close/return.
	 *
	 * @param		string_filename		The name of the binary input file
	 * @return                   a byte array holding the contents of the file
	 * @exception IOException    if the file can't be read
	 */
	public byte[] read(String string_filename)
	{
		// Any IOException, including one rebuilt below with a message, leaves through sneakyThrow
		// without a throws clause.
		try
		{
			m_fileName = string_filename;
			m_file = new File(m_fileName);

			try
			{
				// The buffer is sized from File.length cast to int, so the whole file is taken in
				// one readFully call; readFully throws EOFException if the file holds fewer bytes
				// than the buffer when read.
				m_data = new byte[(int)m_file.length()];
				m_dis = new DataInputStream(new FileInputStream(m_file));
				m_dis.readFully(m_data);
				m_dis.close();
			}
			catch (IOException e)
			{
				log.error("Error reading " + m_fileName);

				// An exception without a message is replaced by one naming the file, so callers
				// get readable text either way.
				if (e.getMessage() == null)
					throw new IOException("Failure reading disk file: \r\n" + m_fileName);
				else
					throw e;
			}

			return m_data;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}




	/**
	 * Fully read the binary from the file without storing it in this object.
	 *
	 * @param		string_filename		The name of the binary input file
	 * @return                   a byte array holding the contents of the file
	 * @exception IOException    if the file can't be read
	 */
	public static byte[] readFile(String string_filename) throws IOException
	{
		byte[] bitField;
		// Same whole-file read as read(String), but nothing is stored in the instance and the
		// error goes to standard output instead of the log, which lets it be called statically.
		File file = new File(string_filename);

		try
		{
			bitField = new byte[(int)file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			dis.readFully(bitField);
			dis.close();
		}

		catch (IOException e)
		{
			System.out.println("Error reading " + string_filename);

			if (e.getMessage() == null)
				throw new IOException("Failure reading disk file: \r\n" + string_filename);
			else
				throw e;
		}

		return bitField;
	}

	/**
	 * Reads the entire contents of a file into the returned String.
	 *
	 * @param aFile the file to return the contents of
	 * @return a string containing the contents of the file without line separators
	 */
	public static String read(File aFile) {
		// Lines are joined with no separator, so a line a and a line b come back as ab; an
		// IOException is printed and whatever was read so far is returned, which is the empty
		// string when the file cannot be opened.
		StringBuilder contents = new StringBuilder();

		try {
			BufferedReader input =  new BufferedReader(new FileReader(aFile));
			try {
				String line = null; //not declared within while loop
				while (( line = input.readLine()) != null){
					contents.append(line);
				}
			}
			finally {
				// The inner finally closes the reader even when readLine fails partway through.
				input.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return contents.toString();
	}


	/**
	 * Reads a logger data file and constructs the matching logger from it.
	 *
	 * @param		file		The binary data file
	 * @param		readout		Passed on to the logger's readout
	 * @return                   the logger read from the file
	 */
	public OLogger read(File file, boolean readout)
	{
		try
		{
			// nCommClass records which generic decoder was chosen, 2 for USB and 0 for serial; it
			// decides below how the product ID becomes a model number.
			int nCommClass;
			ODevice odevice;
			OLogger ologger;
			boolean isSigned = false;
			boolean isDigitallySigned = false;
			OSignParameters signParameters = null;

			//
			//  Attempt to read the file as a binary.
			//
			m_file = file;
			m_fileName = m_file.getName();
			// The three checks give separate messages for a missing path, a path that is not a
			// regular file and an unreadable file, before any bytes are read.
			if (!m_file.exists())
				throw new IOException(olmessageBundle.getString("file.not.found"));

			if (m_file.isFile() == false)
				throw new IOException(MessageFormat.format(olmessageBundle.getString("0.is.not.a.file"), m_file.getName()));

			if (m_file.canRead() == false)
				throw new IOException(m_file.getName()+" cannot be read");

			try
			{
				//
				//  Read the entire file into the data.
				//
				m_data = new byte[(int)m_file.length()];
				// Everything after this works on the in-memory array, not on the file.
				m_dis = new DataInputStream(new FileInputStream(m_file));
				m_dis.readFully(m_data);
				m_dis.close();
			}
			catch (IOException e)
			{
				log.debug("Error reading " + m_fileName);

				if (e.getMessage() == null)
					throw new IOException("Failure reading disk file: \r\n" + m_fileName);
				else
					throw e;
			}

			//
			//  If the data is signed, determine if it is a valid signature and
			//  extract the signed data and sign parameters.
			//

			if (m_fileName.toUpperCase().endsWith("hsec".toUpperCase()) || m_fileName.toUpperCase().endsWith("dsec".toUpperCase()))
			{
				byte signatureStatus;

				// verifyFile returning 0 means unsigned, a positive value a valid signature, and a
				// negative value a signature that failed; only names ending in hsec or dsec,
				// ignoring case, are checked, so every other extension is treated as unsigned.
				if ((signatureStatus = m_onsetsystem.getOSignObject().verifyFile(m_data)) != 0)
				{
					isSigned = true;

					if (signatureStatus > 0)
					{
						isDigitallySigned = true;
						log.debug("Data file " + m_fileName + " is signed and valid!");
					}

					else
					{
						ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-broken.png")));
						int result;

						// For a failed signature the user decides whether to continue; any answer
						// other than the first option throws an exception with the message
						// CANCELED, which the outer catch rethrows unchanged.
						if ((result = JOptionPane.showOptionDialog(null, MessageFormat.format(olmessageBundle.getString("integrity.has.been.compromised"), Brand.PRODUCT_NAME), olmessageBundle.getString("data.integrity.compromised"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, icon, null, null)) != 0)
							throw new Exception("CANCELED");

						log.error("!!!!!!!!!!!!! Data file " + m_fileName + " is signed but is NOT VALID !!!!!!!!!!!!!!");
					}

					//
					//  Get the signed parameter data from the data array.
					//
					signParameters = new OSignParameters();
					// Sign parameters are taken from m_data before m_data is passed to
					// extractRawDataFile as both source and target.
					m_onsetsystem.getOSignObject().extractSignData(m_data, signParameters);

					//
					//  Extract the raw data from the digitally signed file.
					//
					m_onsetsystem.getOSignObject().extractRawDataFile(m_data, m_data);
				}
			}

			//
			//  Here is where we actually parse the data file.
			//
			try {
				// the calls below throw these without declaring them
				if (false) throw (CorruptBlockEventHeaderException) null;
				//  Use the product ID from the data file to determine the type of decoder to use
				//  to read the data file.

				odevice = new ODevice("999", 2);	//set to be usb

				// The extension only picks a generic decoder for reading logger info and the
				// product ID: hsec uses the USB decoder, dsec and dtf use the serial decoder when
				// serial support is enabled, and any other name falls back to USB.
				if (m_fileName.toUpperCase().endsWith("hsec".toUpperCase()))
				{
					ologger = new OLoggerUFGeneric(m_onsetsystem, odevice);
					nCommClass = 2;		//  USB
				}

				else if ((m_fileName.toUpperCase().endsWith("dsec".toUpperCase()) || m_fileName.toUpperCase().endsWith("dtf".toUpperCase())) && MilebexFrame.ENABLE_SERIAL)
				{
					ologger = new OLoggerHFGeneric(m_onsetsystem, odevice);
					nCommClass = 0;		//  serial
				}

				else
				{
					ologger = new OLoggerUFGeneric(m_onsetsystem, odevice);
					nCommClass = 2;		//  USB
				}

				OTagDataList tdl;
				OTagData td;

				try {
					// The tag list is parsed from offset 4 and any failure is ignored, since
					// getLoggerInfo below decides whether the file is usable at all.
					tdl = new OTagDataList(m_data, 4);
					if((td = tdl.seekTag(34818))!=null) {		//  product ID tag
						// Both the real PID and the model number string come from the tag's short
						// value; the USB branch below replaces them with the decoder's product ID.
						odevice.setRealPID(td.getTagShortValue());
						odevice.setModelNumber(Integer.toString(td.getTagShortValue()));
					}
				}
				catch (Exception e) {

				}

				// A decoder that cannot read the logger info makes the file unusable; this
				// OException is caught by the handler below and rethrown.
				if (ologger.getLoggerInfo(m_data) == false)
					throw new OException(3, 3008, OMessageLibrary.getMessage(3008));


				//
				//  Now, determine the correct logger and construct it.
				//
				if (nCommClass == 2)
				{
					odevice .setCommClass(2);

					String sProductID = ologger.getProductIDString();

					// A non-numeric product ID makes Short.parseShort throw NumberFormatException,
					// which ends the read through the handler below.
					short PID = Short.parseShort(sProductID);

					odevice.setRealPID(PID);

					// Keep only the first 9 bits of the PID unless the device is a phoenix device.
					if (!odevice.isPhoenixDevice()) {
						// For example a PID of 0x0A05 (2565) becomes 0x0005, giving the model
						// number string 5, while the real PID stored above keeps 2565.
						PID = (short)(PID & 0x01FF);
					}
					sProductID = Short.toString(PID);
					odevice.setModelNumber(sProductID);

					log.debug("Read datafile: Logger PID = "+sProductID);
					// The system factory chooses the concrete logger class from the device and the
					// raw bytes; the cast requires a USB logger whenever the comm class is 2.
					m_ologger = (OLoggerUSB)m_onsetsystem.createLoggerInstance(odevice,m_data);
				}
				else
				{
					odevice .setCommClass(0);
					String sProductID = ologger.getProductIDString();
					log.debug("Read datafile: Logger S-PID = " + sProductID);
					odevice.setModelNumber(sProductID);
					m_ologger = m_onsetsystem.createLoggerInstance(odevice, m_data);
				}

				// A null from the factory is reported as a possibly corrupted file.
				if (m_ologger == null)
				{
					log.debug("Read datafile: Couldn't construct the static logger object");
					log.debug("Datafile may be corrupted:\r\n" + m_fileName);

					throw new IOException("Datafile may be corrupted:\r\n" + m_fileName);
				}
				//
				//  Process the data file.
				//
				m_ologger.readoutLogger(m_data, readout);

				//
				//  Finally, if the data file was signed, propagate this info to
				//  the logger, its channels and its events.
				//
				if (isSigned)
				{
					// Signature status is copied onto the logger, every channel and every event of
					// its data set; isDigitallySigned is false when the user chose to open a file
					// whose signature failed.
					m_ologger.setLoggerIsSigned(true);
					m_ologger.setDigitalSignatureStatus(isDigitallySigned);
					m_ologger.setSignParameters(signParameters);

					for (int i = 0; i < m_ologger.getDataSet().getChannels().size(); i++)
					{
						OChannel ochan = m_ologger.getDataSet().getChannels().get(i);
						ochan.setChanIsSigned(true);
						ochan.setDigitalSignatureValid(isDigitallySigned);
						ochan.setSignParameters(signParameters);
					}

					for (int i = 0; i < m_ologger.getDataSet().getEvents().size(); i++)
					{
						OEvent oEvent = (OEvent)m_ologger.getDataSet().getEvents().get(i);
						oEvent.setSigned(true);
						oEvent.setDigitalSignatureValid(isDigitallySigned);
						oEvent.setSignParameters(signParameters);
					}
				}
			}

			catch (CorruptBlockEventHeaderException e)
			{
				//
				//  Just propagate this exception.
				//
				throw e;
			}

			catch (Exception e)
			{
				// Parse failures are logged and rethrown; an exception without a message is
				// replaced by an IOException naming the file.
				log.error("Error parsing datafile");
				log.error("Datafile may be corrupted: " + m_fileName + "\r\n");
				log.error(e);

				if (e.getMessage() == null)
					throw new IOException("Datafile may be corrupted: " + m_fileName + "\r\n");
				else
					throw e;
			}

			try
			{
				// Device identity is filled from the constructed logger only after readout
				// succeeds, and m_odevice is assigned last, so a failure here leaves the previous
				// device in place.
				odevice.setSerialNumber(m_ologger.getSerialNumber());
				odevice.setVendorNumber(String.valueOf(m_ologger.getVendorID()));
				odevice.setDescription(m_ologger.getProductName());
				odevice.setVendorName(m_ologger.getManufacturer());

				m_odevice = odevice;
			}

			catch (Exception e)
			{
				log.error("Error parsing datafile");
				log.error("Datafile may be corrupted:\r\n" + m_fileName);

				if (e.getMessage() == null)
					throw new IOException("Failure interpreting datafile:\r\n" + m_fileName);
				else
					throw e;
			}

			return m_ologger;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns the 1-based number of the first line that contains the data delimiter, has no Serial
	 * Number: label and has at least one token accepted by readTextFile_validSample. If no line
	 * qualifies, the loop runs to the end and the total line count is returned; an IOException
	 * gives 0. For example a title line without commas, a header #,Date Time,Temp and then
	 * 1,05/01/20 10:00:00,21.5 give 3, because no header token parses as a number.
	 */
	private int findDataStart(File file, Character dataDelimiter, Character decimalSeparator)  {
		int dataStartsAtLine = 0;
		try {
			LineNumberReader lnr = new LineNumberReader(new FileReader(file));
			String line = null;
			while ((line = lnr.readLine()) != null) {
				// Data starts at the first line that has the dataDelimiter char,
				// no "Serial Number:" header and at least one numeric token.
				if (line.indexOf(dataDelimiter)==-1 || line.contains("Serial Number:")) {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line, dataDelimiter.toString());
				boolean foundSample = false;
				while(st.hasMoreTokens()) {
					String token = st.nextToken();
					if(readTextFile_validSample(token, decimalSeparator)) {
						foundSample = true;
						break;
					}
				}
				if (foundSample) {
					break;
				}
			}
			dataStartsAtLine = lnr.getLineNumber();
		} catch (IOException ioe) {
			log.debug("Error trying find start of data in import file");
		}
		return dataStartsAtLine;
	}

	/**
	 * Returns the text between the last Serial Number: label and the first -- on a line that has
	 * the label, trimmed; a later such line overwrites an earlier one, and the empty string is
	 * returned when none is found or reading fails. The offset 14 is the label's length, so Serial
	 * Number: 123 -- gives substring(14, 19), which is space 123 space, and trimming yields 123.
	 */
	private static String findSerialNumber(File file, Character dataDelimiter) {
		String serialNumber = "";
		try {
			LineNumberReader lnr = new LineNumberReader(new FileReader(file));
			String line = null;
			while ((line = lnr.readLine()) != null) {
				if (line.indexOf(dataDelimiter)!=-1 || line.indexOf("Serial Number:")!=-1) {
					if(line.contains("Serial Number:")) {   //TODO: this needs refactored to match localized identifier
						serialNumber = line.substring(line.lastIndexOf("Serial Number:") + 14, line.indexOf("--")).trim();
					}
				}
			}
		} catch (IOException ioe) {
			log.debug("Error trying to establish Loggers serial number from import file");
		}
		return serialNumber;
	}

	/**
	 * Imports a delimited text file into a new ODataSet owned by a fresh generic USB logger. A
	 * file whose first non-empty line starts with Data Format, Logger Info or Series Info goes to
	 * readAlarmsV2TextFile; otherwise the user picks delimiters and date and time patterns, the
	 * series come from a matching _info file or from the column header line, and each data row
	 * fills per-series buffers. Without an _info file a metadata dialog supplies time zone,
	 * description, serial number, model and units. Returns null when either dialog is cancelled.
	 */
	public ODataSet readTextFile(File file, ODialog dialog, TimeZone importedDataTimeZone, boolean isInHguExportFormat, String modelName) {
		try {
			ODataSet newDataSet = null;
			boolean correctNumberOfChannelsInData = false;
			int dataStartsAtLine = 0;
			DecimalFormat df = new DecimalFormat();
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			String dateFormatPattern = null;
			String timeFormatPattern = null;
			String serialNumber = null;
			// Defaults only; the delimiter dialog replaces the data delimiter, the date/time
			// delimiter and the decimal separator before any data is read.
			Character tabCharacter = new Character('\t');
			Character spaceCharacter = new Character(' ');
			Character commaCharacter = new Character(',');
			Character dataDelimiter = commaCharacter;
			Character dateTimeDelimiter = tabCharacter;
			Character decimalSeparator = new Character('.');
			// Stays true when the _info file was read; becomes false when it is missing, which
			// switches to header-derived series, statistics computed from the data and the
			// metadata dialog.
			boolean useScanner = true;
			ArrayList yChannels = new ArrayList();
			TextImportMetaDialog import_dialog;

			OLoggerUFGeneric logger = new OLoggerUFGeneric(m_onsetsystem, null);
			OLoggerParameters olp = logger.getEmptyParameters();
			// contains, not endsWith, so a name such as data.txt.bak also counts as a text file.
			boolean isTxtFile = (file.getName().toLowerCase().contains(".txt"))?true:false;
			boolean isCVsFile = (file.getName().toLowerCase().contains(".csv"))?true:false;
			prefs = m_onsetsystem.getPreferences();
			String encoding = prefs.get(PreferencesDialog.DATA_ENCODING, "utf-8");
			String startDate = "";
			boolean firstDateTime = false;

			File alternateFile;
			String alternateFilePath;

			// The companion metadata path is the data path with its extension replaced, so
			// /d/run.txt gives /d/run_info.txt; if the lowercase .txt is not found, substring
			// receives -1 and throws, and the uppercase .TXT is tried instead.
			if (isTxtFile == true && file.getName().toLowerCase().lastIndexOf("_info.txt") == -1) {
				//  Calculate the path of the matching "_info" file.
				alternateFilePath = file.getAbsolutePath();
				try {
					alternateFilePath = alternateFilePath.substring(0,  alternateFilePath.lastIndexOf(".txt")) + "_info.txt";
				}
				catch (Exception ee) {
					alternateFilePath = alternateFilePath.substring(0,  alternateFilePath.lastIndexOf(".TXT")) + "_info.txt";
				}
			}
			else if (isCVsFile == true && file.getName().toLowerCase().lastIndexOf("_info.csv") == -1) {
				alternateFilePath = file.getAbsolutePath();
				try {
					alternateFilePath = alternateFilePath.substring(0, alternateFilePath.lastIndexOf(".csv")) + "_info.csv";
				}
				catch (Exception e) {
					alternateFilePath = alternateFilePath.substring(0, alternateFilePath.lastIndexOf(".CSV")) + "_info.csv";
				}
			}
			else {
				//  Perhaps the user picked the "_info" file itself.
				int index = file.getAbsolutePath().toLowerCase().lastIndexOf("_info.txt");
				// When the picked file is itself the _info file, the data file name is rebuilt
				// from the part before _info, trying .txt then .TXT; if that file exists the roles
				// swap, so file becomes the data file and the picked file the metadata.
				alternateFile = new File(file.getAbsolutePath().substring(0, index) + ".txt");
				if (alternateFile.exists() == false)
					alternateFile = new File(file.getAbsolutePath().substring(0, index) + ".TXT");

				//  If the data file exists, switch to it and use the picked file
				//  as the "_info" one.

				if (alternateFile.exists() == true) {
					alternateFilePath = file.getAbsolutePath();
					file = alternateFile;
				}

				else {
					// With no data file next to it, the picked file stays the data file and its
					// metadata path is built by inserting _info before its last .txt.
					alternateFilePath = file.getAbsolutePath();
					int it = alternateFilePath.toLowerCase().lastIndexOf(".txt");
					alternateFilePath = alternateFilePath.substring(0, it) + "_info.txt";
				}
			}
			// If the first line of the data file begins with the words "Data Format" then this
			// file stores all of its metadata in a YAML format.  Otherwise it is a plain text
			// file, and the user enters the meta data in the Text Import panel.
			String firstLine = null;

			// Leading blank lines are skipped; the first non-empty line alone decides which format
			// the file is in.
			LineNumberReader lnr = new LineNumberReader(new FileReader(file));
			while ((firstLine = lnr.readLine()) != null) {
				if(firstLine.equals("")) continue;
				break;
			}
			lnr.close();

			// These three headings mark the YAML-headed layout, which carries its own delimiters
			// and metadata and needs none of the dialogs below.
			if (firstLine.startsWith("Data Format") || firstLine.startsWith("Logger Info") || firstLine.startsWith("Series Info")) {
				try {
					return readAlarmsV2TextFile(file);
				}
				catch (Exception e) {
					lnr.close();
					e.printStackTrace();
					throw e;
				}
			}

			try {
				// The modal dialog returns the data delimiter, the delimiter between date and
				// time, the decimal separator and the date and time patterns; cancelling makes the
				// whole import return null.
				TextImportDelimiterDialog di = new TextImportDelimiterDialog(m_onsetsystem.getMilebexFrame(), olmessageBundle.getString("text.import.information"), file, true);
				di.initComponents();
				OSwingUtilities.centerWindow(di);
				di.showWindow(false);
				if(!di.m_bOKClicked) {
					return null;
				}
				else {
					dataDelimiter = di.getDataDelimiter();
					dateTimeDelimiter = di.getDateTimeDelimiter();
					decimalSeparator = di.getDecimalDelimiter();
					dateFormatPattern = di.getDateFormatPattern();
					timeFormatPattern = di.getTimeFormatPattern();

					//  Set the decimal separator for numeric values.
					dfs.setDecimalSeparator(decimalSeparator.charValue());
					df.setDecimalFormatSymbols(dfs);

				}
			} catch (Exception exception) {
				// OException passes through with its own message; anything else is logged and
				// replaced by a generic parse-error OException.
				if (exception instanceof OException)
					throw exception;
				log.error("Unknown error in OIO.readTextFile:"+exception);
				exception.printStackTrace();
				OSwingUtilities.printStackTrace(exception, m_onsetsystem);
				throw new OException(2, 2000, olmessageBundle.getString("an.error.has.occurred.while.parsing.your.text.file"));
			}

			// Both scans reopen the file from the start; dataStartsAtLine is the 1-based line of
			// the first data row as found by findDataStart.
			dataStartsAtLine = findDataStart(file, dataDelimiter, decimalSeparator);
			serialNumber = findSerialNumber(file, dataDelimiter);

			StringTokenizer st;
			try {
				Scanner scanner;
				// Creating series out of meta data found in the "_info" file
				boolean hasMoreTokens;
				// Opening the _info file is the branch point: a FileNotFoundException from this
				// constructor jumps to the header-based handler below, so a missing _info file is
				// not an error. The _info file is read as UTF-8 here, while the data file uses the
				// encoding preference.
				scanner = new Scanner(new File(alternateFilePath), "utf-8");
				// Reading the first line of TEXT to create series meta data
				if(scanner.hasNextLine()) {
					hasMoreTokens = true;
					// Each _info line is a key, a comma and a value; tokens after the second are
					// glued back with commas so values that contain commas survive.
					st = new StringTokenizer(scanner.nextLine(), commaCharacter.toString());
				} else {
					hasMoreTokens = false;
					st = new StringTokenizer("");
				}
				// A placeholder channel receives keys that appear before the first Series line;
				// each Series line replaces it with a new channel, and keys such as Points Used
				// and Max Value then apply to that channel.
				OChannel ochan = new OChannel(logger.hashCode() + "");
				while(hasMoreTokens) {
					String firstHalfOfLine = "";
					String secondHalfOfLine = "";
					try {
						firstHalfOfLine = st.nextToken();
						secondHalfOfLine = st.nextToken();
					} catch (NoSuchElementException nsee) {
						log.debug("Ran out of tokens while trying to import");
						break;
					}
					while(st.hasMoreTokens()) {
						secondHalfOfLine += ","+st.nextToken();
					}
					// Quotes are stripped by dropping the first and last characters whenever a
					// quote appears anywhere, so a quoted token such as "12.5" becomes 12.5.
					if (firstHalfOfLine.indexOf("\"")!=-1)
						firstHalfOfLine = firstHalfOfLine.substring(1, firstHalfOfLine.length()-1).trim();
					if (secondHalfOfLine.indexOf("\"")!=-1)
						secondHalfOfLine = secondHalfOfLine.substring(1, secondHalfOfLine.length()-1).trim();
					if(firstHalfOfLine.equals("Series")) {
						ochan = new OChannel(logger.hashCode() + "");
						ochan.setEnabled(true);
						// The interval list holds the same item twice, with a log interval of
						// -1.0; every imported channel in this class gets this pattern.
						OIntervalItem oi = new OIntervalItem();
						ArrayList oii = new ArrayList();
						oi.setLogIntervalSeconds(-1.0);
						oii.add(oi);
						oii.add(oi);
						ochan.setIntervals(oii);
						try {
							// The Series value is the column header, which sets the measurement
							// class, channel type and unit.
							readTextFile_setMeasurementType(secondHalfOfLine, ochan);
						} catch (Exception e) {
							throw e;
						}
						// Each series gets a fresh parameter object, so Serial Number, First Point
						// and similar keys that follow apply to the parameters of the latest
						// series.
						olp = logger.getEmptyParameters();
						ochan.setLoggerParameters(olp);
						ochan.setOLogger(logger);
						yChannels.add(ochan);
					} else if (firstHalfOfLine.equals("Model")) {
						logger.setProductName(secondHalfOfLine);
						// A model string containing either of the two checked words, ignoring
						// case, sets the vendor to the brand's company name; anything else gets
						// the unknown marker.
						if( (secondHalfOfLine.toLowerCase().lastIndexOf("onset")!=-1) || (secondHalfOfLine.toLowerCase().lastIndexOf("hobo")!=-1) ) {
							olp.setVendorName(Brand.COMPANY_NAME);
						} else {
							olp.setVendorName(OPlotManager.UNKNOWN_STRING);
						}
					} else if (firstHalfOfLine.equals("Points Used")) {
						ochan.setSampleCount(Integer.parseInt(secondHalfOfLine));
					} else if (firstHalfOfLine.equals("First Point")) {
						// Zeros are appended until at least three digits follow the last dot, to
						// fit the .SSS field: 01/02/20 10:00:00.5 has 2 characters from the dot,
						// gets two zeros and becomes 10:00:00.500; a value with no dot is left
						// unchanged.
						while(true) {
							int len = secondHalfOfLine.length() - secondHalfOfLine.lastIndexOf(".");
							if (len <= 3) secondHalfOfLine += "0";
							else break;
						}
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS");
						Calendar firstDate = Calendar.getInstance();
						firstDate.setTime(sdf.parse(secondHalfOfLine));
						// The parsed time is given a custom zone built from itself, and that
						// calendar becomes the channel's first sample time and the parameters'
						// first sample, launch and creation time.
						TimeZone timeZoneOfDate = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(firstDate));
						firstDate.setTimeZone(timeZoneOfDate);
						ochan.setFirstSampleTime(firstDate);
						olp.setFirstSampleTime(firstDate);
						olp.setLaunchTime(firstDate);
						olp.setCreationDate(firstDate);
						// TZOffset is the zone's raw offset plus its DST savings, added regardless
						// of the date, while the raw offset is stored on its own.
						olp.setRawTZOffset(firstDate.getTimeZone().getRawOffset());
						olp.setTZOffset(firstDate.getTimeZone().getRawOffset()+firstDate.getTimeZone().getDSTSavings());
					} else if (firstHalfOfLine.equals("Max Value")) {
						// Statistics in the _info file are parsed with the chosen decimal
						// separator and kept as given; they are not recomputed for this branch.
						double max = df.parse(secondHalfOfLine).doubleValue();
						ochan.setChannelMax(max);
					} else if (firstHalfOfLine.equals("Min Value")) {
						double min = df.parse(secondHalfOfLine).doubleValue();
						ochan.setChannelMin(min);
					} else if (firstHalfOfLine.equals("Avg Value")) {
						double avg = df.parse(secondHalfOfLine).doubleValue();
						ochan.setAverage(avg);
					} else if (firstHalfOfLine.equals("Serial Number")) {
						olp.setSerialNumber(secondHalfOfLine);
					} else if (firstHalfOfLine.equals("Version Number")) {
						// Short.parseShort rejects a version such as 1.2; that error reaches the
						// handler at the end of this branch and becomes the generic parse message.
						olp.setFirmwareVersionNumber(Short.parseShort(secondHalfOfLine));
					} else if (firstHalfOfLine.indexOf("Memory Size")!=-1) {
						olp.setMemorySize(Integer.parseInt(secondHalfOfLine));
					} else if (firstHalfOfLine.startsWith("Description")) {
						olp.setLaunchDescription(secondHalfOfLine);
						logger.setLaunchDescription(olp.getLaunchDescription());
					} else if (firstHalfOfLine.equals("Deployment")) {
						olp.setDeploymentNumber(Integer.parseInt(secondHalfOfLine));
					}
					// When there is no next line st stays the exhausted tokenizer, so the next
					// nextToken throws NoSuchElementException and the loop leaves through the
					// break above.
					try {
						if(scanner.hasNextLine())
							st = new StringTokenizer(scanner.nextLine(), commaCharacter.toString());
					} catch (NullPointerException npe) {
						break;
					}
				}
				scanner.close();
			} catch (FileNotFoundException fnfe) {
				// Header-based branch: the series come from the column header line, which is taken
				// as the line just before the first data row.
				useScanner = false;
				Scanner scanner = new Scanner(file, encoding);
				// Reading lines to get to start of data
				int linesRead = 0;
				do {
					if(scanner.hasNextLine()) firstLine = scanner.nextLine();
					linesRead++;
				} while(linesRead < dataStartsAtLine - 1);
				int lines = countLines(file);
				int rows = (lines - dataStartsAtLine);
				// A data start at or past the counted line total means there is no data row,
				// reported as such.
				if(dataStartsAtLine < lines) {
					int x = rows + 1;   //counting extra row for first date point
					// Creating series out of the column headers
					st = new StringTokenizer(firstLine, dataDelimiter.toString());
					// When date and time share the data delimiter the header's first two tokens
					// are skipped, otherwise one; each remaining header cell becomes one channel,
					// numbered in column order.
					if(dataDelimiter.equals(dateTimeDelimiter)) {
						st.nextToken();st.nextToken();
					} else {
						st.nextToken();
					}int colCounter = 0;
					while(st.hasMoreTokens()) {
						String firstHalfOfLine = st.nextToken();
						String secondHalfOfLine = firstHalfOfLine.trim();
						OChannel ochan = new OChannel(logger.hashCode() + "");
						ochan.setEnabled(true);
						ochan.setChannelNumber(colCounter++);
						try {
							log.debug("Read measurement type for series: "+secondHalfOfLine);
							// A header that cannot be mapped, including one without a unit in
							// parentheses, which makes the mapper throw NullPointerException,
							// becomes an OException with the unknown-column message.
							readTextFile_setMeasurementType(secondHalfOfLine, ochan);
						} catch (Exception e) {
							log.error("Unknown column Header in OIO.readTextFile:"+e);
							throw new OException(2, 2000, OMessageLibrary.getMessage(1016));
						}
						ochan.setLoggerParameters(olp);
						ochan.setOLogger(logger);
						// Calendar field 1 is YEAR; the year 1492 marks the first sample time as
						// unset, and the first valid value in the data loop replaces it with that
						// row's time.
						ochan.getFirstSampleTime().set(1, 1492);
						ochan.setSampleCount(x);
						OIntervalItem oi = new OIntervalItem();
						ArrayList oii = new ArrayList();
						oi.setLogIntervalSeconds(-1.0);
						oii.add(oi);
						oii.add(oi);
						ochan.setIntervals(oii);
						yChannels.add(ochan);
					}
					// This branch has no metadata, so version, deployment, memory size and vendor
					// get placeholder values.
					olp.setFirmwareVersionNumber((short)0);
					olp.setDeploymentNumber(-1);
					olp.setMemorySize(-1);
					olp.setVendorName(OPlotManager.UNKNOWN_STRING);
				} else {
					throw new OException(2, 2000, olmessageBundle.getString("couldn.t.find.any.data.in.the.datafile"));
				}
			} catch (Exception exception) {
				// This handler covers failures inside the _info branch only, such as a malformed
				// number; exceptions thrown from the FileNotFoundException handler above are not
				// caught by a sibling catch and leave the method as they are.
				log.error("Unknown error in OIO.readTextFile:"+exception);
				exception.printStackTrace();
				throw new OException(2, 2000, olmessageBundle.getString("an.error.has.occurred.while.parsing.your.text.file"));
			}

			DoubleSeriesBuffer[] yChannelBuffers;
			try {
				// The data file is reopened and the same dataStartsAtLine - 1 lines are skipped,
				// so the next line read is the first data row.
				Scanner scanner = new Scanner(file, encoding);
				// Reading lines to get to start of data
				int linesSkipped = 0;
				do {
					if(scanner.hasNextLine()) scanner.nextLine();
					linesSkipped++;
				} while(linesSkipped < dataStartsAtLine - 1);
				// Each buffer is sized from its series' sample count: Points Used from the _info
				// file, or x in the header branch.
				yChannelBuffers = new DoubleSeriesBuffer[yChannels.size()];
				for(int a = 0; a < yChannels.size(); a++) {
					yChannelBuffers[a] = new DoubleSeriesBuffer(this, ((OChannel)yChannels.get(a)).getSampleCount());
				}
				// Creating a StringTokenizer of data values
				if(scanner.hasNextLine()) st = new StringTokenizer(scanner.nextLine(), dataDelimiter.toString());

				// The first data row needs one token per channel plus the date token, or plus two
				// when date and time are split by the data delimiter; three channels with a shared
				// comma need five tokens.
				OException numChannelsError  = new OException(2, 2000, olmessageBundle.getString("couldn.t.find.the.proper.number.of.channels"));
				if(dataDelimiter.equals(dateTimeDelimiter)) {
					if(st.countTokens() == yChannels.size()+2) {
						correctNumberOfChannelsInData = true;
					} else {
						System.out.println("Token count: " + st.countTokens() + " ChannelList Size: " + yChannels.size());
						throw numChannelsError;
					}
				} else {
					if(st.countTokens()  == yChannels.size()+1) {
						correctNumberOfChannelsInData = true;
					} else {
						System.out.println("Token count: " + st.countTokens() + " ChannelList Size: " + yChannels.size());
						throw numChannelsError;
					}
				}

				// counter starts at the number of skipped lines and is incremented before each row
				// is parsed, so it is the 1-based line number shown in the date error message.
				int counter = linesSkipped;
				if(correctNumberOfChannelsInData) {
					Calendar cal;

					// The parse zone comes from OSwingUtilities.getCustomTimeZoneID for the
					// current time in the chosen zone, and one formatter with that zone is used
					// for every row.
					if(useDefaultTimeZone)
						cal = Calendar.getInstance(TimeZone.getTimeZone(defaultTimeZoneId));
					else
						cal = Calendar.getInstance();

					TimeZone timeZoneOfDate = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(cal));
					cal.setTimeZone(timeZoneOfDate);
					// The pattern joins the date and time patterns with the date/time delimiter,
					// the same way the row's date and time tokens are rejoined below.
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern + dateTimeDelimiter + timeFormatPattern);
					sdf.setTimeZone(timeZoneOfDate);
					// Rows are read until a tokenizer has no tokens: after the last row there is
					// no next line and st stays exhausted, and a blank line also ends the loop.
					while(true) {
						boolean hasMoreTokens = st.hasMoreTokens();
						if(!hasMoreTokens) {
							log.debug("Ran out of Tokens while parsing import file");
							break;
						}
						String date = st.nextToken();
						counter++;

						if(dataDelimiter.equals(dateTimeDelimiter)) date = date + dateTimeDelimiter + st.nextToken();
						try {
							// The first row that parses is kept as startDate, the text later
							// re-parsed in the zone chosen in the metadata dialog.
							cal.setTime(ULGHelp.parseSpecial(sdf, date));
							if (firstDateTime == false)
							{
								startDate = date;
								firstDateTime = true;
							}
						} catch (Exception e) {
							throw new OException(2, 2000, MessageFormat.format(olmessageBundle.getString("couldn.t.parse.the.date.time.string.line.number.0"), new Object[] {Integer.valueOf(counter)}));
						}

						TimeZone timeZone = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(cal));
						if(importedDataTimeZone!=null) timeZone = importedDataTimeZone; //TODO: investigate why this is overriding first point above
						// Changing the zone after parsing keeps the instant and changes only how
						// the calendar's fields read.
						cal.setTimeZone(timeZone);

						for(int a = 0; a < yChannels.size(); a++) {
							// Tokens are taken in channel order; a token that is not a number is
							// skipped, leaving a gap in that channel rather than a zero, and a row
							// with too few tokens throws and ends with the generic parse message.
							String dataValue = st.nextToken();
							if(readTextFile_validSample(dataValue, decimalSeparator)) {
								// In the header branch the first valid value of each channel
								// replaces the 1492 marker with this row's calendar and copies the
								// time and offsets into the parameters that all its channels
								// share.
								if(!useScanner && (((OChannel)yChannels.get(a)).getFirstSampleTime().get(1) == 1492)) {
									((OChannel)yChannels.get(a)).setFirstSampleTime(cal);
									olp.setFirstSampleTime(cal);
									olp.setLaunchTime(cal);
									olp.setCreationDate(cal);
									olp.setRawTZOffset(cal.getTimeZone().getRawOffset());
									olp.setTZOffset(cal.getTimeZone().getRawOffset()+cal.getTimeZone().getDSTSavings());
								}
								// X values are milliseconds after the channel's first sample, so
								// with a first sample at 10:00:00 a row at 10:00:30 is stored at x
								// = 30000.
								double x = cal.getTimeInMillis() - ((OChannel)yChannels.get(a)).getFirstSampleTime().getTimeInMillis();
								yChannelBuffers[a].add(x, df.parse(dataValue).doubleValue());
							}
						}
						try {
							if(scanner.hasNextLine()) st = new StringTokenizer(scanner.nextLine(), dataDelimiter.toString());
						} catch (NullPointerException npe) {
							break;
						}
					}
				}
			} catch (FileNotFoundException fnfe) {
				// A data file that disappears between the scans is reported as not found;
				// OExceptions pass through unchanged, and anything else gets the generic message.
				System.out.println(file.getAbsolutePath() + " not found.");
				throw new OException(2, 2000, olmessageBundle.getString("data.file.not.found"));
			} catch (OException ox) {
				throw ox;
			} catch (Exception exception) {
				log.error("Unknown error in OIO.readTextFile:"+exception);
				OSwingUtilities.printStackTrace(exception, log);
				throw new OException(2, 2000, olmessageBundle.getString("an.error.has.occurred.while.parsing.your.text.file"));
			}

			//  Without an "_info" file the text file carries no metadata, so ask
			//  the user for it.
			if(!useScanner) {
				try {
					String dEs = olmessageBundle.getString("text.file.information");
					if(dialog == null) import_dialog = new TextImportMetaDialog(m_onsetsystem.getMilebexFrame(), dEs, yChannels, true);
					else import_dialog = new TextImportMetaDialog(dialog, dEs, yChannels, true);
					// The dialog receives the current offset and the caller's export-format and
					// model hints, and lists the channels so units can be picked per series.
					import_dialog.initComponents(olp.getTZOffset(), isInHguExportFormat, modelName);
					import_dialog.setSerialNumber(serialNumber);
					OSwingUtilities.centerWindow(import_dialog);
					import_dialog.showWindow(false);
					if(!import_dialog.m_bOKClicked)
						return null;

					// The GMT offset entered in hours replaces both stored offsets in
					// milliseconds, so -5 becomes -18000000.
					double gmtOffset = import_dialog.getGMTOffset();
					TimeZone timeZoneOfDate = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(gmtOffset));
					olp.setRawTZOffset((int)(gmtOffset*60*60*1000));
					olp.setTZOffset((int)(gmtOffset*60*60*1000));
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern + dateTimeDelimiter + timeFormatPattern);
					sdf.setTimeZone(timeZoneOfDate);
					// startDate is re-parsed in the dialog's zone, so the same wall-clock text
					// from the first row gives the first sample instant in that zone.
					olp.getFirstSampleTime().setTime(ULGHelp.parseSpecial(sdf, startDate));
					// Every channel gets the same first sample time, the parameters' own calendar,
					// set to the dialog's zone.
					for(int a = 0; a < yChannels.size(); a++) {
						Calendar firstTimeCal = olp.getFirstSampleTime();
						firstTimeCal.setTimeZone(timeZoneOfDate);
						((OChannel)yChannels.get(a)).setFirstSampleTime(firstTimeCal);
					}
					olp.setLaunchDescription(import_dialog.getDescription());
					logger.setLaunchDescription(olp.getLaunchDescription());
					olp.setSerialNumber(import_dialog.getSerialNumber());
					logger.setProductName(import_dialog.getModel());
					// Units are indexed by channel order, so the dialog must return one entry per
					// channel.
					int[] units = import_dialog.getUnits();
					for(int a = 0; a < yChannels.size(); a++)
						((OChannel)yChannels.get(a)).getMeasurementObj().setUnitIndex(units[a]);
				} catch (Exception e) {
					throw e;
				}
			}

			// Statistics are computed from the buffers only in the header branch, where indexes 0
			// to 3 are min, max, average and standard deviation; the _info branch keeps the values
			// read from the file. Every channel then takes its buffered values and time offsets.
			for(int a = 0; a < yChannels.size(); a++) {
				if(!useScanner){
					double[] statistics = OSwingUtilities.getStatistics(yChannelBuffers[a].getYs());
					((OChannel)yChannels.get(a)).setChannelMin(statistics[0]);
					((OChannel)yChannels.get(a)).setChannelMax(statistics[1]);
					((OChannel)yChannels.get(a)).setAverage(statistics[2]);
					((OChannel)yChannels.get(a)).setStdDev(statistics[3]);
				}
				((OChannel)yChannels.get(a)).addSensorData(yChannelBuffers[a].getYs(), yChannelBuffers[a].getYs().length);
				((OChannel)yChannels.get(a)).setTimeArray(yChannelBuffers[a].getXs());
			}
			// The data set is added to the logger, then set on each channel's parameters; the
			// earliest first sample time across channels becomes the set's first sample and launch
			// time.
			newDataSet = new ODataSet(yChannels, logger);
			logger.addDataSet(newDataSet);
			// At least one series is required, since get(0) throws on an empty list.
			Calendar earliest = ((OChannel)yChannels.get(0)).getFirstSampleTime();
			for(int a = 0; a < yChannels.size(); a++) {
				((OChannel)yChannels.get(a)).getLoggerParameters().setDataSet(newDataSet);
				if(earliest.getTimeInMillis() > ((OChannel)yChannels.get(a)).getFirstSampleTime().getTimeInMillis()) {
					earliest = ((OChannel)yChannels.get(a)).getFirstSampleTime();
				}
			}
			earliest.setTimeZone(TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(earliest)));
			newDataSet.setFirstSampleTime(earliest);
			newDataSet.setLastLaunchTime(earliest);
			// The set's offset is the earliest calendar's raw offset plus its zone's DST savings.
			newDataSet.setTZOffset(earliest.getTimeZone().getRawOffset()+earliest.getTimeZone().getDSTSavings());
			// Each channel is replaced by its conversion to its preferred SI unit, written back
			// into the list returned by getChannels.
			yChannels = newDataSet.getChannels();
			for (int i = 0; i < yChannels.size(); i++) {
				OChannel ochan = (OChannel)yChannels.get(i);
				ochan = ochan.convertToUnits(ochan.getPrefSIUnitIndex());
				yChannels.set(i, ochan);
			}
			return newDataSet;
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Counts lines as readLine returns them and adds one more when no line is empty: three lines
	 * and no blank line give 4, while a blank line anywhere gives the exact count.
	 */
	private static int countLines(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		int lines = 0;
		String line;
		Boolean blankLineFound = false;
		while ((line = reader.readLine()) != null)
		{
			if (line.equals(""))
				blankLineFound = true;
			lines++;
		}
		reader.close();
		if (blankLineFound == false)
			lines++;
		return lines;
	}

	/**
	 * Decodes the file as Base64 text holding a protocol-buffer MessageBlock, writes the message's
	 * text form to a .txt path built from the file's path and name, and returns null, so no data
	 * set is produced.
	 */
	public ODataSet readHGPBFile(File file, ODialog dialog, TimeZone importedDataTimeZone) {
		byte[] fileBytes = null;
		try {
			fileBytes = Files.readAllBytes(file.toPath());
			MessageBlock msgBlock = MessageBlock.parseFrom(Base64.decodeBase64(fileBytes));
			String str = msgBlock.toString();
			String writeLoc = file.getName() + ".txt";
			Files.write(Paths.get(file.getPath() + writeLoc), str.getBytes(), StandardOpenOption.CREATE);
			return null;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Maps a column header such as Temp (°F) to a channel type, a measurement object and a unit
	 * index. The text before the first opening parenthesis is matched by substring in a fixed
	 * order, so earlier tests win: Water Temp (°C) becomes a temperature because the temp test
	 * runs first. The text inside the parentheses is the unit; a header without parentheses leaves
	 * unit null and the method throws NullPointerException.
	 */
	protected void readTextFile_setMeasurementType(String columnHeader, OChannel ochan) {
		String unit = null;
		String columnHeader_beforeEdit = columnHeader;
		int openParen = columnHeader.indexOf("(");
		int closeParen = columnHeader.indexOf(")");
		if(openParen!=-1) {
			columnHeader = columnHeader_beforeEdit.substring(0, openParen);
			// Only one trailing space is dropped, so Temp (°C) gives Temp.
			if(columnHeader.charAt(columnHeader.length()-1)==' ') columnHeader = columnHeader.substring(0, columnHeader.length()-1);
			if(closeParen!=-1) unit  = columnHeader_beforeEdit.substring(openParen+1, closeParen);
		}
		if (OnsetSystem.isMacintosh()) {
			unit = unit.replace('\u00af', '\u00f8');  // replace the macron character seen on mac os x
		}
		String columnHeader_lowerCase;
		String unit_lowerCase;
		columnHeader_lowerCase = columnHeader.toLowerCase();
		try {
			unit_lowerCase = unit.toLowerCase();
		} catch (NullPointerException npe) {
			throw npe;
		}

		if(columnHeader_lowerCase.indexOf("temp")!=-1) {
			// Temperature
			ochan.setChannelTypeIdentifier(1);
			ochan.setObjMeasurement(new OMTemp_Thermistor());
			// Any f in the unit, as in °F, selects the US unit; anything else, as in °C, selects
			// the SI unit.
			if(unit_lowerCase.lastIndexOf("f")!=-1) {
				ochan.getObjMeasurement().setUnitIndex(ochan.getObjMeasurement().getPrefUSUnitIndex());
			} else {
				ochan.getObjMeasurement().setUnitIndex(ochan.getObjMeasurement().getPrefSIUnitIndex());
			}
		} else if( (columnHeader_lowerCase.indexOf("dew point")!=-1) || (columnHeader_lowerCase.indexOf("dewpt")!=-1) ) {
			// Dewpoint
			ochan.setChannelTypeIdentifier(6);
			ochan.setObjMeasurement(new OMDewPoint_Ohmic());
			if(unit_lowerCase.lastIndexOf("f")!=-1) {
				ochan.getObjMeasurement().setUnitIndex(ochan.getObjMeasurement().getPrefUSUnitIndex());
			} else {
				ochan.getObjMeasurement().setUnitIndex(ochan.getObjMeasurement().getPrefSIUnitIndex());
			}
		} else if(columnHeader_lowerCase.equals("rh")) {
			// RH
			ochan.setChannelTypeIdentifier(2);
			// Only a header that is exactly rh, ignoring case, counts as relative humidity; the
			// measurement is built from the main frame's current logger, so the frame must exist.
			ochan.setObjMeasurement(new OMRH_Sensirion(m_onsetsystem.getMilebexFrame().getOLogger()));
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.contains("water pres")) {
			// Water Pressure
			ochan.setChannelTypeIdentifier(29);
			ochan.setObjMeasurement(new OMPressure_Otter());
			// Water pressure uses the pressure measurement but a separate channel type and the
			// bundle's abs.pres label; the test comes before the general pres test, which would
			// also match.
			readTextFile_setUnitIndex(ochan, unit);
			ochan.getObjMeasurement().setProp(olmessageBundle.getString("abs.pres"));
		} else if(columnHeader_lowerCase.indexOf("pres")!=-1) {
			// Pressure
			ochan.setChannelTypeIdentifier(7);
			ochan.setObjMeasurement(new OMPressure_Otter());
			readTextFile_setUnitIndex(ochan, unit);
		} else if(columnHeader_lowerCase.indexOf("intensity")!=-1) {
			// Luminance
			ochan.setChannelTypeIdentifier(3);
			ochan.setObjMeasurement(new OMLightIntensityLumens());
			readTextFile_setUnitIndex(ochan, unit);
		} else if(columnHeader_lowerCase.indexOf("wind speed")!=-1) {
			// Wind Speed
			ochan.setChannelTypeIdentifier(16);
			ochan.setObjMeasurement(new OMWindWCA_HWS());
			readTextFile_setUnitIndex(ochan, unit);
		} else if(columnHeader_lowerCase.indexOf("gust speed")!=-1) {
			// Wind (generic)
			ochan.setChannelTypeIdentifier(16);
			ochan.setObjMeasurement(new OMWindWCA_HWS());
			readTextFile_setUnitIndex(ochan, unit);
			// Gust speed shares the wind type and measurement but keeps its own header as the
			// short label, which tells it apart from wind speed.
			ochan.getObjMeasurement().setProp(columnHeader);
		} else if(columnHeader_lowerCase.indexOf("solar rad")!=-1) {
			// Solar Radiation
			ochan.setChannelTypeIdentifier(19);
			ochan.setObjMeasurement(new OMSolarRad_HWS());
			readTextFile_setUnitIndex(ochan, unit);
		} else if(columnHeader_lowerCase.indexOf("co2")!=-1) {
			// C02
			ochan.setChannelTypeIdentifier(27);
			ochan.setObjMeasurement(new OMCarbonDioxide());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("rain")!=-1) {
			// Rainfall
			ochan.setChannelTypeIdentifier(17);
			ochan.setObjMeasurement(new OMRain_HWS());
			readTextFile_setUnitIndex(ochan, unit);
		} else if(columnHeader_lowerCase.indexOf("par")!=-1) {
			// PAR
			ochan.setChannelTypeIdentifier(22);
			// PAR, wind direction, soil moisture and leaf wetness take the unit text as given
			// instead of matching it against unit options.
			OMPAR_HWS m = new OMPAR_HWS();
			m.setUnit(unit);
			ochan.setObjMeasurement(m);
		} else if(columnHeader_lowerCase.indexOf("wind direction")!=-1) {
			// Wind Direction
			ochan.setChannelTypeIdentifier(20);
			OMeasurement m = new OMeasurement();
			m.setUnit(unit);
			ochan.setObjMeasurement(m);
		} else if(columnHeader_lowerCase.indexOf("soil moisture")!=-1) {
			// Soil Moisture
			ochan.setChannelTypeIdentifier(18);
			OMWaterContent_HWS m = new OMWaterContent_HWS();
			m.setUnit(unit);
			ochan.setObjMeasurement(m);
		} else if(columnHeader_lowerCase.indexOf("leaf wetness")!=-1) {
			// Leaf Wetness
			ochan.setChannelTypeIdentifier(21);
			OMeasurement m = new OMeasurement();
			m.setUnit(unit);
			ochan.setObjMeasurement(m);
		} else if(columnHeader_lowerCase.indexOf("counts")!=-1) {
			// Event Counter
			ochan.setChannelTypeIdentifier(15);
			ochan.setObjMeasurement(new OMCounts());
		} else if(columnHeader_lowerCase.indexOf("accel")!=-1) {
			// Acceleration
			String title;
			String prop;
			// The X axis needs x followed by a space or hyphen, so X-Axis Accel matches through
			// x-; the Y test accepts any y, and anything else is Z.
			if( (columnHeader_lowerCase.indexOf("x ")!=-1) || (columnHeader_lowerCase.indexOf("x-")!=-1) ) {
				ochan.setChannelTypeIdentifier(33);
				title = "X-Axis Acceleration (+/- 3g)";
				prop = "X Accel";
			} else if( (columnHeader_lowerCase.indexOf("y")!=-1) || (columnHeader_lowerCase.indexOf("y-")!=-1) ) {
				ochan.setChannelTypeIdentifier(34);
				title = "Y-Axis Acceleration (+/- 3g)";
				prop = "Y Accel";
			} else {
				ochan.setChannelTypeIdentifier(35);
				title = "Z-Axis Acceleration (+/- 3g)";
				prop = "Z Accel";
			}
			ochan.setObjMeasurement(new OMAcceleration(title, prop, 256.0, 3));
			readTextFile_setUnitIndex(ochan, unit);
		} else if(columnHeader_lowerCase.indexOf("sum vector")!=-1) {
			// Unit Vector
			ochan.setChannelTypeIdentifier(36);
			ochan.setObjMeasurement(new OMUnitVector());
			readTextFile_setUnitIndex(ochan, unit);
		} else if(columnHeader_lowerCase.indexOf("tilt")!=-1) {
			// Tilt
			String title;
			String prop;
			int axis = 0;
			// Tilt uses the same X test, but Y also needs a following space or hyphen; the channel
			// types repeat those of acceleration and the axis 0, 1 or 2 goes to the rotation
			// measurement.
			if( (columnHeader_lowerCase.indexOf("x ")!=-1) || (columnHeader_lowerCase.indexOf("x-")!=-1) ) {
				ochan.setChannelTypeIdentifier(33);
				title = "X-Axis Tilt";
				prop = "X Tilt";
				axis = 0;
			} else if( (columnHeader_lowerCase.indexOf("y ")!=-1) || (columnHeader_lowerCase.indexOf("y-")!=-1) ) {
				ochan.setChannelTypeIdentifier(34);
				title = "Y-Axis Tilt";
				prop = "Y Tilt";
				axis = 1;
			} else {
				ochan.setChannelTypeIdentifier(35);
				title = "Z-Axis Tilt";
				prop = "Z Tilt";
				axis = 2;
			}
			ochan.setObjMeasurement(new OMRotation(title, prop, 3, axis));
			readTextFile_setUnitIndex(ochan, unit);
		} else if( (columnHeader_lowerCase.indexOf("low range")!=-1) || (columnHeader_lowerCase.indexOf("full range")!=-1) || (columnHeader_lowerCase.indexOf("high range")!=-1) ) {
			// Conductivity
			ochan.setChannelTypeIdentifier(37);
			ochan.setObjMeasurement(new OMConductivity());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("salinity")!=-1) {
			// Salinity
			ochan.setChannelTypeIdentifier(44);
			ochan.setObjMeasurement(new OMSalinity());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("conductance")!=-1) {
			// Conductance
			ochan.setChannelTypeIdentifier(38);
			ochan.setObjMeasurement(new OMConductance());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("do conc")!=-1) {
			// Dissolved Oxygen
			ochan.setChannelTypeIdentifier(48);
			ochan.setObjMeasurement(new OMDissolvedOxygen_Concentration());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("rms voltage")!=-1) {
			// Voltage
			ochan.setChannelTypeIdentifier(50);
			ochan.setObjMeasurement(new OMPower_PlugLoadVolts());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("rms current")!=-1) {
			// Amperage
			ochan.setChannelTypeIdentifier(51);
			ochan.setObjMeasurement(new OMPower_PlugLoadAmps());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if( (columnHeader_lowerCase.indexOf("active power")!=-1) && (columnHeader_lowerCase.indexOf("reactive power")==-1) ) {
			// Wattage
			ochan.setChannelTypeIdentifier(52);
			// Every reactive power header also contains active power, so the test above excludes
			// it and the reactive power branch further down handles it.
			ochan.setObjMeasurement(new OMPower_PlugLoadWatts());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("active energy")!=-1) {
			// watt hour
			ochan.setChannelTypeIdentifier(53);
			ochan.setObjMeasurement(new OMPower_PlugLoadkWh());
			// An energy unit containing kwh selects option 1, and any other unit option 0.
			if(unit_lowerCase.lastIndexOf("kwh")!=-1) {
				ochan.getObjMeasurement().setUnitIndex(1);
			} else {
				ochan.getObjMeasurement().setUnitIndex(0);
			}
		} else if(columnHeader_lowerCase.indexOf("reactive power")!=-1) {
			// Reactive Power
			ochan.setChannelTypeIdentifier(54);
			ochan.setObjMeasurement(new OMPower_PlugLoadVAR());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("apparent power")!=-1) {
			// Apparent Power
			ochan.setChannelTypeIdentifier(55);
			ochan.setObjMeasurement(new OMPower_PlugLoadVA());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else if(columnHeader_lowerCase.indexOf("power factor")!=-1) {
			// Power Factor
			ochan.setChannelTypeIdentifier(56);
			ochan.setObjMeasurement(new OMPower_PlugLoadPowerFactor());
			ochan.getObjMeasurement().setUnitIndex(0);
		} else {
			// Unknown
			OMeasurement m = new OMeasurement();
			// A header that matches no test becomes a generic measurement carrying the unit text
			// as given, with channel type 4.
			m.setUnit(unit);
			ochan.setObjMeasurement(m);
			ochan.setChannelTypeIdentifier(4);
		}
		// The long label is the header text before the unit; the short label is set from it only
		// when the branch above left none, so the gust speed and water pressure labels are kept.
		ochan.getObjMeasurement().setLongProp(columnHeader);
		if( (ochan.getObjMeasurement().getProp()==null) || ochan.getObjMeasurement().getProp().equals("") ) {
			ochan.getObjMeasurement().setProp(columnHeader);
		}
	}

	/**
	 * Picks the first unit option whose lowercase text occurs in the unit string, with a few
	 * spelled-out aliases. If none matches, the channel's measurement is replaced by a generic one
	 * carrying the raw unit text, which drops the type-specific measurement the caller chose.
	 */
	protected void readTextFile_setUnitIndex(OChannel ochan, String unit) {
		String unit_lowerCase = unit.toLowerCase();
		for(int a = 0; a < ochan.getObjMeasurement().getUnitOptions().length; a++) {
			String unit_cp = ochan.getObjMeasurement().getUnitOptions()[a].toLowerCase();
			// Containment is tested one option at a time in list order, and the first accepted
			// match returns at once.
			if(unit_lowerCase.lastIndexOf(unit_cp)!=-1) {
				if( unit_cp.equals("pa") && (unit_lowerCase.lastIndexOf("kpa")!=-1) ) {
					// A "Pa" option also matches a "kPa" unit string; skip it so the kPa option can match.
				} else {
					ochan.getObjMeasurement().setUnitIndex(a);
					return;
				}
			} else if( (unit_cp.lastIndexOf("lum")!=-1) && (unit_lowerCase.lastIndexOf("lum/sqf")!=-1) ) {
				ochan.getObjMeasurement().setUnitIndex(a);
				return;
			} else if( unit_cp.equals("°") && unit_lowerCase.equals("deg") ) {
				ochan.getObjMeasurement().setUnitIndex(a);
				return;
			} else if( unit_cp.equals("m/s²") && unit_lowerCase.equals("m/s2") ) {
				ochan.getObjMeasurement().setUnitIndex(a);
				return;
			} else if( unit_cp.equals("ft/s²") && unit_lowerCase.equals("ft/s2") ) {
				ochan.getObjMeasurement().setUnitIndex(a);
				return;
			}
		}
		// No known unit matched, fall back to a generic measurement.
		OMeasurement m = new OMeasurement();
		m.setUnit(unit);
		ochan.setObjMeasurement(m);
	}

	/**
	 * Returns true when DecimalFormat can parse a number from the start of the string; parse
	 * accepts a numeric prefix, so 12.5abc counts as valid, while an empty string or one starting
	 * with a letter does not.
	 */
	protected boolean readTextFile_validSample(String str, char decimalSeparator) {
		try {
			DecimalFormat numberFormat = new DecimalFormat();
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator(decimalSeparator);
			numberFormat.setDecimalFormatSymbols(new DecimalFormatSymbols());
			double dataValue = numberFormat.parse(str).doubleValue();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Maps an event name, ignoring case, to an event type code, and unknown names to -1; some
	 * names share a code, as button down and coupler attached both give 1, and button up and
	 * coupler detached both 0.
	 */
	protected int readTextFile_eventType(String en) {
		int theNumber = -1;

		en = en.toLowerCase();
		if(en.equals("bad battery"))
			theNumber = 4;
		else if(en.equals("button down"))
			theNumber = 1;
		else if(en.equals("button up"))
			theNumber = 0;
		else if(en.equals("custom event"))
			theNumber = 14;
		else if(en.equals("end of file"))
			theNumber = 15;
		else if(en.equals("ext. line event"))
			theNumber = 7;
		else if(en.equals("good battery"))
			theNumber = 5;
		else if(en.equals("coupler attached"))
			theNumber = 1;
		else if(en.equals("coupler detached"))
			theNumber = 0;
		else if(en.equals("host connected"))
			theNumber = 6;
		else if(en.equals("line 1 closed"))
			theNumber = 9;
		else if(en.equals("line 1 open"))
			theNumber = 8;
		else if(en.equals("line 2 closed"))
			theNumber = 11;
		else if(en.equals("line 2 open"))
			theNumber = 10;
		else if(en.equals("line 3 closed"))
			theNumber = 13;
		else if(en.equals("line 3 open"))
			theNumber = 12;
		else if(en.equals("started"))
			theNumber = 2;
		else if(en.equals("stopped"))
			theNumber = 3;
		return theNumber;
	}

	/**
	 * StringTokenizer skips empty fields, so each empty field is filled with the replacement to
	 * keep columns aligned. A single replaceAll pass leaves every second gap of a run, hence the
	 * loop: with a comma and a space, 1,,,5, becomes 1, ,,5, then 1, , ,5, and, because it ends
	 * with the delimiter, 1, , ,5, followed by a space.
	 */
	protected String readTextFile_replaceBlankTokens(String str, Character delim, String replacement) {
		String newLine = str;
		String delimString = delim.toString();
		while(newLine.indexOf(delimString+delimString)!=-1) {
			newLine = newLine.replaceAll(delimString+delimString, delimString+replacement+delimString);
		}
		if(str.charAt(str.length()-1)==delim.charValue()) {
			newLine = newLine + replacement;
		}
		return newLine;
	}

	/**
	 * Returns the first logger whose serial number and deployment number equal the entry's
	 * serialNumber and deploymentNumber, compared as a string and as a parsed integer, or null
	 * when none matches.
	 */
	protected OLogger readTextFile_findCorrespondingOlogger(HashMap yamlLogger, ArrayList loggers)
	{
		OLogger ologger = null;

		for (int i = 0; i < loggers.size(); i++)
		{
			OLogger testLogger = (OLogger)loggers.get(i);

			if (testLogger.getSerialNumber().equals(yamlLogger.get("serialNumber").toString()) && testLogger.getDeploymentNumber() == Integer.parseInt(yamlLogger.get("deploymentNumber").toString()))
			{
				ologger = testLogger;
				break;
			}
		}

		return ologger;
	}



	/**
	 * Imports the YAML-headed text layout: the lines before the first separator line form a YAML
	 * document with the data format, the loggers and the series list, followed by a column header
	 * line and data rows that start with a logger id and a timestamp. Loggers are rebuilt from
	 * Logger Info, each series becomes a channel tied to its logger or an internal event type, and
	 * every row feeds per-series buffers. At end of file the channels that got data form one data
	 * set shared by all loggers, and the user is shown which series had none.
	 */
	public ODataSet readAlarmsV2TextFile(File file)
	{
		try
		{
			//  We expect the first lines of the file to be YAML that contains
			//  the HashMaps which will describe the loggerParameters, Loggers and series
			//  information.

			//  Search for the "-----" string that will indicate we are at the end of the YAML
			//  block, reading it into a single buffer.  This buffer can then be used as
			//  the YAML import string.

			Calendar loggerCreationDate = Calendar.getInstance();
			// The creation date is fixed at the start of the epoch in the default zone; getTime
			// makes the calendar compute its time from these fields before the logger's zone is
			// set below.
			loggerCreationDate.set(1970, 0, 1, 0, 0, 0);
			loggerCreationDate.set(Calendar.MILLISECOND, 0);
			loggerCreationDate.getTime();

			String dataString = "";
			// Lines are collected into the YAML text until one starts with this separator; the
			// separator line is read but not added.
			String strAlarmsSeperator = "------------";
			int dataStartsAtLine = 0;
			DecimalFormat df = new DecimalFormat();
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			String dateFormatPattern = null;
			String timeFormatPattern = null;
			double gmtOffset = -99999999;
			HashMap seriesBuffers = new HashMap();				//  Holds double buffers for series data (one buffer per series).
			HashMap channels = new HashMap();
			HashMap eventTypes = new HashMap();
			ArrayList oEvents = new ArrayList();
			ArrayList ologgers = new ArrayList();
			Character dataDelimiter;
			Character dateTimeDelimiter;
			Character decimalSeparator;

			//  Read the datafile into the buffer.

			LineNumberReader lr = new LineNumberReader(new FileReader(file));
			String line = null;

			while ((line = lr.readLine()) != null)
			{
				if (line.startsWith(strAlarmsSeperator) == false)
				{
					dataString += line + "\n";
				}

				else
				{
					break;
				}
			}

			// Nothing before the separator, including an empty file, is rejected as having no
			// separating point.
			if (dataString.equals(""))
			{
				lr.close();
				throw new OException(2, 2000, olmessageBundle.getString("could.not.determine.the.separating.point"));
			}

			//  The header line for the data file.

			String headerLine;

			// The first non-empty line after the separator is the column header line.
			while  ((headerLine = lr.readLine()) != null)
			{
				if (headerLine.equals("") == false)
					break;
			}

			// The split takes only commas outside double quotes: the lookahead accepts a comma
			// only when an even number of quotes follows it, so "a,b",c splits into "a,b" and c.
			String[] channelHeaders = headerLine.split(",(?=(?:(?:[^\\\"]*+\\\"){2})*+[^\\\"]*+$)");
			for(int a = 0; a < channelHeaders.length; a++) {
				String hTemp = channelHeaders[a].replace("\"\"","\"");
				// Doubled quotes collapse to single ones, except in a cell that would shrink to
				// one lone quote.
				if(!hTemp.equals("\"")) channelHeaders[a] = hTemp;
			}

			// The first data row is read ahead so its line number is known; reset works only if
			// that row is within the 2000-character mark limit.
			lr.mark(2000);
			String firstLine = lr.readLine();
			dataStartsAtLine = lr.getLineNumber();
			lr.reset();
			LineNumberReader lnr = new LineNumberReader(new FileReader(file));
			while(lnr.readLine() != null) {}
			int rows = lnr.getLineNumber() - dataStartsAtLine + 1;
			lnr.close();
			// A loader built with SafeConstructor yields plain maps, lists and scalars; the casts
			// below expect a map at the top, a map under Data Format and lists under Logger Info
			// and Series Info.
			Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
			HashMap yamlData = (HashMap)yaml.load(dataString);

			HashMap dataFormatItems = (HashMap)yamlData.get("Data Format");

			// Each delimiter setting keeps only the first character of its YAML value.
			dataDelimiter = new Character(dataFormatItems.get("dataDelimiter").toString().charAt(0));
			dateTimeDelimiter = new Character(dataFormatItems.get("dateTimeDelimiter").toString().charAt(0));
			decimalSeparator = new Character(dataFormatItems.get("decimalSeparator").toString().charAt(0));
			dateFormatPattern = dataFormatItems.get("dateFormat").toString();
			timeFormatPattern = dataFormatItems.get("timeFormat").toString();
			gmtOffset = Double.parseDouble(dataFormatItems.get("gmtOffset").toString());
			boolean dstOffset = Boolean.valueOf(dataFormatItems.get("daylightSavings").toString());

			//  Set the decimal separator for numeric values.
			dfs.setDecimalSeparator(decimalSeparator.charValue());
			df.setDecimalFormatSymbols(dfs);

			//  Determine the time zone offset.
			double hourOffset = gmtOffset;
			// A daylightSavings value of true adds one hour before the offset becomes a GMT zone
			// id.
			if(dstOffset)
			{
				hourOffset++;
			}
			// An offset of 5.5 hours gives 19800000 ms, hours 5, minutes 30 and the id GMT+5:30;
			// -3.5 gives GMT-3:30, since the sign comes from hours and the minutes use their
			// absolute value.
			int gmtDifference = (int)(hourOffset*60*60*1000);
			int hours = gmtDifference / 1000/ 60/ 60;
			//  Offsets may include minutes, e.g., 6:30
			int minutes = (gmtDifference / 1000/ 60) % 60;
			String strMinutes;
			if (Math.abs(minutes) < 10)
				strMinutes = "0" + Math.abs(minutes);
			else
				strMinutes = "" + Math.abs(minutes);
			String timeString = "GMT";
			timeString += gmtDifference >= 0?"+":"";
			timeString += hours + ":";
			timeString += strMinutes;
			TimeZone loggerTimeZone = TimeZone.getTimeZone(timeString);

			loggerCreationDate.setTimeZone(loggerTimeZone);

			ArrayList loggerInfoArray = (ArrayList)yamlData.get("Logger Info");

			// Each Logger Info entry builds a device and a generic USB logger with fresh
			// parameters; the same values go to the logger, its parameters, its launch parameters
			// and the device.
			for (int a = 0; a < loggerInfoArray.size(); a++) {
				HashMap loggerInfoHash = (HashMap)loggerInfoArray.get(a);
				ODevice odevice = new ODevice();
				OLoggerUFGeneric ologger = new OLoggerUFGeneric(m_onsetsystem, odevice);
				OLoggerParameters olp = ologger.getEmptyParameters();
				ologger.setLaunchDescription(loggerInfoHash.get("launchDescription").toString());
				ologger.setProductName(loggerInfoHash.get("model").toString());
				ologger.setSerialNumber(loggerInfoHash.get("serialNumber").toString());
				ologger.setMemorySize(Integer.parseInt(loggerInfoHash.get("memorySize").toString()));
				// Firmware version parsing falls back in steps: a plain short, then a decimal cut
				// to a short (4.8 gives 4), then firmwareVersionRaw; other failures, such as a
				// missing key, are logged and store 0.
				try {
					ologger.setFirmwareVersionNumber(Short.parseShort(loggerInfoHash.get("firmwareVersion").toString()));
				}
				catch (NumberFormatException nfe) {
					try {
						// Versions may be saved as a full numeric version, e.g., 4.8,
						// so try to parse this number.
						ologger.setFirmwareVersionNumber((short)Double.parseDouble(loggerInfoHash.get("firmwareVersion").toString()));
					}
					catch (NumberFormatException nfe2) {
						// There are additional numbers to this, so parse stored raw version.
						ologger.setFirmwareVersionNumber(Short.parseShort(loggerInfoHash.get("firmwareVersionRaw").toString()));
					}
				}
				catch (Exception exx) {
					log.error("Problem importing the firmware version, setting to 0", exx);
					ologger.setFirmwareVersionNumber( (short)0);
				}
				ologger.setDeploymentCount(Integer.parseInt(loggerInfoHash.get("deploymentNumber").toString()));
				ologger.setCreationDate(loggerCreationDate);
				ologger.setLoggerParameters(olp);

				//  Add some attributes that are normally (but not always) in the logger parameters.
				olp.setLaunchDescription(loggerInfoHash.get("launchDescription").toString());
				olp.setVendorName(loggerInfoHash.get("vendor").toString());
				olp.setSerialNumber(loggerInfoHash.get("serialNumber").toString());
				olp.setMemorySize(Integer.parseInt(loggerInfoHash.get("memorySize").toString()));
				// Only the parameters keep the version text as given.
				if(loggerInfoHash.get("firmwareVersion")!=null) olp.setFirmwareVersionString(loggerInfoHash.get("firmwareVersion").toString());
				try {
					olp.setFirmwareVersionNumber(Short.parseShort(loggerInfoHash.get("firmwareVersion").toString()));
				}
				catch (NumberFormatException nfe) {
					try {
						olp.setFirmwareVersionNumber((short)Double.parseDouble(loggerInfoHash.get("firmwareVersion").toString()));
					}
					catch (NumberFormatException nfe2) {
						// There are additional numbers to this, so parse stored raw version.
						olp.setFirmwareVersionNumber(Short.parseShort(loggerInfoHash.get("firmwareVersionRaw").toString()));
					}
				}
				catch (Exception exx) {
					log.error("Problem importing the firmware version, setting to 0", exx);
					olp.setFirmwareVersionNumber((short)0);
				}

				olp.setDeploymentNumber(Integer.parseInt(loggerInfoHash.get("deploymentNumber").toString()));
				olp.setCreationDate(loggerCreationDate);

				//  Partially set up the launch parameters for the just constructed logger.
				ologger.getLaunchParameters().setLaunchDescription(loggerInfoHash.get("launchDescription").toString());

				//  Lastly, set the info for the just constructed device.
				odevice.setSerialNumber(loggerInfoHash.get("serialNumber").toString());
				odevice.setDescription(loggerInfoHash.get("model").toString());
				odevice.setVendorName(loggerInfoHash.get("vendor").toString());

				ologgers.add(ologger);
			}

			// Series are processed in YAML order, and their index is the column position used for
			// every data row.
			ArrayList seriesInfoArray = (ArrayList)yamlData.get("Series Info");

			for(int a = 0; a < seriesInfoArray.size(); a++)
			{
				HashMap seriesItem = (HashMap)seriesInfoArray.get(a);
				HashMap loggerItem = (HashMap)seriesItem.get("logger");

				// A series whose logger is not listed under Logger Info gets null here, and the
				// next call on it throws.
				OLogger oTempLogger = readTextFile_findCorrespondingOlogger(loggerItem, ologgers);

				String serType = seriesItem.get("type").toString();

				if(!serType.equals("internalEvent")) {
					OChannel ochan = new OChannel(oTempLogger.hashCode() + "");
					ochan.setReal(true);
					ochan.setEnabled(true);
					ochan.setLoggerParameters(oTempLogger.getLoggerParameters());
					ochan.setSerialNumber(oTempLogger.getSerialNumber());
					// Series map onto the last header cells: with 6 header cells and 4 series,
					// series 0 reads cell 2. The cell is split on commas, and its third part
					// without its first and last characters becomes the channel name.
					int whichChannelIndex = (channelHeaders.length - seriesInfoArray.size())+a;
					if(whichChannelIndex>=0 && whichChannelIndex<channelHeaders.length) {
						String channelHeaderString = channelHeaders[whichChannelIndex];
						String[] channelHeaderStringSplit = channelHeaderString.split(",");
						if(channelHeaderStringSplit.length>2) {
							ochan.setChannelName(channelHeaderStringSplit[2].substring(1,channelHeaderStringSplit[2].length()-1));
						}
					}
					ochan.setOLogger(oTempLogger);
					OIntervalItem oi = new OIntervalItem();
					ArrayList oii = new ArrayList();
					oi.setLogIntervalSeconds(-1.0);
					oii.add(oi);
					oii.add(oi);
					ochan.setIntervals(oii);
					// The year 1492 marks the first sample time as unset until the first row
					// holding a valid value for this channel.
					ochan.getFirstSampleTime().set(1, 1492);
					ochan.setYAMLSeriesType(YAMLSeriesType.YAML_Unknown);
					if(serType.equals("value")) {
						ochan.setChannelTypeIdentifier(Integer.parseInt(seriesItem.get("OMChannelType").toString()));
						ochan.setYAMLSeriesType(YAMLSeriesType.YAML_Value);

						// The YAML class name is prefixed with the package name and passed to the
						// system's measurement factory together with the labels, value pattern and
						// unit index.
						String whichClass = (seriesItem.get("OMClassName")!=null) ? "RalreVan."+seriesItem.get("OMClassName").toString() : "";
						String shortProp = (seriesItem.get("name")!=null) ? seriesItem.get("name").toString() : "";
						String longProp = (seriesItem.get("unitName")!=null) ? seriesItem.get("unitName").toString() : "";
						String valuePattern = (seriesItem.get("OMValuePattern")!=null) ? seriesItem.get("OMValuePattern").toString() : "";
						String unitIndex = (seriesItem.get("OMUnitIndex")!=null) ? seriesItem.get("OMUnitIndex").toString() : "";
						String partNumber = (seriesItem.get("OMPartNumber")!=null) ? seriesItem.get("OMPartNumber").toString() : "";
						boolean needsUnitIndexReset = false;
						// Series saved with the H21 generic class are mapped to specific classes:
						// Counts to OMCounts, wind and gust speed by the prefix of their part
						// number, wind direction with one listed prefix to the H21 class, and any
						// other series to a plain OMeasurement with unit index 0 and a unit reset.
						if (whichClass.indexOf("OMeasurementH21")!=-1) {
							if (shortProp.equals("Counts")) {
								//  Back to Counts.
								whichClass = "RalreVan.measurement.OMCounts";
							}
							else if (shortProp.startsWith("Wind Speed") || shortProp.startsWith("Gust Speed")) {
								if (partNumber.startsWith("S-WCA")) {
									whichClass = "RalreVan.measurement.wind.OMWindWCA_HWS";
								}
								else if (partNumber.startsWith("S-WSA")) {
									whichClass = "RalreVan.measurement.wind.OMWindWSA_HWS";
								}
								else if (partNumber.startsWith("S-WSB")) {
									whichClass = "RalreVan.OMWindWSB_HWS";
								}
								else if (partNumber.startsWith("S-WCB")) {
									whichClass = "RalreVan.measurement.wind.OMWindWCB_HWS";
								}
								else if (partNumber.startsWith("S-WCC")) {
									whichClass = "RalreVan.measurement.wind.OMWindWCC_HWS";
								}
								else if (partNumber.startsWith("S-WCD")) {
									whichClass = "RalreVan.measurement.wind.OMWindWCD_HWS";
								}
								else if (partNumber.startsWith("S-WCE")) {
									whichClass = "RalreVan.measurement.wind.OMWindWCE_HWS";
								}
								else if (partNumber.startsWith("S-WCF")) {
									whichClass = "RalreVan.measurement.wind.OMWindWCF_HWS";
								}
								else if (partNumber.startsWith("S-WCG")) {
									whichClass = "RalreVan.measurement.wind.OMWindWCG_HWS";
								}
							}
							else if (shortProp.startsWith("Wind Direction")) {
								if (partNumber.startsWith("S-WDA")) {
									whichClass = "RalreVan.measurement.h21.OMeasurementH21";
								}
							}
							else {
								//  Any other series (e.g., "Wetness") becomes a generic measurement.
								shortProp.equals("Wetness");
								needsUnitIndexReset = true;
								whichClass = "RalreVan.measurement.OMeasurement";
								unitIndex = "0";
							}
						}

						// A value series needs OMUnitIndex: parseInt on the empty default throws,
						// unless the H21 mapping above has set it to 0.
						OMeasurement measInst = m_onsetsystem.createMeasurementInstance(whichClass, shortProp, shortProp, longProp, valuePattern, Integer.parseInt(unitIndex), needsUnitIndexReset);
						ochan.setObjMeasurement(measInst);
						try {
							// A measurement with an empty current unit and a single option takes
							// the YAML unitName as that option; an out-of-range index during this
							// check is handled the same way in the catch below.
							if(ochan.getObjMeasurement().getCurrentUnit().equals("") && ochan.getObjMeasurement().getUnitOptions().length==1) {
								ochan.getObjMeasurement().getUnitOptions()[0] = longProp;
								ochan.getObjMeasurement().setUnitIndex(0);
								log.debug("Empty units array, set unit to: " + longProp + " and unit index to 0");
							}
							// When the frame's current logger is an OLoggerUF4101, the full raw
							// value is set for every channel type except 5, with a separate value
							// for air velocity.
							if(m_onsetsystem.getMilebexFrame()!=null && m_onsetsystem.getMilebexFrame().getOLogger()!=null && (m_onsetsystem.getMilebexFrame().getOLogger() instanceof OLoggerUF4101) && ochan.getChannelTypeIdentifier()!=5) {
								if (ochan.getObjMeasurement() instanceof OMAirVelocity)
									ochan.getObjMeasurement().setFullRaw(52428.0);
								else
									ochan.getObjMeasurement().setFullRaw(65535.0);
							}
						} catch (ArrayIndexOutOfBoundsException aioobe) {
							ochan.getObjMeasurement().getUnitOptions()[0] = longProp;
							ochan.getObjMeasurement().setUnitIndex(0);
							log.debug("ArrayIndexOutOfBoundsException thrown.  Empty units array, set unit to: " + longProp + " and unit index to 0");
						} //endCatch
						if( seriesItem.get("OMPartNumber") != null )
							ochan.setPartNumber(seriesItem.get("OMPartNumber").toString());
					} else if(serType.equals("state"))
					{
						// A state series' unitName is a list whose first two entries become the
						// high and low state labels.
						ArrayList unitName = (ArrayList)seriesItem.get("unitName");
						ochan.setChannelTypeIdentifier(10);
						ochan.setObjMeasurement(new OMeasurement());
						ochan.setLongDescription(seriesItem.get("name").toString());
						ochan.getObjMeasurement().setLongProp(seriesItem.get("name").toString());
						ochan.setShortDescription(seriesItem.get("name").toString());
						ochan.getObjMeasurement().setProp(seriesItem.get("name").toString());
						ochan.setChannelHighDescription(unitName.get(0).toString());
						ochan.setChannelLowDescription(unitName.get(1).toString());
						ochan.setEventOrStateName(seriesItem.get("name").toString());
						ochan.setYAMLSeriesType(YAMLSeriesType.YAML_State);
					} else if(serType.equals("event"))
					{
						ochan.setChannelTypeIdentifier(9);
						ochan.setObjMeasurement(new OMeasurement());
						ochan.setLongDescription(seriesItem.get("name").toString());
						ochan.getObjMeasurement().setLongProp(seriesItem.get("name").toString());
						ochan.setShortDescription(seriesItem.get("name").toString());
						ochan.getObjMeasurement().setProp(seriesItem.get("name").toString());
						// Event series count in steps of 1.0 and keep unitName as their unit text.
						ochan.setEventStepValue(1.0);
						ochan.setEventUnits(seriesItem.get("unitName").toString());
						ochan.setEventOrStateName(seriesItem.get("name").toString());
						ochan.setYAMLSeriesType(YAMLSeriesType.YAML_Event);
					} else if(serType.equals("internalEvent"))
					{
						ochan.setYAMLSeriesType(YAMLSeriesType.YAML_Internal_Event);
					}
					// Channels and buffers are keyed by the series index, which is also the column
					// order inside each data row.
					channels.put(a, ochan);
					seriesBuffers.put(a, new DoubleSeriesBuffer(this, rows));
				}
				else
				{
					// An internalEvent series gets no channel; only its event type code is stored
					// under the same index.
					int evTy = readTextFile_eventType(seriesItem.get("name").toString());
					eventTypes.put(a, evTy);
				}
			}
			String spaceCharacter = " ";

			// Empty fields are first filled with a single space, so the token count includes every
			// column.
			String newLine = readTextFile_replaceBlankTokens(firstLine, dataDelimiter, spaceCharacter);
			StringTokenizer st = new StringTokenizer(newLine, dataDelimiter.toString());
			int counter = seriesInfoArray.size() + 2; // Two is added for the logger number and date string that are present in each line of data
			// A shared date/time delimiter splits the timestamp into two tokens: three series with
			// a comma for both need 6 tokens.
			if(dataDelimiter.equals(dateTimeDelimiter)) counter++;
			// firstLine only checks the token count; after reset the reader is back before that
			// row, so this readLine returns the same row for parsing.
			if(counter == st.countTokens()) {
				line = lr.readLine();
				line = readTextFile_replaceBlankTokens(line, dataDelimiter, spaceCharacter);
				st = new StringTokenizer(line, dataDelimiter.toString());
			} else
			{
				lr.close();
				throw new OException(2, 2000, olmessageBundle.getString("couldn.t.find.the.proper.number.of.channels"));
			}

			// Each pass parses one row and reads the next; the loop ends only through the
			// NullPointerException that the blank-token helper throws when readLine returns null
			// at end of file.
			while(true) {
				//  The first token holds the logger id.
				String tempVar = st.nextToken();
				String date = st.nextToken();

				if(dataDelimiter.equals(dateTimeDelimiter)) date = date + dateTimeDelimiter + st.nextToken();
				Calendar cal;
				int serCount;
				try
				{
					// The formatter is rebuilt for each row in the logger's fixed zone; a
					// timestamp that fails to parse aborts the import with the reader's line
					// number.
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern + dateTimeDelimiter + timeFormatPattern);
					cal = Calendar.getInstance();

					cal.setTimeZone(loggerTimeZone);
					sdf.setTimeZone(loggerTimeZone);
					cal.setTime(ULGHelp.parseSpecial(sdf, date));
					serCount = 0;
				} catch (Exception parseException)
				{
					int lineNumber = lr.getLineNumber();
					lr.close();
					String message = MessageFormat.format(olmessageBundle.getString("couldn.t.parse.the.date.time.string.line.number.0"), new Object[] {Integer.valueOf(lineNumber)});
					throw new OException(2, 2000, message);
				}

				// Looping through each seriesInfo item to get data value in each data line
				try
				{
					while(serCount < seriesInfoArray.size())
					{
						HashMap ac = (HashMap)seriesInfoArray.get(serCount);
						String ser = ac.get("type").toString();

						Integer arrayCountObj = serCount;
						// Value, state and event columns are parsed alike; a blank or non-numeric
						// cell is skipped, so that series gets no point at this time.
						if(ser.equals("value") || ser.equals("state") || ser.equals("event")) {
							String dataValue = st.nextToken();
							if(readTextFile_validSample(dataValue, decimalSeparator) && !dataValue.equals(spaceCharacter))
							{
								OChannel ochn;
								ochn = (OChannel)channels.get(arrayCountObj);
								// The first valid cell of a channel sets its first sample time and
								// overwrites the first sample, launch and offset fields of its
								// logger's parameters, which all channels of that logger share;
								// here TZOffset is the zone's offset at that instant.
								if(ochn.getFirstSampleTime().get(1) == 1492)
								{
									ochn.setFirstSampleTime(cal);
									OLoggerParameters ologgerParms = ochn.getLoggerParameters();
									ologgerParms.setFirstSampleTime(cal);
									ologgerParms.setLaunchTime(cal);
									ologgerParms.setCreationDate(loggerCreationDate);
									ologgerParms.setRawTZOffset(cal.getTimeZone().getRawOffset());
									ologgerParms.setTZOffset(cal.getTimeZone().getOffset(cal.getTimeInMillis()));
								}
								// Timestamps are milliseconds after the channel's first sample, as
								// in readTextFile.
								double timestamp = cal.getTimeInMillis() - ochn.getFirstSampleTime().getTimeInMillis();
								double val = df.parse(dataValue).doubleValue();
								if(ochn.getYAMLSeriesType()==YAMLSeriesType.YAML_Value || ochn.getYAMLSeriesType()==YAMLSeriesType.YAML_State || ochn.getYAMLSeriesType()==YAMLSeriesType.YAML_Event) {
									// Values are converted from the file's unit to the preferred
									// unit: US for sensor ids -74 to -72 and for differential
									// pressure, SI for all others; the unit index set at end of
									// file follows the same rule, so stored values and the shown
									// unit agree.
									switch (ochn.getSensorDeviceID()) {
										case -74:
										case -73:
										case -72:
											val = ochn.getObjMeasurement().convertToWithoutRound(val, ochn.getPrefUSUnitIndex());
											break;
										default:
											if (ochn.getObjMeasurement() instanceof OMPressureDifferentialPhx)
												val = ochn.getObjMeasurement().convertToWithoutRound(val, ochn.getPrefUSUnitIndex());
											else
												val = ochn.getObjMeasurement().convertToWithoutRound(val, ochn.getPrefSIUnitIndex());
											break;
									}
								}
								else {
									val = df.parse(dataValue).doubleValue();
								}
								((DoubleSeriesBuffer)seriesBuffers.get(arrayCountObj)).add(timestamp, val);
							}
						}
						else if(ser.equals("internalEvent")) {
							String dataValue = st.nextToken();
							if(dataValue.equals(spaceCharacter)) {
								//  No event on this line.
							} else {
								// A non-blank cell in an internal-event column creates an event at
								// this row's time, with the series name as description and the
								// stored code as type.
								int evTy = (Integer)eventTypes.get(arrayCountObj);
								OEvent oe = new OEvent();
								oe.setEventType((byte) evTy);
								oe.setDescription(((HashMap)seriesInfoArray.get(serCount)).get("name").toString());
								oe.setDateTime(cal);
								oEvents.add(oe);
							}
						}
						serCount++;
					}
				} catch (Exception lastException) {
					// Any failure within a row, such as too few tokens or a bad number, reports
					// the reader's current line number.
					int lineNumber = lr.getLineNumber();
					lr.close();
					String exxceptionMessage = MessageFormat.format(olmessageBundle.getString("error.reading.file.at.line.number.0"), new Object[] {Integer.valueOf(lineNumber)});
					throw new OException(2, 2000, exxceptionMessage);
				}
				try
				{
					line = lr.readLine();
					line = readTextFile_replaceBlankTokens(line, dataDelimiter, spaceCharacter);
					st = new StringTokenizer(line, dataDelimiter.toString());
				} catch(NullPointerException npe)
				{
					//  End of file reached.
					lr.close();
					// earliest starts at the current time, so only first sample times before now
					// replace it.
					Calendar earliest = Calendar.getInstance();
					ODataSet newDataSet = new ODataSet(new ArrayList(), (OLogger)ologgers.get(0));
					ArrayList sensorChannels = new ArrayList();
					Iterator iterateChannels = channels.entrySet().iterator();
					//add each channel to a dataset as new CHART series and check for any data and warn user as to which have no data associated
					List missings = new ArrayList();
					// Channels with no points are left out of the data set and their labels
					// collected for the warning: the measurement's long label, plus the channel
					// name in parentheses when there is one.
					while(iterateChannels.hasNext())
					{
						Map.Entry entry = (Map.Entry)iterateChannels.next();
						OChannel ochan = (OChannel)entry.getValue();
						DoubleSeriesBuffer dsb = (DoubleSeriesBuffer)seriesBuffers.get(entry.getKey());
						if(dsb.getCount() <= 0)
						{
							String description = ochan.getObjMeasurement().getLongProp();
							String sensor_series = new String();
							if (ochan.getChannelName() == null || ochan.getChannelName().equals("")){
								sensor_series = new String(description);
							}

							else {
								sensor_series = new String(description + " (" +ochan.getChannelName() + ")");
							}
							missings.add(sensor_series);
						} else {
							// The sample count comes from the buffer's count, not its capacity,
							// since skipped cells leave buffers partly filled.
							ochan.addSensorData(dsb.getYs(), dsb.getCount());
							ochan.setTimeArray(dsb.getXs());
							ochan.setSampleCount(dsb.getCount());
							if(ochan.getYAMLSeriesType()==YAMLSeriesType.YAML_Value || ochan.getYAMLSeriesType()==YAMLSeriesType.YAML_State || ochan.getYAMLSeriesType()==YAMLSeriesType.YAML_Event) {
								switch (ochan.getSensorDeviceID()) {
									case -74:
									case -73:
									case -72:
										ochan.getObjMeasurement().setUnitIndex(ochan.getObjMeasurement().getPrefUSUnitIndex());
										break;
									default:
										if (ochan.getObjMeasurement() instanceof OMPressureDifferentialPhx)
											ochan.getObjMeasurement().setUnitIndex(ochan.getObjMeasurement().getPrefUSUnitIndex());
										else
											ochan.getObjMeasurement().setUnitIndex(ochan.getObjMeasurement().getPrefSIUnitIndex());
										break;
								}
							}
							// Statistics come from the stored sensor data, with min, max, average
							// and standard deviation in indexes 0 to 3.
							double[] statistics = OSwingUtilities.getStatistics(ochan.getSensorData().getDataArray());
							ochan.setChannelMin(statistics[0]);
							ochan.setChannelMax(statistics[1]);
							ochan.setAverage(statistics[2]);
							ochan.setStdDev(statistics[3]);
							// Each kept channel's parameters point to this first data set and are
							// repointed to the final set below.
							ochan.getLoggerParameters().setDataSet(newDataSet);
							if(ochan.getFirstSampleTime().before(earliest))
							{
								earliest = ochan.getFirstSampleTime();
								earliest.setTimeZone(ochan.getFirstSampleTime().getTimeZone());
							}
							sensorChannels.add(ochan);
						}
					}
					if(missings.size()>0) {
						JOptionPane.showMessageDialog(null, createNoDataPanel(missings), OIO.olmessageBundle.getString("import.series.has.no.data.title"), JOptionPane.WARNING_MESSAGE);
					}
					// The final set is owned by the first logger, added to every logger and given
					// all internal events; the logger creation date serves as its last launch
					// time.
					newDataSet = new ODataSet(sensorChannels, (OLogger)ologgers.get(0));
					newDataSet.setFirstSampleTime(earliest);
					newDataSet.setLastLaunchTime(loggerCreationDate);
					// The offset is taken from earliest's zone at that instant.
					newDataSet.setTZOffset(earliest.getTimeZone().getOffset(earliest.getTimeInMillis()));
					for (int i = 0; i < newDataSet.getChannels().size(); i++)
					{
						OChannel oc = newDataSet.getChannels().get(i);
						oc.getLoggerParameters().setDataSet(newDataSet);
					}
					for(int i = 0; i < ologgers.size(); i++)
					{
						OLogger olx =(OLogger)ologgers.get(i);
						olx.addDataSet(newDataSet);
					}
					for(int i = 0; i < oEvents.size(); i++)
					{
						newDataSet.addEvent((OEvent)oEvents.get(i));
					}
					return newDataSet;
				}
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Builds the warning content: a bold label above a scroll pane listing one missing series per
	 * line. Width follows the longest entry at 12 points, kept between 250 and 450 pixels; height
	 * is 140 for up to 6 entries, 20 per entry for 7 to 13, and 250 above that, so 10 entries give
	 * 200.
	 */
	private static JPanel createNoDataPanel(List missings) {
		JPanel jp = new JPanel(new BorderLayout());
		StringBuffer sb = new StringBuffer();
		Iterator it = missings.iterator();
		String longest = "";
		while(it.hasNext()) {
			String nxt = (String)it.next();
			sb.append(nxt + "\n");
			if(nxt.length() > longest.length()) {longest = nxt;}
		}
		javax.swing.JTextArea jta = new JTextArea(sb.toString());
		Font font1 = jta.getFont();
		Font font2 = font1.deriveFont(12.0f);
		jta.setFont(font2);
		JLabel jl = new JLabel();
		FontMetrics metrics = jl.getFontMetrics(font2);
		int hmm = metrics.stringWidth(longest);
		if(hmm > 450) hmm = 450;
		else if(hmm < 250) hmm = 250;
		JScrollPane jsp = new JScrollPane(jta);
		jsp.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		int size = 140;
		int size1 = missings.size();
		if(size1 < 7) {
			size = 140;
		} else if(size1 > 13) {
			size = 250;
		} else {
			size = size1 * 20;
		}
		jsp.setPreferredSize(new Dimension(hmm, size));
		JLabel noDataLabel = new JLabel(olmessageBundle.getString("import.series.have.no.data.will.be.removed"));
		noDataLabel.setFont(new Font("Label", Font.BOLD, 14));
		jp.add(noDataLabel, BorderLayout.NORTH);
		jp.add(jsp, BorderLayout.SOUTH);

		return jp;
	}

	/**
	 * Returns the device from the last binary read that completed, or null before any has.
	 */
	public ODevice getDevice()
	{
		return m_odevice;
	}

	/**
	 * Write the specified array of bytes to the specified file.
	 *
	 * @param		string_filename		The name of the output file
	 * @param		a					The bytes to write
	 * @param		nNumberOfBytes		The number of bytes to write to the file
	 */
	public int write(String string_filename, byte[] a, int nNumberOfBytes)
	{
		// Delegates to write(File, byte[], int), which then replaces m_fileName with the bare
		// name.
		m_fileName = string_filename;
		m_file = new File(m_fileName);
		return write(m_file, a, nNumberOfBytes);
	}

	public int write(String string_filename, OLogger ologger, boolean writeSignatureParameters)
	{
		m_fileName = string_filename;
		m_file = new File(m_fileName);
		return write(m_file, ologger, writeSignatureParameters);
	}

	/**
	 * Writes the raw bytes of the data set's logger image, up to its response length.
	 */
	public int write(File file, OLogger ologger, boolean writeSignatureParameters)
	{
		int nDataLength = ologger.getDataSet().m_loggerImage.getResponseLength();
		return write(file, ologger.getDataSet().m_loggerImage.m_byLoggerData, nDataLength);
	}

	/**
	 * Write the specified array of bytes to the specified file.
	 *
	 * @param		file				The output file
	 * @param		data				The bytes to write
	 * @param		nNumberOfBytes		The number of bytes to write to the file
	 */
	public int write(File file, byte[] data, int nNumberOfBytes)
	{
		try
		{
			m_data = data;
			m_file = file;
			m_fileName = m_file.getName();

			try
			{
				// FileOutputStream truncates an existing file; the byte count is returned as
				// given, and a count larger than the array makes write throw
				// IndexOutOfBoundsException.
				m_dos = new DataOutputStream(new FileOutputStream(m_file));
				m_dos.write(m_data, 0, nNumberOfBytes);
				m_dos.close();
			}
			catch (Exception e)
			{
				log.error("Error writing " + String.valueOf(nNumberOfBytes) + " bytes to " + m_fileName);
				throw e;
			}

			return nNumberOfBytes;
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Write the table to a text file coming from an export.
	 *
	 *  @param exporter
	 *  @param frame the frame whose focused plot supplies the plot details, may be null
	 */
	public void writeTextTable(PointsTableExporter exporter, MilebexFrame frame)
	{
		try
		{
			log.info("start of writeTexttable");
			// Writes one header per file, each row's cells joined by the exporter's separator and,
			// when the plot-details preference is on, one node of the focused plot's details tree
			// after each row, with leftover nodes on extra lines after the table. Multi-file
			// exports start a new file each time rowsPerFile rows have been written.
			TableModel model = exporter.getTableModel();
		    int rowCount = model.getRowCount();
		    int colCount = model.getColumnCount();
		    boolean isMultiFileExport = exporter.isMultiFile();
		    int rowsPerFile = exporter.getRowsPerFile();
		    // numFilenameDigits below is the digit count of rowCount/rowsPerFile: 2500 rows at
		    // 1000 per file gives 2, one digit.
		    int numExportFiles = 1;						//  Start out at 1 because we generate first file
		    													//  inline with other single file fs.
		    int numFilenameDigits = isMultiFileExport ?
		    	    			Integer.toString(rowCount/rowsPerFile).length() : 0;
		    final char SEP = exporter.getColumnSeparator();

		    m_file = null;
		    BufferedWriter writer  = null;
		    // File 1 is opened here, so numExportFiles becomes 2, the next file number.
		    if (isMultiFileExport) {
		    	++numExportFiles;
		    	m_file = exporter.getMultiExportFile(1, numFilenameDigits);
		    }
		    else {
		        m_file = exporter.getSingleExportFile();
		    }
			prefs = getPrefs();
			String encoding = prefs.get(PreferencesDialog.DATA_ENCODING, "utf-8");
			writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(m_file), encoding));
			log.info("Writing Text Table and Data Encoding is: " + encoding);

			String header = buildTextHeader(exporter);
			// A byte order mark is written only when the encoding preference is exactly utf-8 and
			// the system property checked here is true.
			boolean exportBOM = System.getProperty("hoboware.write.bom.on.export", "").equals("true") ? true : false;
			if (encoding.equals("utf-8") && exportBOM){
				log.info("Encoding is UTF-8, writing a Byte Order Marker to beginning of Export");
				writer.append('\ufeff');
			}
		    writer.append(header);
			log.debug("Wrote export header to file: " + m_file.getAbsolutePath());

			// Plot Details need to be written.
		    // Get preferences
			boolean includePlot = prefs.getBoolean("include_plot_details", false);
			PlotControl currentPC = null;
			boolean bIsPC = false;
			// Plot details come from the frame's focused plot; with no frame, no plot manager or
			// no plot at that index, none are written.
			if(frame !=null && frame.m_PlotManager !=null){
				int focusedIndex = frame.m_PlotManager.getFocusedIndex();
				currentPC = frame.m_PlotManager.getPlotControl(focusedIndex);
				if(currentPC != null)
					bIsPC = true;
			}
			else
				bIsPC = false;

			JSplitPane jspPC = null;
			if(currentPC != null)
				jspPC = (JSplitPane) currentPC.getParent();
			JScrollPane jscrollPane = null;
			// The plot's parent split pane holds the details scroll pane on its left, one level
			// deeper inside another split pane when a stats pane is showing.
			if(bIsPC){
				// Does this plot pane have a stats pane?
				if(frame.m_PlotManager.isShowingStatsPane(frame.m_PlotManager.getFocusedIndex()))
				{
					JSplitPane temp = (JSplitPane) jspPC.getLeftComponent();
					jscrollPane = (JScrollPane) temp.getTopComponent();
				}
				else{
					jscrollPane = (JScrollPane) jspPC.getLeftComponent();
				}
			}

			// Get details from Jtree if it is available
			Enumeration e = null;
		    if(jscrollPane !=null){
				// Log Details --------------------------------
				JViewport jvp = jscrollPane.getViewport();
				JPanel jp = (JPanel) jvp.getView();
				JTree jt = (JTree) jp.getComponent(OPlotManager.TREE_INDEX);
				TreeModel tm = jt.getModel();
				DefaultMutableTreeNode dmtnlog = (DefaultMutableTreeNode) tm.getRoot();
				// A preorder walk yields the root first and then each node in tree order, the
				// order in which nodes are written beside rows.
				e = dmtnlog.preorderEnumeration();
			}

		    boolean hasPlotRowData = false;
		    String spacer = "";
			boolean isMac = OnsetSystem.isMacintosh();

			try {
			    int fileRowCount = 0;

		    	// Write out the table; the Enumeration supplies the Plot Details
		        for (int row = 0; row < rowCount; row++) {
			        // When a file holds rowsPerFile rows it is closed, and the next numbered file
			        // gets a copy of the header before this row is written.
			        if (isMultiFileExport && (fileRowCount == rowsPerFile)) {
				       	writer.close();
				       	m_file = exporter.getMultiExportFile(numExportFiles++, numFilenameDigits);
					    writer = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(m_file), encoding));
				       	fileRowCount = 0;
				       	writer.append(header);
				    }

			        // Write the row's cells, dropping separator characters from the values
		    		for (int col = 0; col < colCount; ++col) {
			            if (col > 0)
			                writer.append(SEP);
			            // Cells are cast to String, so the model must return strings; a separator
			            // inside a value is dropped, so 1,234 becomes 1234 with a comma separator.
			            String jData = (String) model.getValueAt(row, col);
			            if(jData.indexOf(SEP)>= 0){
			            	char[] jDdata = jData.toCharArray();
							for (int ii =0; ii< jDdata.length ; ++ii){
					    		if(jDdata[ii] == SEP)
					    			continue;
				            	else
				    	       		writer.append(jDdata[ii]);
				    		}
				    	}
				        else
				            writer.append(jData);
					}

					// Add any Plot Details we may have from the Jtree
					hasPlotRowData = false;
					if(e!=null)
						hasPlotRowData = e.hasMoreElements();
					// One tree node is used per row only while includePlot is true; HTML labels
					// lose their tags, on macOS degree signs become asterisks, and leaf nodes get
					// the spacer prefix, which is empty here.
					if(hasPlotRowData && includePlot){
						// Get next node;
						DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)e.nextElement();
						if(dmtn != null){
							writer.append(SEP);
							String printText = dmtn.toString();
							if(printText.indexOf("<HTML>") ==0 ||printText.indexOf("<html>") ==0)
								printText = printText.replaceAll("\\<.*?\\>","");
							if(isMac){
								printText = printText.replaceAll("°", "*");
							}

							if(dmtn.isLeaf())
								printText = spacer + printText;
							writer.write(printText);
						}
					}
					// Rows end with CR LF on every platform.
					writer.append("\r\n");
					// Track number of file rows
					++fileRowCount;
		       	}
				// Write any remaining Plot Details after the table.
				if(e !=null){
					// Nodes left after the last row go on their own lines, shifted right by one
					// separator per column so they stay in the details column.
					while(e.hasMoreElements() && includePlot){
						// Get next node;
						DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)e.nextElement();
						if(includePlot && dmtn != null){
							for (int ii =0; ii < colCount; ++ii){
								writer.append(SEP);
							}
							String printText = dmtn.toString();
							if(printText.indexOf("<HTML>") ==0 ||printText.indexOf("<html>") ==0)
								printText = printText.replaceAll("\\<.*?\\>","");
							if(isMac){
								printText = printText.replaceAll("°", "*");
							}
							if(dmtn.isLeaf())
								printText = spacer + printText;
							writer.write(printText);
							writer.append("\r\n");
						}
					}
				}
			}catch(Exception ex){
				// A failure while writing is logged and the method returns normally with whatever
				// was written; the finally block still flushes and closes the current writer.
				log.debug("Exception in OIO>writeTextTable, error is: " + ex.getMessage());
				OSwingUtilities.printStackTrace(ex,log);
				return;
			}finally{
				writer.flush();
				writer.close();
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}


	/**
	 * Export preferences come from the main frame when a system object exists, otherwise from the
	 * general preferences node.
	 */
	private Preferences getPrefs()
	{
		Preferences uPrefs;
		if (m_onsetsystem == null) {
			log.debug("No OnsetSystem, fetching prefs from HOBOware class");
			uPrefs = HOBOware.getGeneralPrefsNode();
		} else {
			uPrefs = m_onsetsystem.getMilebexFrame().getPreferences();
		}
		return uPrefs;
	}


	/**
	 * Builds a SimpleDateFormat pattern from codes: date style 0, 1 or 2 orders month, day and
	 * year, separator 0 or 1 picks / or -, and the year_format preference picks two- or four-digit
	 * years. Style 1, separator 1, time style 1 and year_format 1 give dd-MM-yyyy HH:mm:ss; an
	 * unknown time style returns null.
	 */
	public String createDateFormat(int dateStyle, int dateSeparator, int timeStyle, boolean AMPM)
	{
		String dateTimeFormatString = "";
		String dateFormatString = "";
		String timeFormatString = "";
		String defaultSeparators[] = new String[]{"/", "-"};
		int yearFormat = getPrefs().getInt("year_format", 0);


		//	Set-up the date format.
		switch (dateStyle)
		{
			case 0 :		//	MM/DD/YYYY
				if (yearFormat == 0)
					dateFormatString = "MM" + defaultSeparators[dateSeparator] + "dd" + defaultSeparators[dateSeparator] + "yy";
				else
					dateFormatString = "MM" + defaultSeparators[dateSeparator] + "dd" + defaultSeparators[dateSeparator] + "yyyy";
				break;

			case 1 :		//	DD/MM/YYYY
				if (yearFormat == 0)
					dateFormatString = "dd" + defaultSeparators[dateSeparator] + "MM" + defaultSeparators[dateSeparator] + "yy";
				else
					dateFormatString = "dd" + defaultSeparators[dateSeparator] + "MM" + defaultSeparators[dateSeparator] + "yyyy";
				break;

			case 2 :		//	YYYY/MM/DD
				if (yearFormat == 0)
					dateFormatString = "yy" + defaultSeparators[dateSeparator] + "MM" + defaultSeparators[dateSeparator] + "dd";
				else if (yearFormat == 1)
					dateFormatString = "yyyy" + defaultSeparators[dateSeparator] + "MM" + defaultSeparators[dateSeparator] + "dd";

				break;

			default :
				dateFormatString = null;
				break;

		}

		//	Set-up the time format and add it to the date.

		switch (timeStyle)
		{

			case 0 :		//	12-hour format.
				if (AMPM)
					timeFormatString = "hh:mm:ss a";
				else
					timeFormatString = "hh:mm:ss AM/PM";

				dateTimeFormatString = dateFormatString + " " + timeFormatString;
				break;

			case 1 :		//	24-hour format.
				timeFormatString = "HH:mm:ss";
				dateTimeFormatString = dateFormatString + " " + timeFormatString;
				break;

			default :
				dateTimeFormatString = null;
				break;

		}

		return dateTimeFormatString;
	}

	/**
	 * Sheet names are capped at 31 characters, the workbook format's sheet-name limit; multi-sheet
	 * names cut the prefix first so the _N suffix fits, so a 35-character prefix with sheet 12
	 * keeps 28 characters plus _12.
	 */
	private static String sheetNameFor(String prefix, boolean isMultiSheet, int sheetNo) {
		if(isMultiSheet) {
			StringBuilder retVal = new StringBuilder(prefix);
			String sheetExt = "_" + sheetNo;
			if(prefix.length() + sheetExt.length() > 31 ) {
				retVal = (new StringBuilder(prefix.substring(0,31 - sheetExt.length())));
				retVal.append(sheetExt);
			} else {
				retVal.append(sheetExt);
			}
			return retVal.toString();
		}

		return prefix.length() > 31 ? prefix.substring(0,31) : prefix;
	}

	/**
	 * Writes the export table to a POI workbook: streaming selects an SXSSF workbook with up to
	 * 1000000 rows per sheet, otherwise an HSSF workbook with up to 64000. Rows past that limit go
	 * to new sheets named from the file with a _N suffix, and multi-file exports write out the
	 * workbook and start a new one every rowsPerFile rows. With useStrings false each cell gets a
	 * typed value and date or time style from the model's numeric view; with true every cell is
	 * the model's string.
	 */
	public void writeExcelTable(PointsTableExporter exporter, boolean useStrings, boolean streaming)
	{
		try
		{
			TableModel model = exporter.getTableModel();
		    int rowCount = model.getRowCount();
		    int colCount = model.getColumnCount();
		    boolean isMultiFileExport = exporter.isMultiFile();
		    int rowsPerFile = exporter.getRowsPerFile();
		    final long MAX_ROWS = streaming ? 1000000l : 64000l;
		    int numExportFiles = 1;						//  Start out at 1 because we generate first file
		    													//  inline with other single file fs.
		    int numFilenameDigits = isMultiFileExport ?
		    	    			Integer.toString(rowCount/rowsPerFile).length() : 0;

		    m_file = null;
		    Workbook wb = null;
		    if (isMultiFileExport) {
		    	++numExportFiles;
		    	m_file = exporter.getMultiExportFile(1, numFilenameDigits);
		    }
		    else {
		        m_file = exporter.getSingleExportFile();
		    }

		    if (streaming)
		    	wb = new SXSSFWorkbook();
		    else
		    	wb = new HSSFWorkbook();

		    CreationHelper helper = wb.getCreationHelper();

		    //  Set the date/time format.
		    prefs = getPrefs();
		    int _mdYearFormat = prefs.getInt("year_format", 0);
		    int _dateFormat = prefs.getInt("export_date_format", 0);
		    int _dateSeparator = prefs.getInt("export_date_separator", 0);
		    int _timeFormat = prefs.getInt("export_time_format", 0);
		    boolean includeMillis = prefs.getBoolean("include_millsec", false);

		    short datetimeFormat;
		    short dateFormat;
		    short timeFormat;


		    DataFormat df = helper.createDataFormat();
			// Three styles are built from the same preferences: date and time, date only and time
			// only, picked per cell by the value's data type.
			StringBuilder sb = new StringBuilder(OIO.dateFormatPattern(_mdYearFormat, _dateFormat, _dateSeparator)).append(" ");
			sb.append(OIO.timeFormatPattern(_timeFormat, includeMillis));
		    datetimeFormat = df.getFormat(sb.toString());
		    CellStyle dt_style = wb.createCellStyle();
		    dt_style.setDataFormat(datetimeFormat);
		    //Date format
		    DataFormat df1 = helper.createDataFormat();
		    sb = new StringBuilder(OIO.dateFormatPattern(_mdYearFormat, _dateFormat, _dateSeparator));
		    dateFormat = df1.getFormat(sb.toString());
		    CellStyle d_style = wb.createCellStyle();
		    d_style.setDataFormat(dateFormat);
		    //Time format
		    DataFormat df2 = helper.createDataFormat();
		    sb = new StringBuilder(OIO.timeFormatPattern(_timeFormat, includeMillis));
		    timeFormat = df2.getFormat(sb.toString());
		    CellStyle t_style = wb.createCellStyle();
		    t_style.setDataFormat(timeFormat);

		    String sName = m_file.getName();
		    sName = sName.substring(0,sName.lastIndexOf("."));
		    // The first sheet gets the _0 suffix only when rowsPerFile is at least MAX_ROWS.
		    boolean isMultiSheet = rowsPerFile < MAX_ROWS ? false : true;
		    sName = OIO.sheetNameFor(sName,isMultiSheet, 0); // base sheet name off of filename
		    Sheet s = wb.createSheet(sName);
		    // The header takes one or two rows; startAtRow is where data begins on every sheet,
		    // since each new sheet gets the same header.
		    int startAtRow = writeExcelHeader(exporter,s, helper, streaming);
			log.debug("Wrote export header");
			int sheetNo = 0;
		    try {
		    	//  Rows written to the current file and sheet.
		    	long fileRowCount = 0L;

		        for (int row = 0; row < rowCount; row++) {
		            // Progress goes to standard output once every MAX_ROWS rows.
		            if ((row % MAX_ROWS) == 0)
		            	System.out.println("Row Number: " + row);

			        // Multi-file rollover is checked before sheet rollover: the whole workbook
			        // goes to the current file, then a new workbook and sheet start for the next
			        // numbered file.
			        if (isMultiFileExport && (fileRowCount == rowsPerFile)) {
				       	FileOutputStream temp = new FileOutputStream(m_file.getPath());

					    wb.write(temp);
					    temp.close();

				       	m_file = exporter.getMultiExportFile(numExportFiles++, numFilenameDigits);

				        if (streaming)
				        	wb = new SXSSFWorkbook();
				        else
							wb = new HSSFWorkbook();
				        s = wb.createSheet(OIO.sheetNameFor(m_file.getName().substring(0,m_file.getName().lastIndexOf(".")),false, 0));
				       	fileRowCount = 0;
				       	writeExcelHeader(exporter,s,helper, streaming);
				    }
					else if(fileRowCount == MAX_ROWS) // Max  numbers of rows reached
					{
						// Reaching the row limit within one file continues on a new sheet, again
						// from startAtRow.
						fileRowCount = 0;
						sName = OIO.sheetNameFor(m_file.getName().substring(0,m_file.getName().lastIndexOf(".")),true, ++sheetNo);
						s = wb.createSheet(sName);
						writeExcelHeader(exporter,s,helper, streaming);
					}

			        // Create the row
	        		Row r = s.createRow(startAtRow  + (int) fileRowCount);

	        		for (int col = 0; col < colCount; ++col) {
			        	Cell c = r.createCell(col);

			        	// Typed export requires a SeriesExportTableModel; empty strings become
			        	// blank cells and date values take the style for their kind.
			        	if (!useStrings) {
			        		// Write the value with its own type
			        		ExportDataReturn edr = ((SeriesExportTableModel)model).getNumericValueAt(row,col);
			        		DataTypes colType = edr.getDataType();
			        		if(colType==DataTypes.STRING){
			        			if(edr.getStringData().equals("")){
			        				c.setCellType(CellType.BLANK);
			        			}
			        			else{
			        				c.setCellType(CellType.STRING);
			        				c.setCellValue(edr.getStringData());
			        			}
			        		}
			        		else if(colType==DataTypes.DATETIME){
			        			c.setCellStyle(dt_style);
			        			c.setCellValue(edr.getDateData());
			        		}
			        		else if(colType==DataTypes.DATE){
			        			c.setCellStyle(d_style);
			        			c.setCellValue(edr.getDateData());
			        		}
			        		else if(colType==DataTypes.TIME){
			        			c.setCellStyle(t_style);
			        			c.setCellValue(edr.getDateData());
			        		}
			        		else if(colType==DataTypes.INTEGER){
			        			c.setCellType(CellType.NUMERIC);
			        			c.setCellValue(edr.getIntegerData().intValue());
			        		}
			        		else if(colType==DataTypes.DOUBLE){
			        			c.setCellType(CellType.NUMERIC);
			        			c.setCellValue(edr.getDoubleData().doubleValue());
			        		}
			        		else if(colType==DataTypes.BLANK){
			        			c.setCellType(CellType.BLANK);
			        		}
						}
						else {
				            c.setCellValue((String) model.getValueAt(row, col));
						}
		    		}
		    		++fileRowCount;
	       		}
			} finally {
			   	// The workbook is written even when a row fails, and any write error is replaced
			   	// by an IOException with an out-of-memory message; dispose then deletes the
			   	// streaming workbook's temporary files.
			   	FileOutputStream temp = new FileOutputStream(m_file.getPath());
				try {
		        	wb.write(temp);				//  write the excel stream
				} catch (Exception ex) {
					log.debug("Writing binary stream, exception caught = " + ex.getLocalizedMessage());
					throw new IOException("Out of memory)");
				}
			    temp.close();
			    if (streaming)
			    	((SXSSFWorkbook)wb).dispose();
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Builds the workbook date pattern: format 1 puts day first, 2 year first and anything else
	 * month first, with - for separator 1 and / otherwise, and four-digit years for year format 1,
	 * so (1, 0, 1) gives mm-dd-yyyy.
	 */
	private static String dateFormatPattern(int mdYearFormat,int dateFormat, int dateSeparator){
		StringBuilder sb = new StringBuilder();
		String sDateSep = dateSeparator == 1 ? "-" : "/";
    	String sYear = mdYearFormat == 1 ? "yyyy" : "yy";
		switch (dateFormat){
			case 1:
				sb.append("dd");
                sb.append(sDateSep);
                sb.append("mm");
                sb.append(sDateSep);
                sb.append(sYear);
				break;
			case 2:
				sb.append(sYear);
                sb.append(sDateSep);
                sb.append("mm");
                sb.append(sDateSep);
				sb.append("dd");
				break;
			default:
				sb.append("mm");
                sb.append(sDateSep);
				sb.append("dd");
				sb.append(sDateSep);
                sb.append(sYear);
				break;
		}
		return sb.toString();
	}

	/**
	 * Builds hh:mm:ss, adds .000 when milliseconds are requested and appends AM/PM for time format
	 * 0, so (0, true) gives hh:mm:ss.000AM/PM.
	 */
	private static String timeFormatPattern(int  timeFormat, boolean includeMillSec){
		StringBuilder sb = new StringBuilder();
		String sh = "hh";
		String sm = "mm";
		sb.append(sh);
		sb.append(":");
		sb.append(sm);
		sb.append(":");
		sb.append("ss");
		if(includeMillSec){
			sb.append(".000");
		}
		if (timeFormat==0){//AM/PM only used when format not 24 hour
					sb.append("AM/PM");
				}
		return sb.toString();

	}


	/**
	 * The plot-title preference adds the quoted table title as its own first line; column names
	 * are joined by the exporter's separator and quoted unless export_without_quotes is set, so
	 * columns Date and Temp with a comma give "Date","Temp" and CR LF.
	 */
	private static String buildTextHeader(PointsTableExporter exporter) {
		// Keep this in sync with writeExcelHeader!
		StringBuilder sb = new StringBuilder();
		Preferences gPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		boolean exportWithoutQuotes = gPrefs.getBoolean("export_without_quotes", false);
		boolean includePlotTitle = gPrefs.getBoolean("export_plot_title", true);

		if (includePlotTitle) {
			sb.append(QUOTES);
			sb.append(exporter.getTableTitle());
			sb.append(QUOTES);
			sb.append(END_OF_LINE);
		}

		TableModel model = exporter.getTableModel();
	    int colCount = model.getColumnCount();
	    final char SEP = exporter.getColumnSeparator();

	    for (int col = 0; col < colCount; ++col) {
	    	if (col > 0)
	            sb.append(SEP);
	        if (!exportWithoutQuotes) {
	        	sb.append(QUOTES);
	        }
            sb.append(model.getColumnName(col));
	        if (!exportWithoutQuotes) {
	            sb.append(QUOTES);
	        }
		}
    	sb.append(END_OF_LINE);

		return sb.toString();
	}

	/**
	 * Mirrors the text header: an optional title row, then one string cell per column name.
	 * Returns the rows used, 1 or 2, which is where data rows start; column auto-sizing is skipped
	 * for streaming sheets.
	 */
	private static int writeExcelHeader(PointsTableExporter exporter, Sheet sheet, CreationHelper helper, boolean streaming) {
		Preferences gPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		boolean includePlotTitle = gPrefs.getBoolean("export_plot_title", true);

		int cellCount = 0;

		if (includePlotTitle) {
			Row row = sheet.createRow(cellCount++);

			Cell cell = row.createCell(0);
			cell.setCellType(CellType.STRING);
			cell.setCellValue(helper.createRichTextString(exporter.getTableTitle()));
		}

		TableModel model = exporter.getTableModel();
	    int colCount = model.getColumnCount();

		Row row = sheet.createRow(cellCount++);
	    for (int col = 0; col < colCount; ++col) {
	    	Cell cell = row.createCell(col);
	    	cell.setCellType(CellType.STRING);

			cell.setCellValue(helper.createRichTextString(model.getColumnName(col)));

	        if (!streaming)
	        	sheet.autoSizeColumn(col);
		}
		return cellCount;
	}

	/**
	 * Moves by deleting any existing dest, copying, and deleting source only after dest is seen to
	 * exist; returns false with nothing changed when source is missing, and false when the copy
	 * left no dest.
	 */
	public boolean rename(File dest, File source) throws FileNotFoundException {
		//  Do the actual move.
		boolean didRename = false;

		//  Rename the file to the desired destination name.

		//  If the source file doesn't exist, then bail out.

		if (source.exists() == false) {
			log.error("Error renaming tmp file - source file doesn't exist");
			didRename = false;
			return didRename;
		}

		try {
			//  If the destination name exists, it needs to be deleted.

			if (dest.exists()) {
				dest.delete();
			}

			copyFile(source, dest);

			//  Check if the copy actually took place.

			if (dest.exists() == false) {
				didRename = false;
				return didRename;
			}

			source.delete();

			didRename = true;
		} catch (Exception e) {
			log.error("Error renaming tmp file to " + dest);
			throw e;
		}
		return didRename;
	}

	/**
	 * Helper method that replaces characters Excel may misread when it
	 * opens a csv file: the degree sign becomes '*' and the superscripts
	 * two and three become plain digits.
	 *
	 * @param value The String with the characters to replace
	 * @return A new String without those characters
	 */
	protected String replaceBadExcelChars(String value) {
		String strout = new String();
		strout = value.replaceAll("°", "*");
		strout = strout.replaceAll("²", "2");
		strout = strout.replaceAll("³", "3");
		return strout;
	}

	/**
	 * Copies with one transferTo call from position 0 over the source's size; FileOutputStream
	 * creates or truncates the destination.
	 */
	public void copyFile(File sourceFile, File destFile) {
		  try {
		   FileChannel source = new FileInputStream(sourceFile).getChannel();
		   FileChannel destination = new FileOutputStream(destFile).getChannel();
		   source.transferTo(0, source.size(), destination);
		   source.close();
		   destination.close();
		  } catch(Throwable t) {
			  throw sneakyThrow(t);
		  }
	}

	// The method below checks if startDateFormat has single leading characters in the specified date-format
	// such as M, d, h, H and doubles them accordingly.
	public static void addLeadingCharsToDateFormat(SimpleDateFormat startDateFormat) {
		// Each of M, d, h and H that occurs exactly once is doubled unless it sits inside the
		// first quoted section, so M/d/yy h:mm becomes MM/dd/yy hh:mm; letters that already occur
		// twice, such as the minutes mm, are left alone.
		char[] leadingChars = new char[] { 'M', 'd', 'h', 'H' };
		String startDateRegex = startDateFormat.toPattern();
		String replacedDateRegex;
		int firstIndex, lastIndex;

		for (char c : leadingChars) {
			firstIndex = startDateRegex.indexOf(c);
			lastIndex = startDateRegex.lastIndexOf(c);

			if (firstIndex != -1 && firstIndex == lastIndex) {
				// Check for character ' in pattern regex
				int indexOfChar = startDateRegex.indexOf("'");
				// if there exists, find the corresponding one if exists.
				int indexOfLastChar = -1;
				if (indexOfChar != -1) {
					indexOfLastChar = startDateRegex.indexOf("'", indexOfChar + 1);
				}
				// if the character is not inside quotes, double it
				if (!(firstIndex > indexOfChar && firstIndex < indexOfLastChar)) {
					String singleChar = "" + c; // Create String of the char
					replacedDateRegex = startDateRegex.replaceAll(singleChar, singleChar + singleChar); // append it
					startDateRegex = replacedDateRegex; // reset it for the next char
				}
			}
		}
		// applyPattern changes the formatter passed in, so the caller's object carries the new
		// pattern.
		startDateFormat.applyPattern(startDateRegex);
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable propagates without
		// wrapping; callers write throw sneakyThrow(t) only to satisfy the compiler, since this
		// method never returns normally.
		throw (T) thrown;
	}

}
