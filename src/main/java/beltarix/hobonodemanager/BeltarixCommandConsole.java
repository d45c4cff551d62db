/*
 * A test window in which each command button starts the shared progress panel and then a
 * CommandConsoleThread with the command's type and label. outArea is the method that calls the
 * collection engine's management object for a type. It appends time-stamped lines to the read-only
 * output area through the event thread. Clear empties the area, and Close disposes the window.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;

import BrinoRia.OCEException;
import BrinoRia.OnsetCEMBServer;

import com.quanora.cosmos.persistence.pojos.Deployments;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A console, for testing, that sends commands to the collection engine and shows their results:
 * BR rebuilds the network routes, RR resets the receiver, Recover asks every available node to
 * join the network.
 */
public class BeltarixCommandConsole extends JFrame {

	/** The commands of the console. */
	public enum CMD_TYPES {
		BR, RR, RECOVER
	}

	private final BeltarixManagerDialog dialog;
	private final JTextArea outputArea = new JTextArea(20, 60);

	public BeltarixCommandConsole(BeltarixManagerDialog dialog) {
		super(BeltarixManagerDialog.hobonodedialogBundle.getString("BeltarixManagerDialog.menuItemConsole.text"));
		this.dialog = dialog;
		outputArea.setEditable(false);
		JButton br = new JButton("BR");
		JButton rr = new JButton("RR");
		JButton recover = new JButton("Recover");
		JButton clear = new JButton("Clear");
		JButton close = new JButton(BeltarixManagerDialog.hobonodedialogBundle.getString("BeltarixManagerDialog.buttonClose.text"));
		br.addActionListener(new BrButtonListener(this));
		rr.addActionListener(new RrButtonListener(this));
		recover.addActionListener(new RecoverButtonListener(this));
		clear.addActionListener(new ClearButtonListener(this));
		close.addActionListener(new CloseButtonListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JButton button : new JButton[] {br, rr, recover, clear, close})
			buttons.add(button);
		getContentPane().add(new JScrollPane(outputArea), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(dialog);
	}

	/**
	 * The progress panel starts on this window before the thread does, so it shows while the
	 * command runs; command is both the panel text and the label given to the thread.
	 */
	private void run(CMD_TYPES type, String command) {
		ProgressPanel.getInstance().start(this, command);
		new CommandConsoleThread(this, type, command).start();
	}

	void jbBrActionPerformed(ActionEvent e) {
		run(CMD_TYPES.BR, "Update network neighborhood");
	}

	void jbRrActionPerformed(ActionEvent e) {
		run(CMD_TYPES.RR, "Reset receiver");
	}

	void jbRecoverActionPerformed(ActionEvent e) {
		run(CMD_TYPES.RECOVER, "Start all available nodes");
	}

	void jbClearActionPerformed(ActionEvent e) {
		outputArea.setText("");
	}

	void jbCloseActionPerformed(ActionEvent e) {
		dispose();
	}

	private void append(String line) {
		// Appending through invokeLater lets a caller that is off the event thread write to the
		// area. Each line is the current time in the default locale's short form, two spaces, then
		// the text.
		SwingUtilities.invokeLater(() -> outputArea.append(DateFormat.getTimeInstance().format(new Date()) + "  " + line + "\n"));
	}

	/** Sends the command to the collection engine and writes its result to the console. */
	void outArea(CMD_TYPES type, String command) {
		append("> " + command);
		try {
			// If the service is null or its object is not an OnsetCEMBServer, the general catch
			// below shows the failure as an error line.
			OnsetCEMBServer server = (OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject();
			switch (type) {
			case BR: {
				Deployments dep = server.updateNetworkNeighborhood();
				// A null deployment is reported instead of dereferenced; otherwise the count is
				// the size of its device list.
				append(dep == null ? "No deployment returned" : "Network paths of " + dep.getDeploymentDevices().size() + " devices updated");
				break;
			}
			case RR:
				append("Receiver reset: " + (server.resetReceiver(true) ? "done" : "failed"));
				break;
			case RECOVER:
				// The timeout preference, or the PreferencesDialog default, is divided by 1000
				// before it is passed, so 120000 goes as 120 and 1500 as 1.
				append("Forming network: " + (server.startAllAvailableNodes(dialog.prefs.getLong("beltarix_form_timeout",
						PreferencesDialog.lngBELTARIX_FORM_TIMEOUT) / 1000L) ? "started" : "failed"));
				break;
			}
		} catch (OCEException e) {
			// OCEException is shown by its own message; any other exception is shown by its
			// toString.
			append("Error: " + e.getExceptionMessage());
		} catch (Exception e) {
			append("Error: " + e);
		}
	}
}
