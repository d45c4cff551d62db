/*
 * Zips the log folder, rebuilding the zip at narrower levels while it stays too large, then mails
 * the request body with the zip attached through BeltarixUtilities. A zip error does not stop the
 * send: its text is appended to the body and the attachment is dropped. Either outcome stops the
 * progress panel and queues a notifier with SwingUtilities.invokeLater, so the result dialog
 * appears on the event dispatch thread; the notifiers read the package-visible dialog and
 * parentDialog fields.
 */
package Milebex;

import RalreVan.OnsetSystem;

import beltarix.utilities.BeltarixUtilities;

import java.io.File;
import java.text.MessageFormat;

import javax.mail.Session;
import javax.swing.SwingUtilities;

final class SupportRequestTask implements Runnable
{
    private String body;
    private String host;
    private String port;
    private String fromAddress;
    private String userName;
    private String password;
    private String useAuth;
    private String supportEmail;
    private String replyAddress;
    private StringBuffer messages;
    final LogSenderDialog parentDialog;
    final LogSenderDialog dialog;
    
    SupportRequestTask(final LogSenderDialog dialog, final String body, final String host, final String port, final String fromAddress, final String userName, final String password, final String useAuth, final String supportEmail, final String replyAddress, final StringBuffer messages, final LogSenderDialog parentDialog)
    {
        super();
        this.dialog = dialog;
        this.body = body;
        this.host = host;
        this.port = port;
        this.fromAddress = fromAddress;
        this.userName = userName;
        this.password = password;
        this.useAuth = useAuth;
        this.supportEmail = supportEmail;
        this.replyAddress = replyAddress;
        this.messages = messages;
        this.parentDialog = parentDialog;
    }
    
    @Override
    public final void run() {
        LogSenderDialog.logger.info("Zipping ALL the log files");
        final String fileSeparator = System.getProperty("file.separator");
        final String logFolder = OnsetSystem.getLogFileFolderString();
        LogSenderDialog.logger.info("Log files are located at: " + logFolder);
        // Works as a flag: any non-zero value sends the email without an attachment.
        int zipFailed = 0;
        String zipError = null;
        try {
            // Level 2 is tried first; if the result exceeds 9961472 bytes (9.5 × 1024 × 1024) the
            // zip is rebuilt at levels 3, 1 and 0 in turn.
            LogSenderDialog.zipLogFiles(logFolder, 2);
            final File file = new File(logFolder + fileSeparator + "hobowarelogs.zip");
            LogSenderDialog.logger.info("Zip file size is: " + file.length() + " bytes");
            // Shrink the attachment step by step while it is too large
            if (file.length() > 9961472.0) {
                LogSenderDialog.logger.info("Try to decrease the attachment size to ZIP_SOME");
                LogSenderDialog.zipLogFiles(logFolder, 3);
                final File smallerZipFile = new File(logFolder + fileSeparator + "hobowarelogs.zip");
                LogSenderDialog.logger.info("Zip file size is: " + smallerZipFile.length() + " bytes");
                if (smallerZipFile.length() > 9961472.0) {
                    LogSenderDialog.logger.info("Try to decrease the attachment size to ZIP_RECENT");
                    LogSenderDialog.zipLogFiles(logFolder, 1);
                    // length() queries the file system on each call, so reusing smallerZipFile
                    // still reports the size of whatever zip is at that path now.
                    LogSenderDialog.logger.info("Zip file size is: " + smallerZipFile.length() + " bytes");
                    if (smallerZipFile.length() > 9961472.0) {
                        LogSenderDialog.logger.info("Try to decrease the attachment size to ZIP_MINIMUM");
                        LogSenderDialog.zipLogFiles(logFolder, 0);
                        LogSenderDialog.logger.info("Zip file size is: " + smallerZipFile.length() + " bytes");
                        LogSenderDialog.logger.info("We are going with this zip file regardless of size");
                    }
                }
            }
        }
        catch (Exception ex) {
            // An exception at any level drops the attachment entirely, even if a zip from an
            // earlier level was written.
            zipFailed = 1;
            zipError = ex.getMessage();
        }
        String messageBody = this.body;
        // The error text is appended straight after the body with no separator; a null or empty
        // message leaves the body unchanged.
        if (zipError != null && !zipError.isEmpty()) {
            messageBody += zipError;
        }
        LogSenderDialog.logger.info("Sending the email");
        try {
            // The password is logged only as asterisks.
            LogSenderDialog.logger.debug("setupMailSessionforTechSupportRequest arguments:\n" + this.host + "\n" + this.port + "\n" + this.fromAddress + "\n" + this.userName + "\n" + "********");
            // A port that is not a decimal integer makes parseInt throw NumberFormatException,
            // which the catch below turns into the failure dialog.
            final Session session = BeltarixUtilities.setupMailSessionforTechSupportRequest(this.host, Integer.parseInt(this.port), this.fromAddress, this.userName, this.password);
            // A null session is only logged; sendMail is still called with it.
            if (session != null) {
                LogSenderDialog.logger.debug("Successfully got session");
            }
            else {
                LogSenderDialog.logger.debug("No session returned");
            }
	    // Boolean.parseBoolean yields true only for "true" in any letter case, so a null or other
	    // useAuth value means false.
	    BeltarixUtilities.sendMail(session, this.host, Integer.parseInt(this.port), Boolean.parseBoolean(this.useAuth), this.userName, this.password, this.supportEmail, this.replyAddress, "HOBOware Technical Support Request", messageBody, (zipFailed != 0) ? null : new File(logFolder + fileSeparator + "hobowarelogs.zip"), this.messages, this.parentDialog, false, true);
            // Marking uses parentDialog while the success notifier acts on the dialog field; the
            // two come from separate constructor arguments.
            LogSenderDialog.setRequestSent(this.parentDialog, true);
            SwingUtilities.invokeLater(new SupportRequestSuccessNotifier(this));
            ProgressPanel.getInstance().stop();
        }
        catch (Exception ex) {
            LogSenderDialog.logger.error("Failed to sent TSR: " + ex.getMessage());
            ProgressPanel.getInstance().stop();
            final String notSentText = LogSenderDialog.uimessageBundle.getString("technical.support.request.not.sent");
            // MessageFormat puts supportEmail into the {0} placeholder of the bundle text.
            final String emailUsText = MessageFormat.format(LogSenderDialog.uimessageBundle.getString("please.email.us.your.request.at.0"), this.supportEmail);
            // Each part goes on its own line; ex.getMessage() may be null and then prints as the
            // text "null".
            final String failureMessage = notSentText + "\r\n" + ex.getMessage() + "\r\n" + emailUsText;
            SwingUtilities.invokeLater(new SupportRequestFailureNotifier(this, failureMessage));
        }
    }
}
