/*
 * Shows a modal dialog, which cannot be closed at first, naming the device, runs the firmware
 * update of the given target on a background thread while the updater reports into the dialog's
 * label and progress bar, then writes the outcome and lets the user close the dialog.
 */
package BrinoRia;

import RalreVan.OMessenger;

import com.quanora.cosmos.persistence.pojos.Element;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Updates the firmware of a device while showing its progress. The update starts when the
 * dialog is shown and the dialog closes when it is over, after telling how it went.
 */
public class ReceiverFirmwareUpdateDialog extends JDialog {

	private static ResourceBundle bundle = ResourceBundle.getBundle("BrinoRia/BrinoRia");

	private final OCEFWUpdateTarget target;
	private final JLabel messageLabel = new JLabel(" ");
	private final JProgressBar progressBar = new JProgressBar(0, 100);

	public ReceiverFirmwareUpdateDialog(Dialog owner, Element element, OCEFWUpdateTarget target) {
		super(owner, MessageFormat.format(bundle.getString("updating.0"), element.getSerialNumber()), true);
		this.target = target;
		target.setElement(element);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
		progressBar.setBorder(BorderFactory.createEmptyBorder(6, 12, 12, 12));
		getContentPane().add(messageLabel, BorderLayout.NORTH);
		getContentPane().add(progressBar, BorderLayout.CENTER);
		setSize(420, 120);
		setLocationRelativeTo(owner);
	}

	@Override
	public void setVisible(boolean visible) {
		// The update thread must start before super.setVisible(true), because that call blocks on
		// a modal dialog until it is hidden; started after it, the update would only run once the
		// dialog closed.
		if (visible) {
			Thread update = new Thread(this::runUpdate, "FirmwareUpdate");
			update.start();
		}
		super.setVisible(visible);
	}

	private void runUpdate() {
		OCEFirmwareUpdate updater = new OCEFirmwareUpdate();
		boolean done = updater.updateDeviceFW(target, new OMessenger(messageLabel, progressBar), -1, true);
		String result = bundle.getString(done && updater.getErrorCode() == 0 ? "firmware.update.complete" : "firmware.update.failed");
		// Swing components are changed only on the event thread, so the result is posted there;
		// switching to DISPOSE_ON_CLOSE is what first lets the user close the dialog.
		SwingUtilities.invokeLater(() -> {
			messageLabel.setText(done ? result : result + " " + updater.getErrorMessage());
			progressBar.setValue(done ? 100 : 0);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		});
	}
}
