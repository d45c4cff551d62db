package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.utilities.SeparatorComboBoxListener;
import Milebex.utilities.SeparatorComboBoxRenderer;

import RalreVan.sensor.OExternalSensor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a panel which provides a set of common fields used to configure a
 * State or Runtime channel. It exposes the Channel Name (or State Description)
 * field to setting the Open Description and Closed Description/ If descriptions
 * matching the default are selected, they don't show.
 * 
 */
public class StateSensorPanel extends SensorSettingsPanel {
	static Logger logger = LogManager.getLogger(StateSensorPanel.class);

	/** Default state name */
	String defaultStateName;
	/** Default Open description */
	private String defaultOpen;
	/** Default Closed description */
	private String defaultClosed;

	/** Is this a Run Time channel or a State channel? */
	private boolean runtime = false;

	private static ResourceBundle messageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	static final String customLabel = messageBundle.getString("custom");
	public static final String DESCRIPTION_SEPARATOR = "/";
	private OExternalSensor selectedSensor;

	AdvancedSensorDetails sensorDetails;

	private String placeholderLabel = launchBundle.getString("enter.label.here");

	private JLabel nameLabel;
	private JLabel channelLabel;
	private JLabel descriptionLabel;
	
	JPanel openClosedLabelPanel;
	
	private JLabel openLabel;
	private JLabel closedLabel;
	
	JPanel descriptionPanel;
	
	JTextField openField;
	JTextField closedField;
	
	private JFormattedTextField stateNameField;

	JFormattedTextField sensorLabelField;
	
	private JComboBox presetCombo;

	/**
	 * Constructs an instance of this panel.
	 * 
	 * @param defaultStateName
	 *            The default name of this channel.
	 * @param defaultOpen
	 *            The default open description
	 * @param defaultClosed
	 *            The default closed description
	 * @param runtime
	 *            whether or not this is a run time channel
	 */
	public StateSensorPanel(String defaultStateName, String defaultOpen,
			String defaultClosed, boolean runtime) {
		super();

		this.defaultStateName = defaultStateName;
		this.defaultOpen = defaultOpen;
		this.defaultClosed = defaultClosed;

		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
		{
			nameLabel = new JLabel();
			channelLabel = new JLabel();
			descriptionLabel = new JLabel();
			openClosedLabelPanel = new JPanel();
			openLabel = new JLabel();
			closedLabel = new JLabel();
			descriptionPanel = new JPanel();
			openField = new JTextField();
			closedField = new JTextField();
			stateNameField = new JFormattedTextField();
			sensorLabelField = new JFormattedTextField();
			presetCombo = new JComboBox();

			setLayout(new GridBagLayout());
			((GridBagLayout) getLayout()).columnWidths = new int[] { 0, 0, 0, 0, 0 };
			((GridBagLayout) getLayout()).rowHeights = new int[] { 0, 0, 0 };
			((GridBagLayout) getLayout()).columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
			((GridBagLayout) getLayout()).rowWeights = new double[] { 0.0, 0.0,	1.0E-4 };

			//---- nameLabel ----
			nameLabel.setText(bundle.getString("name.label1.text"));
			nameLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
			nameLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
			nameLabel.setVerticalAlignment(SwingConstants.BOTTOM);
			add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

			//---- channelLabel ----
			channelLabel.setText(bundle.getString("channelLabel.text"));
			channelLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
			add(channelLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));

			//---- descriptionLabel ----
			descriptionLabel.setText("State Description:");
			descriptionLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
			add(descriptionLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

			//======== openClosedLabelPanel ========
			{
				openClosedLabelPanel.setOpaque(false);
				openClosedLabelPanel.setLayout(new GridBagLayout());
				((GridBagLayout) openClosedLabelPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
				((GridBagLayout) openClosedLabelPanel.getLayout()).rowHeights = new int[] { 0, 0 };
				((GridBagLayout) openClosedLabelPanel.getLayout()).columnWeights = new double[] { 1.0, 1.0, 1.0E-4 };
				((GridBagLayout) openClosedLabelPanel.getLayout()).rowWeights = new double[] { 0.0, 1.0E-4 };

				//---- openLabel ----
				openLabel.setText("Open:");
				openLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
				openLabel.setVerticalAlignment(SwingConstants.BOTTOM);
				openLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
				openClosedLabelPanel.add(openLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));

				//---- closedLabel ----
				closedLabel.setText("Closed:");
				closedLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
				closedLabel.setVerticalAlignment(SwingConstants.BOTTOM);
				closedLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
				openClosedLabelPanel.add(closedLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
			}
			add(openClosedLabelPanel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			//======== descriptionPanel ========
			{
				descriptionPanel.setOpaque(false);
				descriptionPanel.setLayout(new GridBagLayout());
				((GridBagLayout) descriptionPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
				((GridBagLayout) descriptionPanel.getLayout()).rowHeights = new int[] { 0, 0 };
				((GridBagLayout) descriptionPanel.getLayout()).columnWeights = new double[] { 1.0, 1.0, 1.0E-4 };
				((GridBagLayout) descriptionPanel.getLayout()).rowWeights = new double[] { 0.0, 1.0E-4 };

				//---- openField ----
				openField.setColumns(8);
				openField.setToolTipText(bundle.getString("openDescriptionTextField.toolTipText"));
				descriptionPanel.add(openField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));

				//---- closedField ----
				closedField.setColumns(8);
				closedField.setToolTipText(bundle.getString("closedDescriptionTextField.toolTipText"));
				descriptionPanel.add(closedField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			add(descriptionPanel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			//---- stateNameField ----
			stateNameField.setColumns(12);
			add(stateNameField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));

			//---- sensorLabelField ----
			sensorLabelField.setText(bundle.getString("enter.label.here"));
			sensorLabelField.setPreferredSize(new Dimension(110, 28));
			sensorLabelField.setToolTipText(bundle.getString("channelName.toolTipText"));
			sensorLabelField.setName(bundle.getString("channelName.text"));
			sensorLabelField.setColumns(18);
			add(sensorLabelField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));

			//---- presetCombo ----
			presetCombo.setBackground(null);
			presetCombo.setOpaque(true);
			presetCombo.addItemListener(new StateSensorPanelItemListener(this));
			add(presetCombo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
		}
		
		// Called after the labels and fields exist, because it sets their texts and tooltips;
		// configureFields then relies on the finished combo.
		setRuntime(runtime);

		configureFields();
	}

	/**
	 * Implements SensorSettingsPanel.setSettingsEnabled.
	 */
	@Override
	public void setSettingsEnabled(boolean settingsEnabled) {
		stateNameField.setEnabled(settingsEnabled);
		openField.setEnabled(settingsEnabled);
		closedField.setEnabled(settingsEnabled);
		presetCombo.setEnabled(settingsEnabled);
		sensorLabelField.setEnabled(settingsEnabled);
	}

	/**
	 * Returns true to show the header.
	 */
	@Override
	public boolean hasHeader() {
		return true;
	}

	/**
	 * Returns true if the channel this panel configures is a RunTime channel
	 * 
	 * @return whether or not the channel this panel configures is a RunTime
	 *         channel
	 */
	public boolean isRuntime() {
		return runtime;
	}

	/**
	 * Set if the channel this panel configures is a RunTime channel
	 * @param runtime sets if the channel this panel configures is a RunTime channel
	 */
	public void setRuntime(boolean runtime) {
		this.runtime = runtime;
		descriptionLabel.setText(this.runtime ? launchBundle.getString("or.time") : launchBundle.getString("state.description"));
		openLabel.setText(this.runtime ? launchBundle.getString("off")+":" : launchBundle.getString("open.label")+":");
		closedLabel.setText(this.runtime ? launchBundle.getString("on")+":" : launchBundle.getString("closed.label")+":");
		openField.setToolTipText(this.runtime ? launchBundle.getString("enter.an.off.state.description") : launchBundle.getString("openDescriptionTextField.toolTipText"));
		closedField.setToolTipText(this.runtime ? launchBundle.getString("enter.an.on.state.description") : launchBundle.getString("closedDescriptionTextField.toolTipText"));
	}

	/**
	 * Sets the current channel name.
	 */
	public void setStateName(String name) {
		this.stateNameField.setText(name==null || name.isEmpty() ? defaultStateName : name);
		this.stateNameField.setSelectionStart(0);
		this.stateNameField.setSelectionEnd(this.stateNameField.getText().length());
		this.stateNameField.requestFocusInWindow();
	}

	/**
	 * Gets the current channel name.
	 */
	public String getStateName() {
		return this.stateNameField.getText();
	}

	/**
	 * Sets the current sensor channel label. 
	 * @param label an custom sensor channel label
	 */
	public void setSensorLabel(String label) {
		if (label!=null && !label.isEmpty()) {
			this.sensorLabelField.setText(label);
		}
	}

	/**
	 * Gets the current sensor channel label.
	 * @return the current sensor channel label
	 */
	@Override
	public String getSensorLabel() {
		// The placeholder prompt is reported as an empty label so it is never saved as a real
		// channel label.
		if (this.sensorLabelField.getText().equals(placeholderLabel)) {
			return "";
		}
		return this.sensorLabelField.getText();
	}

	@Override
	public JTextField getLabelField() {
		return sensorLabelField;
	}

	/**
	 * Implements SensorSettingsPanel.setDefaultFocus
	 */
	@Override
	public void setDefaultFocus() {
		stateNameField.requestFocusInWindow();
	}

	/**
	 * Implements SensorSettingsPanel.validateForm. Validates the
	 * open/closed descriptions. A IllegalArgumentException is thrown if the
	 * validation fails.
	 */
	@Override
	public void validateForm() {
		String od = this.openField.getText();

		// The && binds tighter than ||, so "/" is rejected only for a custom selection while ";"
		// is always rejected; ";" separates entries in the stored recent-customs preference and
		// "/" splits an open/closed pair.
		if (isCustom() && od.indexOf(DESCRIPTION_SEPARATOR) >= 0
				|| od.indexOf(";") >= 0) {
			throw new IllegalArgumentException(MessageFormat.format(
					launchBundle.getString("custom.description.validation"),
					isRuntime() ? launchBundle.getString("off") : launchBundle.getString("open.label"),
					isRuntime() ? launchBundle.getString("runtime") : launchBundle.getString("state")));
		}
		
		String cd = this.closedField.getText();

		// Same rule as the open description: "/" only matters for a custom selection, ";" is
		// refused in every case.
		if (isCustom() && cd.indexOf(DESCRIPTION_SEPARATOR) >= 0
				|| cd.indexOf(";") >= 0) {
			throw new IllegalArgumentException(MessageFormat.format(
					launchBundle.getString("custom.description.validation"),
					isRuntime() ? launchBundle.getString("on") : launchBundle.getString("closed.label"),
					isRuntime() ? launchBundle.getString("runtime") : launchBundle.getString("state")));
		}
	}

	/**
	 * Implements SensorSettingsPanel.getSelectedSensor
	 */
	@Override
	public OExternalSensor getSelectedSensor() {
		return selectedSensor;
	}

	/**
	 * Implements SensorSettingsPanel.setSelectedSensor.
	 * 
	 * <p>
	 * Creates a new AdvancedSensorDetails wrapping the given sensor.
	 */
	@Override
	public void setSelectedSensor(OExternalSensor sensor) {
		this.selectedSensor = sensor;

		// Each call replaces the details object, so edits made through the previous one are
		// discarded; the description is reset to the default name.
		this.sensorDetails = new AdvancedSensorDetails(sensor, null, -1);

		this.sensorDetails.setSensorDescription(defaultStateName);
	}

	public void setChannelLabelVisible(boolean visible) {
		this.sensorLabelField.setVisible(visible);
		this.sensorLabelField.setEnabled(visible);
	}

	/**
	 * Gets the <code>AdvancedSensorDetails</code> that corresponds to the
	 * current configuration of this component.
	 */
	@Override
	public AdvancedSensorDetails getSensorDetails() {
		return sensorDetails;
	}

	/** Returns true if the custom combo option is selected. */
	public boolean isCustom() {
		// Throws a NullPointerException if the combo has no selection; callers run only after
		// configureFields has filled the model.
		return presetCombo.getSelectedItem().toString().equals(customLabel);
	}

	/** Gets the current Open description value. */
	public String getOpenDescription() {
		String open;
		try {
			// A visible field means a custom entry is in effect; otherwise the halves come from
			// the selected "open/closed" preset text.
			if (this.openField.isVisible()) {
				open = this.openField.getText();
			} else {
				open = presetCombo.getSelectedItem().toString().split(
						DESCRIPTION_SEPARATOR)[0];
			}
		} catch (Exception e) {
			logger.error("Exception while getting Open description - " + e.getMessage());
			OSwingUtilities.printStackTrace(e, logger);
			open = defaultOpen;
		}

		return open;
	}

	/**
	 * Sets the current value for both the open and closed descriptions.
	 */
	public void setOpenAndClosedDescription(String desc) {
		try {
			// A desc with no "/" makes index 1 throw; the outer catch then selects the first combo
			// item and hides the custom fields.
			String open = desc.split(DESCRIPTION_SEPARATOR)[0];
			String closed = desc.split(DESCRIPTION_SEPARATOR)[1];

			// The text "null" counts as blank too, so a pair built by concatenating a null value
			// falls back to the defaults.
			if (closed == null || closed.isEmpty() || closed.equals("null")) {
				closed = defaultClosed;
			}

			if (open == null || open.isEmpty() || open.equals("null")) {
				open = defaultOpen;
			}

			// The pair counts as a preset only when both halves match the same combo item; for
			// example with open "Low" and closed "High", both indexes must point at the one
			// "Low/High" entry.
			DefaultComboBoxModel dcm = (DefaultComboBoxModel) presetCombo.getModel();
			int openIndex = -1;
			int closedIndex = -1;
			for (int i = 0; i < dcm.getSize(); i++) {
				String item = dcm.getElementAt(i).toString();
				try {
					// Items without a "/" (the custom label, the separator entry) throw on index 1
					// and are skipped by the inner catch.
					if (item.split(DESCRIPTION_SEPARATOR)[1].equals(closed)) {
						logger.info("Found the closed description: " + closed + " in the presets!");
						closedIndex = i;
					}
					if (item.split(DESCRIPTION_SEPARATOR)[0].equals(open)) {
						logger.info("Found the open description: " + open + " in the presets!");
						openIndex = i;
					}
				} catch (Exception e) {
					logger.debug("Found an open/closed pair that didn't fit the default format: " + item + " - SKIP");
				}
			}

			// Any pair that is not a single preset is shown as a custom entry with both fields
			// filled and their text selected for overwriting.
			if (openIndex < 0 || closedIndex < 0 || openIndex != closedIndex) {
				descriptionPanel.setVisible(true);
				openClosedLabelPanel.setVisible(true);
				this.presetCombo.setSelectedItem(customLabel);
				this.openField.setText(open);
				this.openField.setSelectionStart(0);
				this.openField.setSelectionEnd(this.openField.getText().length());
				this.closedField.setText(closed);
				this.closedField.setSelectionStart(0);
				this.closedField.setSelectionEnd(this.closedField.getText().length());
			} else {
				this.presetCombo.setSelectedIndex(openIndex);
				descriptionPanel.setVisible(false);
				openClosedLabelPanel.setVisible(false);
				this.openField.setVisible(false);
				this.closedField.setVisible(false);
			}

		} catch (Exception e) {
			logger.error("Exception while setting open/closed description " + desc);
			OSwingUtilities.printStackTrace(e, logger);
			// Index 0 may be a recent custom entry rather than a built-in preset, since recent
			// customs are inserted at the head of the model.
			this.presetCombo.setSelectedIndex(0);
			openClosedLabelPanel.setVisible(false);
			descriptionPanel.setVisible(false);
		}
	}

	/** Gets the current Closed description value. */
	public String getClosedDescription() {
		String closed;
		try {
			if (this.closedField.isVisible()) {
				closed = this.closedField.getText();
			} else {
				closed = presetCombo.getSelectedItem().toString().split(
						DESCRIPTION_SEPARATOR)[1];
			}
		} catch (Exception e) {
			logger.error("Exception while getting Closed description - " + e.getMessage());
			OSwingUtilities.printStackTrace(e, logger);
			closed = defaultClosed;
		}

		return closed;
	}

	/**
	 * Gets a the width that this panel can expand to if the description panel
	 * part is not yet expanded (and thus, hidden).
	 */
	public int getPotentialWidth() {
		// While the description fields are hidden, their preferred widths plus 4 pixels of padding
		// are added; for example two 80-pixel fields give the current width plus 164.
		return (int) (this.getPreferredSize().getWidth() +
				(descriptionPanel.isVisible() ? 0 : (openField.getPreferredSize().getWidth() +
						closedField.getPreferredSize().getWidth() + 4)));
	}

	/**
	 * Gets a the height that this panel can expand to if the description panel
	 * part is not yet expanded (and thus, hidden).
	 */
	public int getPotentialHeight() {
		// When hidden, the height needed is one open field stacked under its label, used only if
		// it exceeds the current preferred height.
		int potential = (int) openField.getPreferredSize().getHeight() +
				(int) openLabel.getPreferredSize().getHeight();
		if (descriptionPanel.isVisible()) {
			return (int) this.getPreferredSize().getHeight();
		} else {
			if (potential > this.getPreferredSize().getHeight()) {
				return potential;
			} else {
				return (int) this.getPreferredSize().getHeight();
			}
		}
	}

	/**
	 * Adds the current custom Open/Close descriptions to the list of recent
	 * customs that are stored in the User Prefs file/registery. These can later
	 * be retrieved via <code>getRecentCustomDescriptions</code>. Besides the
	 * new one, up to two earlier custom descriptions are kept.
	 * 
	 * Returns the current stored custom descriptions string to show.
	 * 
	 */
	public String addRecentCustomDescriptions() {
		Preferences recentPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

		final String custId = isRuntime() ? "runtime_description_customs"
				: "state_description_customs";
		final String defVal = isRuntime() ? PreferencesDialog.strRUNTIME_DESCRIPTION_CUSTOMS
				: PreferencesDialog.strSTATE_DESCRIPTION_CUSTOMS;

		String retVal = recentPrefs.get(custId, defVal);

		logger.info("Adding recent custom " + (isRuntime() ? "runtime" : "state")
				+ " descriptions to: " + retVal);

		String toBeAdded = this.openField.getText()
				+ DESCRIPTION_SEPARATOR + this.closedField.getText();

		// Don't toss it in if it matches one of the already selectable values
		DefaultComboBoxModel dcm = (DefaultComboBoxModel) presetCombo.getModel();
		for (int i = 0; i < dcm.getSize(); i++) {
			String item = dcm.getElementAt(i).toString();
			if (item.equals(toBeAdded)) {
				logger.info("The custom descriptions " + toBeAdded + " already exist as a choice, returning");
				return retVal;
			}
		}

		// The new pair is put first and at most two earlier entries follow, so the list holds
		// three at most, newest first; for example "A/B;C/D;E/F;" plus "G/H" becomes
		// "G/H;A/B;C/D;".
		String cst = retVal;
		retVal = toBeAdded + ";";

		if (cst != null && !cst.equals("")) {
			StringTokenizer toks = new StringTokenizer(cst, ";");
			int cnt = 0;
			while (toks.hasMoreTokens() && cnt < 2) {
				String next = toks.nextToken();
				retVal += next + ";";
				cnt++;
			}
		}

		recentPrefs.put(custId, retVal);

		logger.info("Updating recent custom " + (isRuntime() ? "runtime" : "state")
				+ " description preference to: " + retVal);

		return retVal;
	}

	/**
	 * Retrieves from the User Preferences/Registry the recent custom
	 * Open/Close descriptions of both runtime and state channels.
	 * 
	 */
	public ArrayList getRecentCustomDescriptions() {
		Preferences recentPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

		String rOpen = recentPrefs.get("runtime_description_customs",
				PreferencesDialog.strRUNTIME_DESCRIPTION_CUSTOMS);

		ArrayList toShow = new ArrayList();

		if (rOpen != null && !rOpen.equals("")) {
			StringTokenizer toks = new StringTokenizer(rOpen, ";");
			while (toks.hasMoreTokens()) {
				String next = toks.nextToken();
				toShow.add(next);
			}
		}

		String sOpen = recentPrefs.get("state_description_customs",
				PreferencesDialog.strSTATE_DESCRIPTION_CUSTOMS);

		if (sOpen != null && !sOpen.equals("")) {
			StringTokenizer toks = new StringTokenizer(sOpen, ";");
			while (toks.hasMoreTokens()) {
				String next = toks.nextToken();
				toShow.add(next);
			}
		}

		return toShow;
	}

	private void configureFields() {
		AbstractDocument doc = (AbstractDocument) stateNameField.getDocument();
		// Name and description fields accept at most 24 characters, the label field 30.
		doc.setDocumentFilter(new DocumentSizeFilter(24));

		doc = (AbstractDocument) openField.getDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(24));

		doc = (AbstractDocument) closedField.getDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(24));

		stateNameField.addFocusListener(new StateSensorPanelFocusLostListener(this));

		// Each description field gets its own default so that a blanked field has that value to
		// fall back to.
		openField.addFocusListener(new NoBlankTextFocusAdapter(defaultOpen));
		closedField.addFocusListener(new NoBlankTextFocusAdapter(defaultClosed));

		openField.setText(defaultOpen);
		openField.setSelectionStart(0);
		// Selecting the whole default lets the first keystroke replace it.
		openField.setSelectionEnd(defaultOpen.length());

		closedField.setText(defaultClosed);
		closedField.setSelectionStart(0);
		closedField.setSelectionEnd(defaultClosed.length());

		// Constrain the size of the text field:
		stateNameField.setMinimumSize(stateNameField.getPreferredSize());

		openField.setMinimumSize(openField.getPreferredSize());
		closedField.setMinimumSize(closedField.getPreferredSize());

		// add the pre-determined state descriptions to the preset combo
		DefaultComboBoxModel dcm = new DefaultComboBoxModel();
		dcm.addElement(launchBundle.getString("low.high"));
		dcm.addElement(launchBundle.getString("off.on"));
		dcm.addElement(launchBundle.getString("unoccupied.occupied"));
		dcm.addElement(launchBundle.getString("open.closed"));
		dcm.addElement(customLabel);
		ArrayList customFields = getRecentCustomDescriptions();
		int cnt = 0;
		// Recent customs go above the built-in presets in the order stored, followed by a
		// "SEPARATOR" entry that the renderer and listener handle; it is added only when there is
		// at least one custom.
		for (Object customField : customFields) {
			dcm.insertElementAt((String) customField, cnt++);
		}
		if (cnt > 0) {
			dcm.insertElementAt("SEPARATOR", cnt);
		}

		presetCombo.setModel(dcm);
		presetCombo.addActionListener(new SeparatorComboBoxListener(presetCombo));
		presetCombo.setRenderer(new SeparatorComboBoxRenderer());

		// The defaults are applied after the model is set so that setOpenAndClosedDescription can
		// look them up among the presets.
		setStateName(defaultStateName);
		setOpenAndClosedDescription(defaultOpen
				+ DESCRIPTION_SEPARATOR + defaultClosed);
		
		// The listener is added after the default name is set, so that initial text does not raise
		// a change event.
		stateNameField.addPropertyChangeListener(new StateSensorPanelPropertyListener(this));

		// Sensor Label Text Field
		Dimension size = new Dimension(this.stateNameField.getPreferredSize());
		this.sensorLabelField.setPreferredSize(size);

		doc = (AbstractDocument) sensorLabelField.getDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(30));
		sensorLabelField.setSelectionStart(0);
		sensorLabelField.setSelectionEnd(sensorLabelField.getText().length());
		sensorLabelField.addFocusListener(new StateSensorPanelFocusGainedListener(this));
	}


	public void stateTextPropertyChange(PropertyChangeEvent evt) {
		logger.debug("Firing text property change event");
		// Both branches push the field's current text to the details; nothing happens until
		// setSelectedSensor has created them.
		if (!stateNameField.getText().equals(defaultStateName)) {
			if (this.sensorDetails != null) {
				this.sensorDetails.setSensorDescription(this.stateNameField.getText());
			}
		} else if (this.sensorDetails != null) {
			this.sensorDetails.setSensorDescription(defaultStateName);
		}
	}

	/**
	 * Shows the custom description fields when the custom option is selected
	 * in the preset combo, and hides them for any other selection.
	 */
	void presetComboItemStateChanged(ItemEvent event) {
		// Only SELECTED events act; the DESELECTED event of the previous item is ignored so the
		// fields do not flicker.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			boolean custom = event.getItem().toString().equals(customLabel);
			openClosedLabelPanel.setVisible(custom);
			descriptionPanel.setVisible(custom);
			openField.setVisible(custom);
			closedField.setVisible(custom);
			if (custom) {
				openField.requestFocusInWindow();
			}
		}
	}
}
