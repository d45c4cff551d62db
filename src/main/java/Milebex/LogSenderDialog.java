package Milebex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The technical support request: the user describes the problem and gives a reply address; Send
 * zips the program's log files and emails them with the description to technical support,
 * through the SMTP settings of the email preferences, on a background thread. The support
 * address comes from the brand properties (app.brand.support.email).
 */
public class LogSenderDialog extends ODialog {

    static Logger logger = LogManager.getLogger(LogSenderDialog.class);
    static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

    /** Name of the zip file written into the log folder. */
    static final String ZIP_FILE_NAME = "hobowarelogs.zip";

    private JTextArea descriptionArea = new JTextArea(10, 50);
    private JTextField replyField = new JTextField(30);
    private JButton sendButton = new JButton(uimessageBundle.getString("support.request.send"));
    private JButton cancelButton = new JButton(odialogBundle.getString("cancel"));
    /**
     * Changed only through setRequestSent. Once it is true, further Send presses return at once.
     */
    private boolean requestSent = false;

    public LogSenderDialog(MilebexFrame frame) {
        super(frame, uimessageBundle.getString("menu.help.tech.support"), true);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        sendButton.addActionListener(new LogSenderActionListener(this));
        cancelButton.addActionListener(new LogSenderCancelActionListener(this));

        JPanel form = new JPanel(new GridBagLayout());
        form.add(new JLabel(uimessageBundle.getString("support.request.description")), makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, LEFT, PAD, RIGHT), 0, 0));
        // Only the description row has vertical weight, so extra dialog height goes to the text
        // area.
        form.add(new JScrollPane(descriptionArea), makeGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, LEFT, PAD, RIGHT), 0, 0));
        form.add(new JLabel(uimessageBundle.getString("support.request.reply.address")), makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        // Weight 1.0 with HORIZONTAL fill stretches the reply field to the dialog width but keeps
        // its height.
        form.add(replyField, makeGridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, LEFT, PAD, RIGHT), 0, 0));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(sendButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the reply field triggers Send. In the description area, Enter inserts a line
        // break instead.
        getRootPane().setDefaultButton(sendButton);
        // The dialog is packed before centering, so centering uses its final size.
        pack();
        OSwingUtilities.centerWindow(this);
    }

    /**
     * Writes the log files of the given zip level (see LogFileFilter) from the log folder into
     * the zip file in the same folder, replacing an earlier one.
     */
    static void zipLogFiles(String logFolder, int level) throws IOException {
        File folder = new File(logFolder);
        String[] names = folder.list(new LogFileFilter(level));
        // Opening the stream truncates any earlier zip of the same name. A missing folder makes
        // this throw FileNotFoundException.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, ZIP_FILE_NAME)));
        try {
            byte[] buffer = new byte[8192];
            // File.list gives null when the folder cannot be listed. The loop then writes an empty
            // zip.
            for (String name : names == null ? new String[0] : names) {
                zip.putNextEntry(new ZipEntry(name));
                InputStream in = new FileInputStream(new File(folder, name));
                try {
                    // read returns -1 at end of file and never 0 for this 8192-byte buffer, so ">
                    // 0" stops only at the end.
                    for (int n; (n = in.read(buffer)) > 0;) {
                        zip.write(buffer, 0, n);
                    }
                } finally {
                    // Each log file is closed even if a write fails. The zip itself is closed in
                    // the outer finally.
                    in.close();
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }

    /** Marks the request as sent (called by the send task). */
    static void setRequestSent(LogSenderDialog dialog, boolean sent) {
        dialog.requestSent = sent;
    }

    /** Tells the user the request went out and closes the dialog (on the event thread). */
    static void showRequestSentAndClose(LogSenderDialog dialog) {
        // The message box is modal, so the dialog closes only after the user dismisses it.
        JOptionPane.showMessageDialog(dialog, uimessageBundle.getString("support.request.sent"),
                uimessageBundle.getString("menu.help.tech.support"), JOptionPane.INFORMATION_MESSAGE);
        dialog.thisWindowClosing(null);
    }

    /** Send: starts the background task that zips the logs and emails the request. */
    static void sendButtonActionPerformed(LogSenderDialog dialog, ActionEvent event) {
        if (dialog.requestSent) {
            return;
        }
        Preferences prefs = HOBOware.getGeneralPrefsNode();
        // With authentication off, the user and password are passed to the task as null.
        boolean auth = prefs.getBoolean("beltarix_requires_auth", PreferencesDialog.bBELTARIX_REQUIRES_AUTH);
        // This is empty when the app.brand.support.email property is not set.
        String supportEmail = System.getProperty("app.brand.support.email", "");
        SupportRequestTask task = new SupportRequestTask(dialog, dialog.descriptionArea.getText(),
                prefs.get("beltarix_smtp", PreferencesDialog.strBELTARIX_SMTP),
                Integer.toString(prefs.getInt("beltarix_smtp_port", PreferencesDialog.iBELTARIX_SMTP_PORT)),
                prefs.get("beltarix_from_address", PreferencesDialog.strBELTARIX_FROM_ADDRESS),
                auth ? prefs.get("beltarix_email_user", PreferencesDialog.strBELTARIX_EMAIL_USER) : null,
                auth ? prefs.get("beltarix_email_password", PreferencesDialog.strBELTARIX_EMAIL_PASSWORD) : null,
                Boolean.toString(auth), supportEmail, dialog.replyField.getText().trim(), new StringBuffer(), dialog);
        // The progress panel is started on the event thread before the task thread starts.
        ProgressPanel.getInstance().start(dialog, uimessageBundle.getString("sending.support.request"));
        new Thread(task, "Support Request Thread").start();
    }

    /** Cancel: closes the dialog without sending. */
    static void cancelButtonActionPerformed(LogSenderDialog dialog, ActionEvent event) {
        dialog.thisWindowClosing(null);
    }
}
