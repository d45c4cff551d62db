package Milebex.datapusher;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.QueryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The automatic data delivery of the saved network query named by "add_query_to_run": each push
 * exports the query's sensors to a file in the export format of the preferences and delivers it
 * to each enabled destination: a local folder, an email address (SMTP settings of the alarm
 * mails) and an FTP server, optionally zipped. A destination set to overwrite always gets the
 * query's name as file name; otherwise the name carries the time of the delivery.
 */
public class ZWDataPusher extends DataPusher {

	private static Logger log = LogManager.getLogger(ZWDataPusher.class);
	private static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

	/** Characters that cannot be part of a file name on Windows, Mac or Linux. */
	private static final String BAD_FILE_NAME_CHARS = "\\/:*?\"<>|";
	private static final String TIME_STAMP_PATTERN = "yyyyMMdd_HHmmss";

	public ZWDataPusher(String schedule) {
		super(schedule);
	}

	/**
	 * The query name without the characters a file name may not hold (and without control
	 * characters), trimmed; a name left empty becomes "query".
	 */
	public static String removeBadCharsFromQueryName(String queryName) {
		if (queryName == null) {
			return "query";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < queryName.length(); i++) {
			char c = queryName.charAt(i);
			// Both the listed characters and control characters are dropped, so "Site A: 1/2"
			// becomes "Site A 12".
			if (BAD_FILE_NAME_CHARS.indexOf(c) < 0 && !Character.isISOControl(c)) {
				sb.append(c);
			}
		}
		String clean = sb.toString().trim();
		// Also used when only blanks or bad characters were given.
		return clean.isEmpty() ? "query" : clean;
	}

	/**
	 * The extension of the export file, with its dot: ".xlsx" for Excel exports, otherwise ".csv"
	 * when the column separator is a comma and ".txt" for any other separator.
	 */
	public static String getFileExtension(Preferences preferences) {
		// Type 1 is an Excel export; any other value falls through to the separator test.
		if (preferences.getInt("export_file_type", 0) == 1) {
			return ".xlsx";
		}
		// The separator is stored as its character code; 44 is ','.
		char separator = (char) preferences.getInt("export_separator", 44);
		return separator == ',' ? ".csv" : ".txt";
	}

	/** The name followed by "_" and the current date and time, as "name_20240131_235959". */
	public static String appendTimeStampTo(String name) {
		return appendTimeStampTo(name, new Date());
	}

	static String appendTimeStampTo(String name, Date time) {
		// A new formatter is made per call, in the default time zone, because SimpleDateFormat is
		// not safe to share between threads.
		return name + "_" + new SimpleDateFormat(TIME_STAMP_PATTERN).format(time);
	}

	/** The file name a destination gets: the plain name when overwriting, else time-stamped. */
	static String deliveryName(String cleanQuery, String extension, boolean overwrite, Date time) {
		return (overwrite ? cleanQuery : appendTimeStampTo(cleanQuery, time)) + extension;
	}

	@Override
	protected void push() throws Exception {
		// Falls back to the general preferences node when none were set.
		Preferences prefs = getPreferences() != null ? getPreferences() : HOBOware.getGeneralPrefsNode();
		String query = prefs.get("add_query_to_run", PreferencesDialog.strADD_QUERY_TO_RUN);
		// Returns before any temporary folder is made.
		if (query == null || query.trim().isEmpty()) {
			log.info("Data delivery: no query chosen, nothing delivered.");
			return;
		}
		boolean toFile = prefs.getBoolean("add_local_file_storage_enabled", PreferencesDialog.bADD_LOCAL_FILE_STORAGE_ENABLED);
		boolean toEmail = prefs.getBoolean("add_email_enabled", PreferencesDialog.bADD_EMAIL_ENABLED);
		boolean toFtp = prefs.getBoolean("add_ftp_enabled", PreferencesDialog.bADD_FTP_ENABLED);
		if (!toFile && !toEmail && !toFtp) {
			log.info("Data delivery: no destination enabled, nothing delivered.");
			return;
		}

		// The raw name goes to the export; the cleaned one goes only into file names.
		String cleanQuery = removeBadCharsFromQueryName(query);
		String extension = getFileExtension(prefs);
		// One time is used for all destinations, so their time-stamped names agree.
		Date now = new Date();
		// Everything a push writes, the export and any zips, sits directly in this folder, so the
		// one-level cleanup in finally removes it all. Delete results are ignored.
		File workDir = Files.createTempDirectory("data-delivery").toFile();
		try {
			File exported = export(query, new File(workDir, cleanQuery), extension);
			// Destinations run in this order, and the first failure skips the rest.
			if (toFile) {
				deliverToFolder(prefs, exported, cleanQuery, extension, now);
			}
			if (toEmail) {
				deliverByEmail(prefs, exported, cleanQuery, query, now);
			}
			if (toFtp) {
				deliverByFtp(prefs, exported, cleanQuery, extension, now);
			}
			BeltarixUtilities.displayTrayMessage(MessageFormat.format(uimessageBundle.getString("data.delivery.done.0"), query));
		} catch (Exception e) {
			BeltarixUtilities.displayTrayMessage(MessageFormat.format(uimessageBundle.getString("data.delivery.failed.0.1"),
					query, String.valueOf(e.getMessage())));
			// Rethrown after the tray message so DataPusher logs the failure.
			throw e;
		} finally {
			File[] files = workDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			workDir.delete();
		}
	}

	/** Exports the query headless to prefix + extension and returns that file. */
	private File export(String query, File prefix, String extension) throws Exception {
		// The export gets the path without an extension; the file is expected at that path plus
		// the extension.
		new QueryHelper().exportQuerySensorsInBackground(query, prefix.getPath());
		File exported = new File(prefix.getPath() + extension);
		if (!exported.isFile()) {
			throw new IOException("The export of query \"" + query + "\" wrote no file");
		}
		return exported;
	}

	private void deliverToFolder(Preferences prefs, File exported, String cleanQuery, String extension, Date now)
			throws IOException {
		String folder = prefs.get("add_local_file_location", PreferencesDialog.strADD_LOCAL_FILE_LOCATION);
		if (folder == null || folder.isEmpty()) {
			throw new IOException("No folder set for the delivered files");
		}
		boolean overwrite = prefs.getBoolean("add_overwrite_file", PreferencesDialog.bADD_OVERWRITE_FILE);
		File dir = new File(folder);
		// A mkdirs failure is not checked here; it shows up as the copy's exception.
		dir.mkdirs();
		File target = new File(dir, deliveryName(cleanQuery, extension, overwrite, now));
		// Replacing matters both when overwriting and when two deliveries fall in the same second.
		Files.copy(exported.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		log.debug("Data delivery: wrote " + target);
	}

	private void deliverByEmail(Preferences prefs, File exported, String cleanQuery, String query, Date now)
			throws Exception {
		String address = prefs.get("add_email_address", PreferencesDialog.strADD_EMAIL_ADDRESS);
		boolean zip = prefs.getBoolean("add_email_zip_file", PreferencesDialog.bADD_EMAIL_ZIP_FILE);
		// The email zip is always named after the query alone, whatever the overwrite setting.
		File attachment = zip ? zip(exported, new File(exported.getParentFile(), cleanQuery + ".zip")) : exported;
		boolean requiresAuth = prefs.getBoolean("beltarix_requires_auth", PreferencesDialog.bBELTARIX_REQUIRES_AUTH);
		String host = prefs.get("beltarix_smtp", PreferencesDialog.strBELTARIX_SMTP);
		int port = prefs.getInt("beltarix_smtp_port", PreferencesDialog.iBELTARIX_SMTP_PORT);
		String from = prefs.get("beltarix_from_address", PreferencesDialog.strBELTARIX_FROM_ADDRESS);
		boolean ssl = prefs.getBoolean("beltarix_smtp_ssl", PreferencesDialog.bBELTARIX_SMTP_SSL);
		// Without authentication, the user and password passed on are null.
		String user = requiresAuth ? prefs.get("beltarix_email_user", PreferencesDialog.strBELTARIX_EMAIL_USER) : null;
		String password = requiresAuth ? prefs.get("beltarix_email_password", PreferencesDialog.strBELTARIX_EMAIL_PASSWORD) : null;
		String subject = MessageFormat.format(uimessageBundle.getString("data.delivery.email.subject.0"), query);
		String body = MessageFormat.format(uimessageBundle.getString("data.delivery.email.body.0.1"), query,
				java.text.DateFormat.getDateTimeInstance().format(now));
		BeltarixUtilities.sendMail(null, host, port, ssl, user, password, address, from, subject, body, attachment,
				new StringBuffer(), null, false, true);
	}

	private void deliverByFtp(Preferences prefs, File exported, String cleanQuery, String extension, Date now)
			throws IOException {
		String server = prefs.get("add_ftp_server", PreferencesDialog.strADD_FTP_SERVER);
		if (server == null || server.isEmpty()) {
			throw new IOException("No FTP server set for data delivery");
		}
		String path = prefs.get("add_ftp_path", PreferencesDialog.strADD_FTP_PATH);
		String user = prefs.get("add_ftp_username", PreferencesDialog.strADD_FTP_USERNAME);
		String password = prefs.get("add_ftp_password", PreferencesDialog.strADD_FTP_PASSWORD);
		boolean overwrite = prefs.getBoolean("add_overwrite_ftp", PreferencesDialog.bADD_OVERWRITE_FTP);
		boolean zip = prefs.getBoolean("add_ftp_zip_file", PreferencesDialog.bADD_FTP_ZIP_FILE);
		File upload = exported;
		String remoteName = deliveryName(cleanQuery, extension, overwrite, now);
		if (zip) {
			// The zip file takes the remote name, so the local and uploaded names match.
			remoteName = deliveryName(cleanQuery, ".zip", overwrite, now);
			upload = zip(exported, new File(exported.getParentFile(), remoteName));
		}
		// The upload does not replace a file, so an existing one is deleted first.
		if (overwrite && BeltarixUtilities.ftpDoesFileExist(null, server, user, password, remoteName, path)) {
			BeltarixUtilities.ftpDeleteFile(null, server, user, password, remoteName, path);
		}
		BeltarixUtilities.ftpTransfer(null, server, user, password, upload.getPath(), remoteName, path, false);
		log.debug("Data delivery: uploaded " + remoteName + " to " + server);
	}

	/** Writes a zip file holding the given file under its own name. */
	static File zip(File file, File zipFile) throws IOException {
		// Resources close in reverse order: the input first, then the zip stream, whose close
		// writes the zip's directory.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
				InputStream in = new FileInputStream(file)) {
			// The entry is named after the exported file, that is, the query name plus extension.
			out.putNextEntry(new ZipEntry(file.getName()));
			in.transferTo(out);
			out.closeEntry();
		}
		return zipFile;
	}
}
