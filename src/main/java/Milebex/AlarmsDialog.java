/*
 * Builds and runs a modal-capable dialog that edits a connected logger's alarm configuration. The
 * constructor picks a logging interval, lays out the fixed button and settings areas, and then
 * calls buildAlarmPanels to add one sub-panel for each alarm type the logger reports. It then
 * loads each built panel's controls from the logger's launch parameters, and catches
 * NullPointerException to skip panels that were not built. Per-sensor settings go through
 * AlarmsSettingsController, while OK writes both the controller's form and the per-type launch
 * parameters before closing. When a relay panel exists, the logger is told to ignore its alarm
 * state until the dialog closes, and the Set/Clear button drives the alarm output live.
 */
package Milebex;

import Milebex.alarms.AlarmsPanelAudibleAlarm;
import Milebex.alarms.AlarmsPanelBatteryAlarm;
import Milebex.alarms.AlarmsPanelMaintainAlarms;
import Milebex.alarms.AlarmsPanelMaintainAlarmsButtonOption;
import Milebex.alarms.AlarmsPanelRelayContacts;
import Milebex.alarms.AlarmsPanelSettings;
import Milebex.alarms.AlarmsSettingsController;
import Milebex.launch.LoggerMemoryModel;
import Milebex.launch.MemoryUsageSegment;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.OTitledPanel;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.OLoggerUSB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Closing from the window system goes through the thisWindowClosing(WindowEvent) override, so the
 * window close, OK and Cancel all share one close path.
 */
public class AlarmsDialog extends ODialog
{
	protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	protected static org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(AlarmsDialog.class);

	private MilebexFrame _milebexFrame;
	/**
	 * Becomes true only after OK passes validation; Cancel resets it to false, and callers read it
	 * through isOKClicked once the dialog is gone.
	 */
	boolean okClicked = false;
	OLogger oLogger = null;

	public static final String CONSEC_MODE = uimessageBundle.getString("consecutive");
	public static final String CUMUL_MODE =uimessageBundle.getString("cumulative");

	/**
	 * Toggle state of the Set/Clear button, and true means the next press sets the alarm. It stays
	 * false unless the relay panel is built, and that value is also what updateHysteresisText
	 * receives.
	 */
	boolean alarmSet ;
	/**
	 * The controls created here are placeholders, replaced in the constructor by the real controls
	 * of whichever alarm panels exist. If a panel is missing, its placeholder remains, so later
	 * reads and listener registration still have a non-null object to work on.
	 */
	private JRadioButton jrbNormallyOpen = new JRadioButton();
	JRadioButton jrbNormallyClosed = new JRadioButton();
	JButton jButtonSetClearAlarm = new JButton();
	JRadioButton jrbHostRelaunchLogger = new JRadioButton();
	JRadioButton jrbSensorInLimits = new JRadioButton();
	private JRadioButton jrbButtonCleared = new JRadioButton();
	JCheckBox jcbSetAlarmLowBattery = new JCheckBox();

	private AlarmsPanelMaintainAlarms maintainAlarmsPanel;
	private AlarmsPanelBatteryAlarm batteryAlarmPanel;
	private AlarmsPanelRelayContacts relayContactsPanel;
	private AlarmsPanelMaintainAlarmsButtonOption maintainAlarmsButtonPanel;
	AlarmsPanelAudibleAlarm audibleAlarmPanel;


	AlarmsSettingsController settingsController;
	/**
	 * Both icons are loaded once, when the class loads, and scaled to 16x16; the constructor hands
	 * them to the settings controller.
	 */
	public final static ImageIcon alarmEnabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-tripped-square.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
	public final static ImageIcon alarmDisabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-disabled.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));

	private JPanel buttonPanel;
	private JButton helpButton;
	private JButton cancelButton;
	private JButton okButton;
	private JPanel centerPanel;
	private AlarmsPanelSettings settingsPanel;
	private OTitledPanel extraAlarmsPanel;

	public AlarmsDialog(MilebexFrame milebexFrame, LoggerMemoryModel model, boolean modal, ArrayList sensorsdata)
	{
		super(milebexFrame, uimessageBundle.getString("configure.alarms.title"), modal);
		_milebexFrame = milebexFrame;
		oLogger = _milebexFrame.getOLogger();
		// Defaults to 60. A logger with an LCD uses its display interval instead; otherwise the
		// last non-null usage segment wins. For example, segments [null, 30, null, 120] give 120.
		double loggingInterval = 60;
		if (oLogger.hasLCD())
		{
			loggingInterval = oLogger.getDisplayInterval();
		}
		else
		{
			List<MemoryUsageSegment> usageSegments = model.getUsageSegments();
			for (MemoryUsageSegment segment : usageSegments)
			{
				if (segment != null)
				{
					loggingInterval = segment.getLoggingInterval();
				}
			}
		}
		log.info("Set logging interval to " + loggingInterval);
		//{{INIT_CONTROLS
		AlarmsDialog alarmsdialog = this;

		ResourceBundle stringsToTranslate = ResourceBundle.getBundle("Milebex.UIMessage");
		alarmsdialog.buttonPanel = new JPanel();
		alarmsdialog.helpButton = new JButton();
		alarmsdialog.cancelButton = new JButton();
		alarmsdialog.okButton = new JButton();
		alarmsdialog.centerPanel = new JPanel();
		alarmsdialog.settingsPanel = new AlarmsPanelSettings();
		alarmsdialog.extraAlarmsPanel = new OTitledPanel();

		alarmsdialog.setResizable(false);
		Container container = alarmsdialog.getContentPane();
		container.setLayout(new BorderLayout());
		alarmsdialog.buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
		alarmsdialog.buttonPanel.setLayout(new GridBagLayout());
		((GridBagLayout) alarmsdialog.buttonPanel.getLayout()).columnWidths = new int[] {0, 235, 0, 0};
		((GridBagLayout) alarmsdialog.buttonPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0};
		alarmsdialog.helpButton.setText(stringsToTranslate.getString("HelpButton.text"));
		alarmsdialog.buttonPanel.add(alarmsdialog.helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 8, 13), 0, 0));
		alarmsdialog.cancelButton.setText(stringsToTranslate.getString("cancel.button"));
		alarmsdialog.buttonPanel.add(alarmsdialog.cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 8, 13), 0, 0));
		alarmsdialog.okButton.setText(stringsToTranslate.getString("ok"));
		alarmsdialog.buttonPanel.add(alarmsdialog.okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 8, 8), 0, 0));
		container.add(alarmsdialog.buttonPanel, BorderLayout.SOUTH);
		alarmsdialog.centerPanel.setBackground(Color.white);
		alarmsdialog.centerPanel.setBorder(LineBorder.createGrayLineBorder());
		alarmsdialog.centerPanel.setLayout(new GridBagLayout());
		((GridBagLayout) alarmsdialog.centerPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
		((GridBagLayout) alarmsdialog.centerPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-04};
		alarmsdialog.settingsPanel.setBackground(Color.white);
		alarmsdialog.settingsPanel.setShowHysteresisPanel(true);
		alarmsdialog.settingsPanel.setLayout(new GridBagLayout());
		((GridBagLayout) alarmsdialog.settingsPanel.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout) alarmsdialog.settingsPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout) alarmsdialog.settingsPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-04};
		((GridBagLayout) alarmsdialog.settingsPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-04};
		alarmsdialog.centerPanel.add(alarmsdialog.settingsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 14, 14, 14), 0, 0));
		alarmsdialog.extraAlarmsPanel.setTitleText(stringsToTranslate.getString("oTitledPanelExtraAlarms.titleText"));
		Container oTitledPanel1Container = alarmsdialog.extraAlarmsPanel.getContentPane();
		oTitledPanel1Container.setLayout(new GridBagLayout());
		((GridBagLayout) oTitledPanel1Container.getLayout()).rowHeights = new int[] {156};
		alarmsdialog.centerPanel.add(alarmsdialog.extraAlarmsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 14, 14, 14), 0, 0));
		container.add(alarmsdialog.centerPanel, BorderLayout.CENTER);
		alarmsdialog.pack();
		alarmsdialog.setLocationRelativeTo(alarmsdialog.getOwner());
		//}}
		settingsPanel.setOLogger(oLogger);
		// The controller needs settingsPanel to exist and already hold the logger, so it is
		// created after the layout code and after setOLogger.
		settingsController = new AlarmsSettingsController(oLogger, sensorsdata, model, loggingInterval, settingsPanel);

		{
			settingsController.setEnabledIcon(alarmEnabledIcon);
			settingsController.setDisabledIcon(alarmDisabledIcon);
		}
		// Must run before the blocks below, because they read the panel fields this call assigns.
		// Any panel the logger does not support stays null.
		buildAlarmPanels();

		// If the battery panel was not built, batteryAlarmPanel is null and the
		// NullPointerException is caught and logged at debug level, which leaves the placeholder
		// checkbox in place.
		try
		{
			alarmsdialog.jcbSetAlarmLowBattery= alarmsdialog.batteryAlarmPanel.getJcbSetAlarmLowBattery();
			if (alarmsdialog.oLogger.getLaunchParameters().getLowBatteryAlarms()==true)
				alarmsdialog.jcbSetAlarmLowBattery.setSelected(true);
			else
				alarmsdialog.jcbSetAlarmLowBattery.setSelected(false);
		}
		catch (NullPointerException  npe)
		{
			log.debug("AlarmsPanelBatteryAlarm not initialized");
		}

		try
		{
			// This block and the next both assign jrbHostRelaunchLogger and jrbSensorInLimits. If
			// both maintain panels were built, the button-option panel's controls, assigned
			// second, would be the ones OK reads.
			alarmsdialog.jrbHostRelaunchLogger= alarmsdialog.maintainAlarmsPanel.getJrbHostRelaunchLogger();
			alarmsdialog.jrbSensorInLimits= alarmsdialog.maintainAlarmsPanel.getJrbSensorInLimits();
			if (alarmsdialog.oLogger.getLaunchParameters().getAlarmUntilHostContact())
			{
				alarmsdialog.jrbHostRelaunchLogger.setSelected(true);
			}

			else
			{
				alarmsdialog.jrbSensorInLimits.setSelected(true);
			}

		}
		catch (NullPointerException  npe)
		{
			log.debug("AlarmsPanelMaintainAlarms not initialized");
		}

		try
		{
			alarmsdialog.jrbHostRelaunchLogger= alarmsdialog.maintainAlarmsButtonPanel.getJrbHostRelaunchLogger();
			alarmsdialog.jrbSensorInLimits= alarmsdialog.maintainAlarmsButtonPanel.getJrbSensorInLimits();
			alarmsdialog.jrbButtonCleared = alarmsdialog.maintainAlarmsButtonPanel.getJrbButtonCleared();
			// Any mode other than 0, 1 or 2 leaves all three radio buttons as they were.
			byte mode = alarmsdialog.oLogger.getLaunchParameters().getMaintainAlarmMode();
			// 0: until sensor is in limits, 1: until button is pressed, 2: until host relaunch
			switch (mode)
			{
			case 0:
				alarmsdialog.jrbSensorInLimits.setSelected(true);
				break;
			case 1:
				alarmsdialog.jrbButtonCleared.setSelected(true);
				break;
			case 2:
				alarmsdialog.jrbHostRelaunchLogger.setSelected(true);
				break;
			default:
				break;
			}


		}
		catch (NullPointerException  npe)
		{
			log.debug("AlarmsPanelMaintainAlarmsButtonOption not initialized");
		}

        try
        {
            {
               // Binds the relay controls so that OK and the Set/Clear handler work on the visible
               // buttons rather than the placeholders.
               alarmsdialog.jrbNormallyOpen = alarmsdialog.relayContactsPanel.getJrbNormallyOpen();
               alarmsdialog.jrbNormallyClosed = alarmsdialog.relayContactsPanel.getJrbNormallyClosed();
               alarmsdialog.jButtonSetClearAlarm = alarmsdialog.relayContactsPanel.getjButtonSetClearAlarm();

			   // The first press will set the alarm. While the dialog is open the logger is told
			   // to ignore its alarm state, and both OK and thisWindowClosing turn that off again.
			   alarmsdialog.alarmSet=true;

			   ((OLoggerUSB) alarmsdialog.oLogger).loggerIgnoreAlarmState(true);

               alarmsdialog.jButtonSetClearAlarm.setText(uimessageBundle.getString("alarm.set.alarm"));
               if (alarmsdialog.oLogger.getLaunchParameters().getContactsNormallyClosed()==true)
                    alarmsdialog.jrbNormallyClosed.setSelected(true);
               else
                    alarmsdialog.jrbNormallyOpen.setSelected(true);
            }
        }
        catch (NullPointerException  npe)
        {
            log.debug("AlarmsPanelRelayContacts not initialized");
        }

		try
		{
			// Unlike the other blocks, this one checks for null directly. The catch then only
			// covers a null launch-parameters object.
			if (audibleAlarmPanel != null)
			{
				boolean _ttrue= alarmsdialog.oLogger.getLaunchParameters().useAudibleAlarm();
				audibleAlarmPanel.setUseAudibleAlarm(_ttrue);
			}
		}
		catch (NullPointerException  npe)
		{
			log.debug("AlarmsPanelAudibleAlarm not initialized");
		}

		// Must follow the relay block, since alarmSet is true only if that block ran.
		settingsController.updateHysteresisText(alarmSet);
		settingsController.updateCumulativeText();

		// The initial selections above are made before addListeners, so those setSelected calls do
		// not reach any listeners that addListeners installs.
		alarmsdialog.settingsController.addSensors();
		//Set up help button
		alarmsdialog.helpButton.setVisible(true);
		// On macOS the help button shows only an icon, with no text and no painted border, and a
		// hover adapter is attached.
		if (OnsetSystem.isMacintosh())
		{
			alarmsdialog.helpButton.setText("");
			alarmsdialog.helpButton.addMouseListener(new HoverMouseAdapter());
			alarmsdialog.helpButton.setIcon(new ImageIcon(alarmsdialog.getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			alarmsdialog.helpButton.setBorderPainted(false);
		}

		alarmsdialog.settingsController.addListeners();

		alarmsdialog.helpButton.addActionListener(new AlarmsDialogActionListener(alarmsdialog));
		alarmsdialog.okButton.addActionListener(new AlarmsDialogListener(alarmsdialog));
		alarmsdialog.cancelButton.addActionListener(new AlarmsDialogCancelListener(alarmsdialog));
		// When there is no relay panel, this listener goes on the unseen placeholder button and
		// never fires.
		alarmsdialog.jButtonSetClearAlarm.addActionListener(new AlarmsDialogSetClearAlarmListener(alarmsdialog));
		alarmsdialog.addWindowListener(new AlarmsWindowAdapter(alarmsdialog));
	}


	/**
	 * Arranges the alarm sub-panels inside extraAlarmsPanel. With relay support, the relay panel
	 * sits at the left (0,0) and a right-hand column at (1,0) holds maintain above battery.
	 * Without it, everything stacks in the left panel's single column.
	 */
	private void buildAlarmPanels()
	{
		JPanel alarmsLeftPanel = new JPanel(new GridBagLayout());
		JPanel alarmsRightPanel = new JPanel(new GridBagLayout());
		// Relay support is decided before the loop, so the placement of battery and maintain does
		// not depend on where RELAY falls in the iteration order.
		boolean useMultipleSidedPanels = false;
		if (oLogger.getAlarmTypeSupported(OLogger.ALARM_TYPE.RELAY))
		{
			useMultipleSidedPanels = true;
		}
		for (OLogger.ALARM_TYPE alarm : oLogger.getAlarmTypesSupported())
		{
			switch (alarm)
			{
			case RELAY:
				relayContactsPanel = new AlarmsPanelRelayContacts();
				alarmsLeftPanel.add(relayContactsPanel,  new GridBagConstraints(0,0,1,1,1.0, 1.0,
					GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
				break;

			case BATTERY:
				batteryAlarmPanel = new AlarmsPanelBatteryAlarm();
				if (useMultipleSidedPanels)
				{
					alarmsRightPanel.add(batteryAlarmPanel,  new GridBagConstraints(0,1,1,1,1.0, 1.0,
						GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				else
				{
					// Added with default constraints, so GridBagLayout places it at relative
					// positions rather than at a fixed row.
					alarmsLeftPanel.add(batteryAlarmPanel);
				}
				break;

			case MAINTAIN:
				maintainAlarmsPanel = new AlarmsPanelMaintainAlarms();
				if (useMultipleSidedPanels)
				{
					alarmsRightPanel.add(maintainAlarmsPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));
				}
				else
				{
					alarmsLeftPanel.add(maintainAlarmsPanel,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				break;

			case MAINTAIN_W_BUTTON:
				maintainAlarmsButtonPanel = new AlarmsPanelMaintainAlarmsButtonOption();
				alarmsLeftPanel.add(maintainAlarmsButtonPanel,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				break;

			case HYSTERESIS:
				// A logger that reports HYSTERESIS hides the whole extra-alarms area, including
				// any panels added to it.
				extraAlarmsPanel.setVisible(false);
				break;

			case AUDIBLE_ALARM:
				audibleAlarmPanel = new AlarmsPanelAudibleAlarm(this);
				alarmsLeftPanel.add(audibleAlarmPanel,new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				 break;

			// Any other alarm type gets no panel.
			default: ;
			}
		}
		if (useMultipleSidedPanels)
		{
			alarmsLeftPanel.add(alarmsRightPanel,new GridBagConstraints(1,0,1,1,1.0, 1.0,
												GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		extraAlarmsPanel.getContentPane().add(alarmsLeftPanel,  new GridBagConstraints(0,0,1,1,1.0, 1.0,
			GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
	}

	public boolean isOKClicked()
	{
		return okClicked;
	}

	/**
	 * Builds a relative path with the platform separator, for example folder/CSH/csh-alarms.htm on
	 * Unix-like systems.
	 */
	public String getHelpWebPage()
	{
		String sep = System.getProperty("file.separator");
		return Brand.PRODUCT_NAME_FOLDER +sep+ "CSH" + sep + "csh-alarms.htm";
	}

	/**
	 * @return the identifier for the help page for this dialog
	 */
	public String getCshIdentifier()
	{
		return "Alarms_TA";
	}

	@Override
	public void thisWindowClosing(java.awt.event.WindowEvent event)
	{
		thisWindowClosing();
	}

	/**
	 Run this method before the window is closed completely
	 */
	public void thisWindowClosing()
	{
		log.info("Alarms Dialog closing");
		// A non-null relay panel means the constructor's relay block ran, so the logger's
		// ignore-alarm-state flag is restored here before dispose.
		if (relayContactsPanel != null)
			((OLoggerUSB) oLogger).loggerIgnoreAlarmState(false);
		dispose();
	}

	// Opens the context sensitive help for this dialog
	void helpButtonActionPerformed(ActionEvent event)
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

	// Validates the form and stores the alarm settings in the launch parameters
	void okButtonActionPerformed(ActionEvent event)
	{
		// When validation fails, the dialog stays open and nothing is written.
		if (settingsController.validateForm())
		{
			okClicked = true;
			settingsController.formToDataChannel(null);
			// Each supported type reads the control fields that the constructor bound to its
			// panel.
			for (OLogger.ALARM_TYPE alarm : oLogger.getAlarmTypesSupported())
			{
				switch (alarm)
				{
				case BATTERY:
					oLogger.getLaunchParameters().setLowBatteryAlarms(jcbSetAlarmLowBattery.isSelected());
					break;

				case RELAY:
					oLogger.getLaunchParameters().setContactsNormallyClosed(jrbNormallyClosed.isSelected());
					((OLoggerUSB) oLogger).loggerIgnoreAlarmState(false);
					break;

				case MAINTAIN:
					oLogger.getLaunchParameters().setAlarmUntilHostContact(jrbHostRelaunchLogger.isSelected());
					break;

				case MAINTAIN_W_BUTTON:
					// The mapping mirrors the constructor's switch: host relaunch gives 2, sensor
					// in limits gives 0, and otherwise the button-cleared choice gives 1.
					oLogger.getLaunchParameters().setMaintainAlarmMode(jrbHostRelaunchLogger.isSelected() ? (byte) 2
						: jrbSensorInLimits.isSelected() ? (byte) 0 : (byte) 1);
					break;

				case AUDIBLE_ALARM:
					oLogger.getLaunchParameters().setUseAudibleAlarm(audibleAlarmPanel.useAudibleAlarm());
					break;

				default:
					break;
				}
			}
			// Closing also repeats the relay loggerIgnoreAlarmState(false) call when a relay panel
			// exists.
			thisWindowClosing();
		}
	}

	void cancelButtonActionPerformed(ActionEvent event)
	{
		// Discards all edits; nothing is written to the launch parameters.
		okClicked = false;
		thisWindowClosing();
	}

	// Sets or clears the logger's alarm output, taking the selected contact type into account
	void setClearAlarmButtonActionPerformed(ActionEvent event)
	{
		// Acts only when getU14ExtraInfo returns true. Otherwise the press changes nothing but
		// still waits below.
		if (((OLoggerUSB) oLogger).getU14ExtraInfo())
		{
			boolean contactsNormallyClosed = ((OLoggerUSB) oLogger).getContactsNormallyClosed();
			// The value sent is inverted when the on-screen contact type differs from the logger's
			// stored one. For example, with alarmSet true: if the stored value is normally open
			// and Normally Open is selected, setAlarm(true) is sent; if Normally Closed is
			// selected instead, setAlarm(false) is sent.
			if (jrbNormallyClosed.isSelected() == contactsNormallyClosed)
				((OLoggerUSB) oLogger).setAlarm(alarmSet);
			else
				((OLoggerUSB) oLogger).setAlarm(!alarmSet);
			// After the flip, the label names the next action: a true alarmSet shows the set text,
			// and false shows the clear text.
			alarmSet = !alarmSet;
			if (alarmSet)
				jButtonSetClearAlarm.setText(uimessageBundle.getString("alarm.set.alarm"));
			else
				jButtonSetClearAlarm.setText(uimessageBundle.getString("alarm.clear.alarm"));
		}
		try
		{
			// Waits half a second after every press. When called from a Swing button listener,
			// this pause runs on the event thread.
			Thread.sleep(500L);
		}
		catch (InterruptedException ie)
		{
			log.error("Thread's sleep interrupted");
		}
	}

}
