/*
 * Modal dialog with one label and a close button whose isShowing reports two model flags instead
 * of Swing visibility. setVisible sets the single-alarm flag to the requested state and clears the
 * multiple-alarms flag, and setShowingMultipleAlarms(true) clears the single one, so at most one
 * flag is true. The close button hides the dialog and runs an optional reflective callback.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ODialog;
import Milebex.OSwingUtilities;

import beltarix.hobonodemanager.BeltarixAlarmsManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VisibleAlarmDialog extends ODialog{
	
	// Logging
	
	static Logger logger = LogManager.getLogger(BeltarixAlarmsManager.class);
	
	// View
	
	private JPanel mainPanel;
	private JPanel messagePanel;
	private JLabel textLabel;
	private JPanel buttonPanel;
	private JButton okButton;
	
	// Model
	
	private boolean singleAlarmShowing;
	private boolean multipleAlarmsShowing;
	// Call back when someone manually closes the dialog
	Method callBackOnClose = null;
	/**
	 * Target for callBackOnClose; package-visible, like the method field, so the close listener
	 * reads both directly.
	 */
	Object callBackTarget = null;
	
	/**
	 * Creates a new modal dialog titled "Visible Alarm" with the specified parent frame.
	 * 
	 * @param owner
	 *            the {@code JFrame} from which the dialog is displayed
	 */
	public VisibleAlarmDialog(JFrame owner) {
		super(owner, "Visible Alarm", true);
		buildLayout();
		this.singleAlarmShowing = false;
		this.multipleAlarmsShowing = false;
	}

	/**
	 * Creates a new modal dialog titled "Visible Alarm" with the specified parent dialog.
	 * 
	 * @param owner
	 *            the {@code JDialog} from which the dialog is displayed
	 */
	public VisibleAlarmDialog(JDialog owner) {
		super(owner, "Visible Alarm", true);
		buildLayout();
		this.singleAlarmShowing = false;
		this.multipleAlarmsShowing = false;
	}
	
	// Getters
	
	public JLabel getTextLabel() {
		return textLabel;
	}
	
	public JButton getOkButton() {
		return okButton;
	}
	
	// Overrides
	
	@Override
	public boolean isShowing() {
		// Ignores the real window state: the result follows only the two flags, so
		// setShowingMultipleAlarms(true) alone makes it return true.
		return (singleAlarmShowing || multipleAlarmsShowing);
	}

	// Methods
	
	public boolean isShowingSingleAlarm() {
		return singleAlarmShowing;
	}
	
	public boolean isShowingMultipleAlarms() {
		return multipleAlarmsShowing;
	}
	
	public void setCallBackOnClose(Method callBackOnClose) {
		this.callBackOnClose = callBackOnClose;
	}
	
	public void setCallBackTarget(Object callBackTarget) {
		this.callBackTarget = callBackTarget;
	}
	
	/**
	 * Turning this flag on turns the single flag off; turning it off leaves the single flag as is.
	 */
	public synchronized void setShowingMultipleAlarms(boolean showingMultipleAlarms) {
		logger.debug("In setShowingMultipleAlarms(" + showingMultipleAlarms + ")");
		this.multipleAlarmsShowing = showingMultipleAlarms;
		if(showingMultipleAlarms) {
			this.singleAlarmShowing = false;
		}
	}
	
	private synchronized void setShowingSingleAlarm(boolean showingSingleAlarm) {
		logger.debug("In setShowingSingleAlarm(" + showingSingleAlarm + ")");
		this.singleAlarmShowing = showingSingleAlarm;
	}

	@Override
	public void setVisible(boolean b) {
		// Flags are set before super.setVisible because showing a modal dialog blocks until it is
		// hidden; the multiple flag is cleared here, so it only holds if set after this call.
		setShowingSingleAlarm(b);
		setShowingMultipleAlarms(false);
		OSwingUtilities.centerWindow(this);
		super.setVisible(b);
	}
	
	private void buildLayout() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		mainPanel = new JPanel();
		messagePanel = new JPanel();
		textLabel = new JLabel();
		buttonPanel = new JPanel();
		okButton = new JButton();

		//======== this ========
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== mainPanel ========
		{
			mainPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
			mainPanel.setLayout(new BorderLayout());

			//======== messagePanel ========
			{
				// One real column and row with weight 1.0 plus a trailing filler of weight 1.0E-4,
				// so the label's cell takes nearly all extra space and, filling BOTH, grows with
				// the dialog.
				messagePanel.setLayout(new GridBagLayout());
				((GridBagLayout)messagePanel.getLayout()).columnWidths = new int[] {0, 0};
				((GridBagLayout)messagePanel.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout)messagePanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
				((GridBagLayout)messagePanel.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

				//---- textLabel ----
				textLabel.setIconTextGap(12);
				messagePanel.add(textLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(4, 4, 0, 4), 0, 0));
			}
			mainPanel.add(messagePanel, BorderLayout.CENTER);

			//======== buttonPanel ========
			{
				buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
				// Column 0 has width 0 and weight 1.0 and column 1 is at least 80 pixels with
				// weight 0, so any extra width goes to the empty column 0 and the button sits at
				// the right edge.
				buttonPanel.setLayout(new GridBagLayout());
				((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 80};
				((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0};

				//---- okButton ----
				okButton.setText(bundle.getString("BeltarixManagerDialog.buttonClose.text"));
				// The listener hides the dialog through setVisible(false), so closing also resets
				// both flags.
				okButton.addActionListener(new VisibleAlarmCloseListener(this));
				buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		contentPane.add(mainPanel, BorderLayout.CENTER);
		// pack comes first so the size is known when the dialog is placed relative to its owner.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
