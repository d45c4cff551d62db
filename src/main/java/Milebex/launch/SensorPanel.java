package Milebex.launch;

import Milebex.DocumentSizeFilter;
import Milebex.OSwingUtilities;

import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A panel that contains controls to enable a sensor for logging, select the sensor mode, 
 * and display a settings panel for that mode.
 */
public class SensorPanel extends JPanel {
	// the index of this sensor panel within the list of sensor panels
	private int displayIndex;
	
	// the ILaunchSensorView from which this SensorPanel is based.
	private ILaunchSensorView sourceSensor;
	
	//flag to show if this panel is a child of another panel (default false)
	private boolean child = false;
	
	private boolean parent = false;
	
	// all of the possible settings panels used with this sensor, only one will be visible at a time
	ArrayList settingsPanels = new ArrayList();
	
	// ArrayList of sensorPanels describing the sensors that this sensor depends on.
	private ArrayList dependsOnTheseSensors = new ArrayList();
	
	// ArrayList of sensor panels that depend on this particular panel
	private ArrayList theseSensorsDependOnME = new ArrayList();
	
	// reference to the listener object listening for sensor property change events for this object
	private PropertyChangeListener sensorChangeListener;
	
	// reference to the focus adapter listening for focus gained/lost events for this object
	private FocusAdapter labelFocusAdapter;
	
	// get an instance of log4j
	protected static Logger log = LogManager.getLogger(SensorPanel.class);
	
	// icons used for indicating whether alarms are tripped or disabled
    private static ImageIcon alarmTrippedIcon;
    private static ImageIcon alarmDisabledIcon;
    static
    {
    	// get the icons for alarm trip drawing
    	alarmTrippedIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
    			ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-tripped-square.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
		alarmDisabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-disabled.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
    }    
    
    // bundle that allows us to retrieval of localized text resources
    ResourceBundle resourceBundle;

    // a text string describing the default text for the channel name text box
    private String defaultChannelName;
    
    // String used to determine if channel names have changed
    private String lastChannelName;
    
    // flag indicating if LCD channel units are supported
    private boolean lcdChannelUnitsSupported;

    /**
     * Creates new form SensorPanel
     */
    public SensorPanel(ILaunchSensorView sourceSensorValue, int displayIndexValue)
    {
        // The source sensor and display index are stored before initComponents, because toString
        // and the index label read them.
        sourceSensor = sourceSensorValue;
        displayIndex = displayIndexValue;
        
        // retrieve the default channel name string
        resourceBundle = ResourceBundle.getBundle("Milebex.Launch");
        // The placeholder text doubles as a sentinel: getChannelName and getLabel treat a field
        // holding exactly this text as having no name.
        defaultChannelName = resourceBundle.getString("enter.label.here");
        lastChannelName = defaultChannelName;
        
        // Every Swing component is created in initComponents, so none of the fields below can be
        // used before this call.
        initComponents();
        
        // size the log header spacer slightly shorter than the log header
        logHeaderSpacer.setPreferredSize(new Dimension((int)logHeaderSpacer.getPreferredSize().getWidth(), (int)logHeader.getPreferredSize().getHeight() - 2));
        // The spacer is kept 2 pixels shorter than the header label. For example, a header with a
        // preferred height of 16 gives a spacer height of 14, for both the preferred and the
        // minimum size.
        logHeaderSpacer.setMinimumSize(new Dimension((int)logHeaderSpacer.getPreferredSize().getWidth(), (int)logHeader.getPreferredSize().getHeight() - 2));
        logHeaderSpacer.setOpaque(false);
        
        // instantiate the listeners
        sensorChangeListener = new SensorPanelPropertyListener(SensorPanel.this);
    	// Both listeners are created once and kept in fields, so setSettingsPanel can remove from
    	// the old panel the same instance it added.
    	labelFocusAdapter = new SensorPanelFocusLostListener(SensorPanel.this);

    	// create the minimum size for the text box so that it won't look squished
        channelNameField.setMinimumSize(channelNameField.getPreferredSize());
        
        // hide the column header row by default
        showLogHeader(false);
        loggingRadioButton.setOpaque(false);
        loggingRadioButton.setVisible(false);
        // The radio button takes the same grid cell as the logging checkbox (column 0, row 0). It
        // works only because setExclusive shows exactly one of the two.
        controlsPanel.add(loggingRadioButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,2,0,0), 0, 0));
        
        // size down the prefix font
        customPrefixLabel.setFont(customPrefixLabel.getFont().deriveFont(customPrefixLabel.getFont().getSize() - 1.0F));

		// get the icons for alarm trip drawing
		alarmTrippedIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-tripped-square.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
		alarmDisabledIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
				ClassLoader.getSystemResource("beltarix/hobonodemanager/icons/alarms-disabled.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
		// The alarms indicator starts with the tripped icon until setAlarmsEnabled is called.
		alarmsLabel.setIcon(alarmTrippedIcon);
		
		// show the burst logging indicator
		burstLabel.setIcon(BurstLoggingWindow.burstEnabledIcon);
		
		// wrap the document filter around the text box document
		AbstractDocument tf = (AbstractDocument) channelNameField.getDocument();
		
		// allow a maximum of 30 characters in the text box
		tf.setDocumentFilter(new DocumentSizeFilter(30));
		
		// set the default channel name
		channelNameField.setText(defaultChannelName);
    	
    	// select all of the text so that it is highlighted to start with
    	channelNameField.setSelectionStart(0);
    	// The whole placeholder is selected, so the first keystroke replaces it instead of
    	// appending to it.
    	channelNameField.setSelectionEnd(channelNameField.getText().length());
    	channelNameField.addPropertyChangeListener(new SensorPanelEventTextPropertyListener(SensorPanel.this));

    	channelNameField.addPropertyChangeListener(new SensorPanelEventTextPropertyListenerAlt(SensorPanel.this));
       	// The name field starts hidden and disabled; setChannelNameVisible is the only method here
       	// that shows it again.
       	channelNameField.setVisible(false);
       	channelNameField.setEnabled(false);

    	channelNameField.addFocusListener(new SensorPanelLabelFocusGainedListener(SensorPanel.this));

        // limit the LCD channel units to three uppercase characters
        AbstractDocument lcdTF = (AbstractDocument) lcdUnitsField.getDocument();
		// The filter allows up to three letters, digits or hyphens and stores them in uppercase;
		// setLCDChannelUnits applies the same rules to programmatic input.
		lcdTF.setDocumentFilter(new SensorPanel$UppercaseDocumentFilter(SensorPanel.this, 3));
        
     	// set the index label
        indexLabel.setText(displayIndex + ")");
    }

    /**
     * Returns an arraylist of sensors that this particular SensorPanel depends on.
     * 
     * @return ArrayList of SensorPanels
     */
    public ArrayList getDependsOnTheseSensors()
    {
    	return dependsOnTheseSensors;
    }
    
    /**
     * Sets an ArrayList that will contain SensorPanels that this object depends on.
     * 
     * @param value ArrayList containing SensorPanels that this particular object depends on.
     */
    public void setDependsOnTheseSensors(ArrayList value)
    {
    	// The list is stored by reference, not copied, so later changes made by the caller are
    	// visible through this panel.
    	dependsOnTheseSensors = value;
    }
    
    /**
     * Returns an ArrayList of SensorPanels that depend on this SensorPanel.
     * 
     * @return ArrayList of SensorPanels that depend on this object.
     */
    public ArrayList getTheseSensorsDependOnMe()
    {
    	return theseSensorsDependOnME;
    }
    
    /**
     * Sets the ArrayList of SensorPanels that depend on this SensorPanel.
     * 
     * @param value ArrayList of SensorPanels that depend on this particular SensorPanel.
     */
    public void setTheseSensorsDependOnMe(ArrayList value)
    {
    	// The list is stored by reference, not copied, so the caller and this panel share it.
    	theseSensorsDependOnME = value;
    }
    
    
    /**
     * Shows or hides the column header row at the top of the sensor panel.
     * 
     * @param displayHeader True will show the header row, false will hide the header row.
     */
    public void showLogHeader(boolean displayHeader)
    {
        logHeader.setVisible(displayHeader);
    }
    
    /**
     * Returns true if the column header text is visible.
     * 
     * @return True if visible, otherwise false if hidden.
     */
    public boolean isLogHeaderVisible()
    {
    	return logHeader.isVisible();
    }
    
    /**
     * Gets the height (pixels) of the column header row.  This value can be used to create 
     * additional space in other sensor panels (logging icon, etc.).
     * 
     * @return The height (pixels) of the column header row.
     */
    public int getLogHeaderHeight()
    {
    	return (int) logHeader.getPreferredSize().getHeight();
    }
    
    /**
     * Shows or hides the logging configuration checkbox.
     * 
     * @param display True to display, otherwise false to hide.
     */
    public void setEnabledVisible(boolean display)
    {
    	loggingCheckbox.setVisible(display);
    }
    
    /**
     * Shows or hides the index label for the sensor panel.
     * 
     * @param display True to display, otherwise false to hide.
     */
    public void setIndexVisible(boolean display)
    {
    	indexLabel.setVisible(display);
    }
    
    /**
     * Returns the index of this sensor.
     * 
     * @return The index of this sensor.
     */
    public int getDisplayIndex()
    {
    	return displayIndex;
    }
    
    /**
     * Sets whether this sensor panel only allows a single active logging mode.  In exclusive mode the
     * logging radio button is shown instead of the logging checkbox.
     * 
     * @param value True to indicate an exclusive sensor mode option, false otherwise.
     */
    public void setExclusive(boolean value)
    {
    	// show the radio button in exclusive mode
    	loggingRadioButton.setVisible(value);
    	
    	// show the checkbox otherwise
        loggingCheckbox.setVisible(!value);
    }
    
    /**
     * Returns the current label text of this sensor panel.
     * 
     * @return A string containing the current channel name for this sensor.
     */
    public String getChannelName()
    {
    	// if the text isn't the default channel name text, return it
    	if(!channelNameField.getText().equals(defaultChannelName))
    	{
    		// Any text that differs from the placeholder is returned as it stands, including an
    		// empty string.
    		return channelNameField.getText();
    	}
    	
    	// if no channel name was provided, use an empty string.
    	return "";
    }
    
    /**
     * Sets the channel name for this sensor panel.  
     * @param value String containing the channel name of this sensor panel.
     */
    public void setChannelName(String value)
    {
    	// Null or empty values are ignored, so this method can never clear the field back to
    	// blank.
    	if((value != null) && (!value.isEmpty()))
    	{
    		channelNameField.setText(value);
    	}
    }

    /**
     * Sets whether alarms support should be displayed for this channel.
     * @param value True if alarms should be displayed on this sensor panel.
     */
    public void setAlarmsSupported(Boolean value)
    {
    	// A null value leaves the current visibility unchanged.
    	if(value != null)
    	{
    		// set the visibility of the alarms field
    		alarmsLabel.setVisible(value);
    	}
    }
    
    
    /**
     * Sets the enabled state of the alarms icon.
     * @param value boolean indicating if alarms are tripped or not.
     */
    public void setAlarmsEnabled(boolean value)
    {
    	// change the image depending on whether alarms are tripped or not
    	alarmsLabel.setIcon(value ? alarmTrippedIcon : alarmDisabledIcon);
    }
    
    /**
     * Sets whether burst mode logging is supported by this channel.
     * @param value True if burst logging is supported.
     */
    public void setBurstSupported(Boolean value)
    {
    	// A null value leaves the current visibility unchanged.
    	if(value != null)
    	{
    		// set the visibility of the burst label
    		burstLabel.setVisible(value);
    	}
    }
    
    // sets the visibility state of the channel name text box
    public void setChannelNameVisible(boolean visible)
    {
    	channelNameField.setVisible(visible);
    	// Enabled state follows visibility, so a hidden name field can never take input.
    	channelNameField.setEnabled(visible);
    }
    
    // tells the sensor panel whether LCD channel units should be supported for this channel
    public void setLCDChannelUnitsSupported(boolean supported)
    {
    	lcdChannelUnitsSupported = supported;
    	lcdUnitsPanel.setVisible(supported);
    	lcdUnitsLabel.setVisible(supported);
    	lcdUnitsField.setVisible(supported);
    }
    
    // returns the LCD channel units text from the units field.
    public String getLCDChannelUnits()
    {
    	return lcdUnitsField.getText();
    }
    
    // sets the LCD channel units in the text box
    public void setLCDChannelUnits(String value)
    {
    	// clean up the input string and remove any characters that might not be allowed
    	String modifiedValue = value.replaceAll("[^a-zA-Z0-9\\-]+", "");
        
    	// keep values shorter than three characters, otherwise truncate the value to three characters.
        if(modifiedValue.length() < 3)
        {
            lcdUnitsField.setText(modifiedValue.toUpperCase());
        }
        else
        {
            // Only the first three remaining characters are kept. For example, "kPa!" becomes
            // "kPa" and is shown as "KPA".
            lcdUnitsField.setText(modifiedValue.substring(0, 3).toUpperCase());
        }
    }
    
    // sets the enabled/disabled state of the LCD channel units text box.
    public void setLCDChannelUnitsEnabled(boolean enabled)
    {
    	lcdUnitsLabel.setEnabled(enabled);
    	lcdUnitsField.setEnabled(enabled);
    }
    
    // returns whether the maximum statistic is selected on the plug load settings panel
    public boolean isStatisticsMaximumSelected()
    {
    	// This assumes the active settings panel is a PlugLoadSensorPanel; any other panel type
    	// throws ClassCastException. The two methods below make the same assumption.
    	return ((PlugLoadSensorPanel)getSettingsPanel()).isCheckBoxStatMaxSelected();
    }
    
    // returns whether the minimum statistic is selected on the plug load settings panel
    public boolean isStatisticsMinimumSelected()
    {
    	return ((PlugLoadSensorPanel)getSettingsPanel()).isCheckBoxStatMinSelected();
    }
    
    // returns whether the average statistic is selected on the plug load settings panel
    public boolean isStatisticsAverageSelected()
    {
    	return ((PlugLoadSensorPanel)getSettingsPanel()).isCheckBoxStatAvgSelected();
    }
    
    // returns whether LCD channel units are supported.
    public boolean isLCDChannelUnitsSupported()
    {
    	return lcdChannelUnitsSupported;
    }
    
    
    /**
     * Sets whether burst mode logging is enabled for this channel.
     * @param value True if burst logging is enabled.
     */
    public void setBurstEnabled(boolean value)
    {
    	// set the image depending on whether burst mode is enabled or not
    	burstLabel.setIcon(value ? BurstLoggingWindow.burstEnabledIcon : BurstLoggingWindow.burstDisabledIcon);
    }
    
    public JPanel getPanelIndicators()
    {
    	return indicatorsPanel;
    }
    /**
     * Sets the custom prefix for this particular sensor panel. 
     * 
     * @param value The custom prefix text to be displayed for this sensor panel.
     */
    public void setCustomPrefix(String value)
    {
    	// The label is shown only for a non-empty prefix, but the text is set either way.
    	customPrefixLabel.setVisible((value != null) && (!value.isEmpty()));
    	customPrefixLabel.setText(value);
    }
    
    /**
	 * Returns reference to the ILaunchSensorView used to build this sensor panel.
	 * @return ILaunchSensorView
	 */
	public ILaunchSensorView getSourceSensor()
	{
		return sourceSensor;
	}
    
    /**
     * Returns modesComboBox A combo box for selecting the sensor mode.
	 * @return modesComboBox A combo box for selecting the sensor mode.
	 */
	public JComboBox getModesComboBox()
	{
		return modesComboBox;
	}
	
	/**
     * Returns the sensor source type for which this SensorPanel represents.
     * @return A SENSOR_TYPE Enum value representing the selected channel type or source for which the sensor panel represents.
     */
    public OExternalSensor.SENSOR_TYPE getSelectedMode()
    {
    	OExternalSensor.SENSOR_TYPE result = null;
    	try
    	{
	    	// handle sensors that don't have mode selectors
	    	if(modesComboBox.isVisible())
	    	{
	    		// When the selector is visible, the combo box selection is the mode. This assumes
	    		// every item in the combo box is a SENSOR_TYPE.
	    		result = (OExternalSensor.SENSOR_TYPE) modesComboBox.getSelectedItem();
	    	}
	        else
	    	{
	    		// returns the selected sensor channel type for any custom sensors that might be in use.
	    		SensorSettingsPanel settingsPanel = getSettingsPanel();
	    		if(settingsPanel == null)
	    		{
	    			result = null;
	    		}
	    		else if(settingsPanel.getSelectedSensor() == null)
	    		{
	    			result = null;
	    		}
	    		else
	    		{
	    			// Without a visible selector, the mode comes from the channel type of the
	    			// sensor chosen on the settings panel.
	    			result = settingsPanel.getSelectedSensor().getChannelType();
	    		}
	    	}
    	}
    	catch(Exception ex)
    	{
    		log.error("Could not determine the SENSOR_SOURCE for this sensor, exception: " + ex.getMessage());
    		OSwingUtilities.printStackTrace(ex, log);
    		// Any failure is logged and reported as null, so callers must handle a null mode.
    		result = null;
    	}
    	
    	return result;
    }
    
    /**
	 * Sets the "child" flag.
	 * 
	 * @param isChild
	 */
	public void setChild(boolean isChild)
	{
		child = isChild;
		
	    if(child)
	    {
			// reduce the right margin of the logging checkbox
			Insets margin = loggingCheckbox.getInsets();
			// A child row narrows the right margin by 3 pixels, starting from the current insets.
			// Calling this again with true narrows it by another 3 pixels each time.
			loggingCheckbox.setMargin(new Insets(margin.top, margin.left, margin.bottom, margin.right - 3));

			// reduce the right margin of the logging radio button
			margin = loggingRadioButton.getInsets();
			loggingRadioButton.setMargin(new Insets(margin.top, margin.left, margin.bottom, margin.right - 3));
	    }	    
	}
	
	/**
	 * Gets the "child" flag.
	 * 
	 * @return True if the SensorPanel is a child of another SensorPanel.
	 */
	public boolean isChild()
	{
		return child;
	}
	
	/**
     * Set the "parent" flag.
     * 
     * @param isParent True if the SensorPanel is a parent of a child SensorPanel.
     */
    public void setParent(boolean isParent)
    {
        parent = isParent;
    }
    
    /**
     * Gets the "parent" flag.
     * 
     * @return True if the SensorPanel is a parent of a child SensorPanel
     */
    public boolean isParent()
    {
        return parent;
    }
	
    // returns the label for this sensor
    public String getLabel()
	{
		String result;
		// A serial settings panel supplies its own label, which takes priority over the channel
		// name field.
		if(getSettingsPanel() instanceof SerialSensorPanel)
		{
			result = ((SerialSensorPanel)getSettingsPanel()).getLabel();
		}
		else if(!channelNameField.getText().equals(defaultChannelName))
		{
			result = channelNameField.getText();
		}
		else
		{
			// nothing actually configured here yet
			result = "";
		}
		
		return result;
	}
	
	/**
	 * Adds a new panel to the list of available settings panels.
	 * @param newSettingsPanel
	 */
	public void addSettingsPanel(SensorSettingsPanel newSettingsPanel)
	{
		// The list position must match the combo box index, because modesComboBoxItemStateChanged
		// uses getSelectedIndex to pick from this list.
		settingsPanels.add(newSettingsPanel);

		// add the settings panel to the next cell of the panel
		int spaceWidth = 4;
		int spaceHeight = 0;
		
		// The top inset lines the new panel up with the header row. A panel that has its own
		// header needs only 2 pixels while the log header is shown; without its own header, it is
		// pushed down by the full header height.
		if (isLogHeaderVisible())
		{
			if (newSettingsPanel.hasHeader())
			{
				spaceHeight = 2;
			}
			else
			{
				spaceHeight = getLogHeaderHeight();
			}
		}
		else
		{
			if (newSettingsPanel.hasHeader())
			{
				spaceHeight = 0;
			}
			else
			{
				if (modesComboBox.isVisible())
				{
					// With the log header hidden but a mode selector showing, the panel is offset
					// by the header height minus 2, which matches the spacer height.
					spaceHeight = getLogHeaderHeight() - 2;
				}
				else
				{
					spaceHeight = 4;
				}
			}
		}
		
		// Each settings panel takes the same cell, column 1 spanning rows 0 and 1, anchor 17
		// (WEST). Only the one made visible by setSettingsPanel is seen.
		add(newSettingsPanel, new GridBagConstraints(1, 0, 1, 2, 0, 0, 17, 
			GridBagConstraints.BOTH, new Insets(spaceHeight, spaceWidth, 0, spaceWidth), 0, 0));		
		// A new panel starts hidden; setSettingsPanel is what shows it.
		newSettingsPanel.setVisible(false);
	}
	
	// returns all of the settings panels available for this particular mode
	public ArrayList getSettingsPanels()
	{
		return settingsPanels;
	}
	
    //  set which of the available settings panels should be active.
    public void setSettingsPanel(SensorSettingsPanel newPanel)
    {
    	// hide the current panel so it can't be seen anymore
    	settingsPanel.setVisible(false);
    	
    	// remove any existing listener from the current/old panel
    	if(settingsPanel instanceof ExternalSensorPanel)
    	{
    		ExternalSensorPanel oldExternalSensorPanel = (ExternalSensorPanel)settingsPanel;
    		// The sensor listener is moved from the old panel to the new one, so only the active
    		// panel reports sensor changes to this row.
    		oldExternalSensorPanel.removeSensorChangeListener(sensorChangeListener);
    	}
    	
    	// add any new listener to the new/incoming panel
    	if(newPanel instanceof ExternalSensorPanel)
    	{
    		ExternalSensorPanel newExternalSensorPanel = (ExternalSensorPanel)newPanel;
    		newExternalSensorPanel.addSensorChangeListener(sensorChangeListener);
    	}
    	
    	// set the global pointer to the new panel
    	settingsPanel = newPanel;
    	// The focus adapter is added every time a panel becomes active. A panel that is selected
    	// again receives it again.
    	settingsPanel.addLabelFocusAdapter(labelFocusAdapter);
    	
    	// show the new panel
    	settingsPanel.setVisible(true);
    	
    	// hide the log header space if there is no log header to show
    	if(getSettingsPanel().hasHeader() || isLogHeaderVisible() || modesComboBox.isVisible())
    	{
        	logHeaderSpacer.setVisible(true);
    	}
    	else
    	{
        	logHeaderSpacer.setVisible(false);
    	}
    }
    
    // returns the currently active sensor settings panel.
    public SensorSettingsPanel getSettingsPanel()
    {
    	return settingsPanel;
    }
	
	/**
     * Returns whether this sensor row is enabled for logging.
     * 
     * @return True if the visible checkbox or radio button is selected.
     */
    public boolean getLoggingEnabled()
    {
    	// Only the visible control counts, so a selected but hidden checkbox or radio button does
    	// not enable logging.
    	if(((loggingCheckbox.isVisible() && loggingCheckbox.isSelected()) ||
    		(loggingRadioButton.isVisible() && loggingRadioButton.isSelected())))
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Sets whether this sensor will be logged.  This activates the entire sensor panel row.
     * @param value True to enable logging on this sensor.
     */
    public void setLoggingEnabled(boolean value)
    {
        loggingCheckbox.setSelected(value);
        // Both controls are set so that the state holds whichever of them setExclusive shows.
        loggingRadioButton.setSelected(value);
        
        setSensorEnabled(value);
    }
	
    /**
     * Applies one row of the power meter setup: the logging state, the sensor mode (null keeps
     * the current mode) and the sensor chosen on that mode's settings panel (null keeps it).
     */
    public void setPulseSelections(boolean logging, OExternalSensor.SENSOR_TYPE mode, OExternalSensor sensor)
    {
        if(mode != null)
            modesComboBox.setSelectedItem(mode);
        if(sensor != null)
            getSettingsPanel().setSelectedSensor(sensor);
        setLoggingEnabled(logging);
        fireEnableChanged(logging);
    }

    // returns the logging checkbox associated with the sensor panel.
	public JCheckBox getLoggingCheckbox()
	{
		return loggingCheckbox;
	}
	
	// returns the logging radio button associated with the sensor panel.
	public JRadioButton getLoggingRadioButton()
	{
		return loggingRadioButton;
	}

	
	public void eventTextPropertyChange(PropertyChangeEvent evt)
	{
       	channelNameField.getText().equals(lastChannelName);
	}
	
	final void replaceLoggingActionListener(ActionListener newListener)
	{
		// The listeners are copied first, so removing them does not disturb the array being looped
		// over.
		ActionListener[] actionListeners = Arrays.copyOf(loggingCheckbox.getActionListeners(), loggingCheckbox.getActionListeners().length);
		
		// remove all listeners
		for(int listenerIndex = 0; listenerIndex < actionListeners.length; listenerIndex++)
		{
			loggingCheckbox.removeActionListener(actionListeners[listenerIndex]);
		}
		
		// add the new listener
        loggingCheckbox.addActionListener(newListener);
	}
	
	/**
	 * Sets whether the sensor settings are enabled or not.
	 * 
	 * @param value True forces settings to be editable.
	 * False doesn't necessarily force settings to be uneditable.
	 */
	public void setSensorEnabled(boolean value)
	{
        // enable/disable the sensor mode selector
    	modesComboBox.setEnabled(value);
    	
    	channelNameField.setEnabled(value);
    	
    	// perform any special configuration settings for special settings panels
    	SensorSettingsPanel settingsPanel = getSettingsPanel();
    	
    	// enable the LCD units only if the selected sensor's channel type isn't 1
    	if(settingsPanel instanceof ExternalSensorPanel)
    	{
    		// if LCD channel units are supported
    		if(isLCDChannelUnitsSupported())
    		{
    			ExternalSensorPanel externalPanel = (ExternalSensorPanel)settingsPanel;

    			OExternalSensor selectedSensor = externalPanel.getSelectedSensor();
    			// Units are disabled if the external panel has no selected sensor. Units are enabled only
    			// when the row is being enabled and the channel type is not 1.
    			if((selectedSensor != null) && (selectedSensor.getOChannelType() != 1) && (value))
    			{
    				this.setLCDChannelUnitsEnabled(true);
    			}
    			else
    			{
    				this.setLCDChannelUnitsEnabled(false);
    			}
    		}
    	}

    	// The settings panel is always told last, after the selector, name field and units have
    	// been updated.
    	getSettingsPanel().setSettingsEnabled(value);
	}
	
	/** Notifies listeners of a change in the logged statistics configuration **/
	public void updateDuration()
	{
		// notify any sensor change listeners that this stat was changed
		SensorChangeObject changeObject = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, 0.0);
		// The value 0.0 is passed as the event payload; only the event kind matters to listeners
		// here.
		SensorChangeObservable.getInstance().sensorChanged(changeObject);
	}
	
	/**
	 * Applies the enabled state to the sensor settings and notifies listeners of the change.
	 * 
	 * @param isEnabled True forces settings to be editable.
	 * False doesn't necessarily force settings to be uneditable.
	 */
	private void fireEnableChanged(boolean isEnabled)
	{
		// The UI state is updated before the event is built, so listeners see controls that are
		// already consistent.
		setSensorEnabled(isEnabled);
		
		SensorChangeObject.SensorState event = new SensorChangeObject.SensorState();
		event.isEnabled = isEnabled;
    	event.sensorType = getSelectedMode();
    	event.sensorPanel = SensorPanel.this;

    	SensorSettingsPanel settingsPanel = getSettingsPanel();
    	if((settingsPanel instanceof ExternalSensorPanel) || (settingsPanel instanceof EventSensorPanel))
    	{
    		OExternalSensor selectedSensor = settingsPanel.getSelectedSensor();
        	event.sensor = selectedSensor;
    		// Sensor details are attached only for sensors with identifier -88 or -81.
    		if((selectedSensor != null) && ((selectedSensor.getIdentifier() == -88) || (selectedSensor.getIdentifier() == -81)))
    		{
    			event.sensorDetails = settingsPanel.getSensorDetails();
    		}
    	}

		// notify any sensor change listeners that this stat was changed
		log.debug("About to trigger ENABLE_CHANGED for " + SensorPanel.this);
		SensorChangeObject changeObject = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED, event);
		SensorChangeObservable.getInstance().sensorChanged(changeObject);
	}
	
	/**
	 * Notifies listeners that the label of this sensor changed.
	 * @param evt
	 */
	public void labelFocusLost(FocusEvent evt)
	{
		SensorChangeObject.SensorState event = new SensorChangeObject.SensorState();
		event.isEnabled = getLoggingEnabled();
    	event.sensorType = getSelectedMode();
    	event.sensorPanel = SensorPanel.this;
    	
		// notify any sensor change listeners that this stat was changed
		SensorChangeObject changeObject = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LABEL_CHANGED, event);
		SensorChangeObservable.getInstance().sensorChanged(changeObject);
	}
	
	/**
	 * Sets the UI state based off a persisted configuration for a single sensor panel
	 * 
	 * @param isEnabled whether or not logging is enabled for this sensor
	 * @param externalSensorType which child sensor type to use before retrieving a cached custom external sensor
	 * @param customExternalSensor the selected custom external senosr.
	 */
	final void applyExternalState(final boolean isEnabled, final OExternalSensor.SENSOR_TYPE externalSensorType,
			final OExternalSensor customExternalSensor)
	{
		// the event that we will throw to configure the sensor settings.
		SensorChangeObject.SENSOR_CHANGE_EVENTS result = null;
		
		// State of the logged checkboxes and sensor mode combo box
		SensorChangeObject.SensorState state;
		
		// if the logging enabled state doesn't match, change it.
		if(isEnabled != this.getLoggingEnabled())
		{
			// The logging state is changed first. ENABLE_CHANGED takes priority over TYPE_CHANGED
			// when both the state and the sensor change.
			this.setLoggingEnabled(isEnabled);
			result = SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED;
		}

		if (externalSensorType != null)
		{
			if (externalSensorType != this.getSelectedMode())
			{
				// Changing the combo selection fires modesComboBoxItemStateChanged, which swaps
				// this.settingsPanel before the instanceof check below.
				this.modesComboBox.setSelectedItem(externalSensorType);
			}
		}
		
		ExternalSensorPanel externalPanel = null;
		if (this.settingsPanel instanceof ExternalSensorPanel)
		{
			externalPanel = (ExternalSensorPanel) this.settingsPanel;

			if (customExternalSensor != null)
			{
				if (!customExternalSensor.equals(externalPanel.getSelectedSensor()))
				{
					externalPanel.setSelectedSensor(customExternalSensor);
					// TYPE_CHANGED is reported only when the enable state did not also change.
					if (result == null)
					{
						result = SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED;
					}
				}
			}
		}
			
		// if something actually changed for this particular sensor panel
		if (result != null)
		{
			// notify any sensor change listeners that this stat was changed
			state = new SensorChangeObject.SensorState();
			state.isEnabled = isEnabled;
			state.sensorType = externalSensorType;
			state.sensor = customExternalSensor;
			state.sensorPanel = SensorPanel.this;

			// Only identifier -88 adds sensor details here, and only when the active settings
			// panel is an external panel.
			if ((externalPanel != null) && (customExternalSensor != null) && (customExternalSensor.getIdentifier() == -88))
			{
				state.sensorDetails = externalPanel.getSensorDetails();
			}
			
			SensorChangeObject changeObject = new SensorChangeObject(result, state);
			SensorChangeObservable.getInstance().sensorChanged(changeObject);
		}		
	}

	/**
	 * @param evt
	 */
	public void sensorSelectorChanged(PropertyChangeEvent evt)
	{
		SensorChangeObject.SensorState event = new SensorChangeObject.SensorState();
		event.isEnabled = getLoggingEnabled();
    	event.sensorType = getSelectedMode();
    	event.sensorPanel = SensorPanel.this;
    	// The new value of the property event is taken as the selected sensor; it may be null.
    	event.sensor = (OExternalSensor) evt.getNewValue();
    	if((event.sensor != null) && (event.sensor.getIdentifier() == -88))
    	{
    		// This assumes the active settings panel is an ExternalSensorPanel whenever a -88
    		// sensor is reported.
    		event.sensorDetails = ((ExternalSensorPanel)settingsPanel).getSensorDetails();
    	}

		SensorChangeObject changeObject = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED, event);
		SensorChangeObservable.getInstance().sensorChanged(changeObject);
	}
	
	// describe this object as a string
	@Override
	public String toString()
	{
		// This calls getSelectedMode, which can log an error itself, so avoid calling toString
		// from inside that method.
		return "SensorPanel[channel " + getSourceSensor().getLabel() + ", display index " + displayIndex + ", mode " + getSelectedMode() + ", settingsPanel " + getSettingsPanel() + "]";
	}

	// handles clicks on the logging checkbox
	void loggingCheckboxActionPerformed(ActionEvent evt)
	{
		fireEnableChanged(((JCheckBox) evt.getSource()).isSelected());
	}

	// switches to the settings panel of the newly selected sensor mode and notifies listeners
	void modesComboBoxItemStateChanged(ItemEvent evt)
	{
		// A change of combo selection fires DESELECTED then SELECTED; acting only on SELECTED
		// handles each change once.
		if(evt.getStateChange() == ItemEvent.SELECTED)
		{
			try
			{
				// The selected index is used directly as an index into settingsPanels, so both
				// must have been filled in the same order.
				setSettingsPanel((SensorSettingsPanel) settingsPanels.get(modesComboBox.getSelectedIndex()));
				SensorSettingsPanel newSettingsPanel = getSettingsPanel();
				newSettingsPanel.setDefaultFocus();

				SensorChangeObject.SensorState state = new SensorChangeObject.SensorState();
				state.isEnabled = getLoggingEnabled();
				state.sensorType = (OExternalSensor.SENSOR_TYPE) evt.getItem();
				state.sensorPanel = SensorPanel.this;
				if((newSettingsPanel instanceof ExternalSensorPanel) || (newSettingsPanel instanceof EventSensorPanel))
				{
					OExternalSensor selectedSensor = newSettingsPanel.getSelectedSensor();
					state.sensor = selectedSensor;
					if((selectedSensor != null) && ((selectedSensor.getIdentifier() == -88) || (selectedSensor.getIdentifier() == -81)))
					{
						state.sensorDetails = newSettingsPanel.getSensorDetails();
					}
				}

				SensorChangeObject changeObject = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED, state);
				SensorChangeObservable.getInstance().sensorChanged(changeObject);
			}
			catch(Exception ex)
			{
				log.error("Exception setting new panel on sensor mode selection");
				OSwingUtilities.printStackTrace(ex, log);
			}
		}
	}

	// passes the channel name to the source sensor of the parent sensor panel
	void channelNameFocusLost(FocusEvent evt)
	{
		// The name is written to the source sensor of the enclosing SensorPanel, not to this row's
		// own source sensor.
		if(getParent() instanceof SensorPanel)
		{
			((SensorPanel) getParent()).getSourceSensor().setLabel(channelNameField.getText());
		}
		else
		{
			log.error("Label: " + channelNameField.getText() + " not updated, could not access source sensor from parent");
		}
	}

	// handles selection changes of the logging radio button
	void loggingRadioButtonItemStateChanged(ItemEvent evt)
	{
		fireEnableChanged(((JRadioButton) evt.getSource()).isSelected());
	}

    /*
	 * log header panel, indicates column headers for the sensor panel rows
	 */
	private javax.swing.JPanel logHeaderPanel;
	
	/*
	 * text header displayed at the top of the log column
	 */
	private javax.swing.JLabel logHeader;
	
	/*
	 * spacer beside the log header
	 */
	private javax.swing.JPanel logHeaderSpacer;

	/*
	 * panel containing all of the sensor channel controls
	 */
	private javax.swing.JPanel controlsPanel;
	
	/*
	 * logging configuration checkbox
	 */
	private javax.swing.JCheckBox loggingCheckbox;

	/*
	 * sensor index label
	 */
	private javax.swing.JLabel indexLabel;
	
	/*
	 * custom sensor prefix label
	 */
	private javax.swing.JLabel customPrefixLabel;
	
	/**
	 * Combobox used to select the current mode or channel source 
	 */
    JComboBox modesComboBox;
    
    /*
     * The currently active settings panel for this sensor panel. 
     */
    private SensorSettingsPanel settingsPanel;
    
	/*
	 * panel containing LCD channel units label and text box
	 */
	private javax.swing.JPanel lcdUnitsPanel;
	
	/*
	 * label for LCD channel units text box
	 */
	private javax.swing.JLabel lcdUnitsLabel;
	
	/*
	 * text box for configuration of LCD channel units
	 */
	private javax.swing.JTextField lcdUnitsField;
	
	/*
	 * panel containing the channel name text box
	 */
	private javax.swing.JPanel channelNamePanel;
	
	/*
	 *  user-supplied channel name
	 */
    JFormattedTextField channelNameField;

	/*
	 * panel containing the various indicator icons 
	 */
	private javax.swing.JPanel indicatorsPanel;
	
	/*
	 * label indicating whether alarms are supported on this sensor channel
	 */
	private javax.swing.JLabel alarmsLabel;
	
	/*
	 * icon indicating whether burst mode is supported
	 */
	private javax.swing.JLabel burstLabel;
	
	/**
	 * Radio button used to indicate an exclusive mode for sensors that only have one logging mode
	 */
    private javax.swing.JRadioButton loggingRadioButton;
    
    /**
     * Initializes UI components
     */
    private void initComponents() 
    {
    	// bundle for retrieving text resources
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");

        // instantiate all of our UI components
        logHeaderPanel = new javax.swing.JPanel();
        logHeader = new javax.swing.JLabel();
        logHeaderSpacer = new javax.swing.JPanel(null);
        controlsPanel = new javax.swing.JPanel();
        loggingCheckbox = new javax.swing.JCheckBox();
        indexLabel = new javax.swing.JLabel();
        customPrefixLabel = new javax.swing.JLabel();
        modesComboBox = new javax.swing.JComboBox();
        // A placeholder panel, so setSettingsPanel always has a non-null current panel to hide.
        settingsPanel = new SensorSettingsPanel();
        lcdUnitsPanel = new javax.swing.JPanel();
        lcdUnitsLabel = new javax.swing.JLabel();
        lcdUnitsField = new javax.swing.JTextField();
        channelNamePanel = new JPanel();
        channelNameField = new javax.swing.JFormattedTextField();
        indicatorsPanel = new javax.swing.JPanel();
        alarmsLabel = new javax.swing.JLabel();
        burstLabel = new javax.swing.JLabel();
        loggingRadioButton = new javax.swing.JRadioButton();

        // main layout grid for the sensor row
        setLayout(new java.awt.GridBagLayout());
        ((java.awt.GridBagLayout)getLayout()).columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0 };
        ((java.awt.GridBagLayout)getLayout()).rowHeights = new int[] { 0, 0, 0, 0 };
        ((java.awt.GridBagLayout)getLayout()).columnWeights = new double[] { 0.0D, 1.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0001D };
        ((java.awt.GridBagLayout)getLayout()).rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0001D };
        
        // sets up the log header panel that contains the column header text
        logHeaderPanel.setOpaque(false);
        logHeaderPanel.setLayout(new java.awt.GridBagLayout());
        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).rowHeights = new int[] { 0, 0 };
        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0001D };
        ((java.awt.GridBagLayout)logHeaderPanel.getLayout()).rowWeights = new double[] { 0.0D, 0.0001D };
        
        logHeader.setText(bundle.getString("logHeader.text")); // NOI18N
        logHeader.setFont(new java.awt.Font("Lucida Grande", 0, 11)); // NOI18N
        // add the label to the column
        logHeaderPanel.add(logHeader, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));
        // add the spacer to the column
        logHeaderPanel.add(logHeaderSpacer, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        // Row 0 is the header row; the header spans columns 0 and 1.
        add(logHeaderPanel, new java.awt.GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

        // sets up the sensor controls panel, contains checkbox, index label, custom prefix and mode selector
        controlsPanel.setOpaque(false);
        controlsPanel.setLayout(new java.awt.GridBagLayout());
        ((java.awt.GridBagLayout)controlsPanel.getLayout()).columnWidths = new int[] { 0, 0, 0, 0, 0 };
        ((java.awt.GridBagLayout)controlsPanel.getLayout()).rowHeights = new int[] { 0, 0 };
        ((java.awt.GridBagLayout)controlsPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0001D };
        ((java.awt.GridBagLayout)controlsPanel.getLayout()).rowWeights = new double[] { 1.0D, 0.0001D };

        // checkbox used to select whether logging should be on or off for this sensor
        loggingCheckbox.setBackground(null);
        loggingCheckbox.setOpaque(false);
        // This default handler can be swapped out by replaceLoggingActionListener.
        loggingCheckbox.addActionListener(new SensorPanelActionListener(SensorPanel.this));
        controlsPanel.add(loggingCheckbox, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,2,0,0), 0, 0));

        // sensor index label
        indexLabel.setText("#)");
        controlsPanel.add(indexLabel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,4), 0, 0));

        // custom sensor prefix
        customPrefixLabel.setText("<custom>");
        controlsPanel.add(customPrefixLabel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

        // sensor mode selector
        modesComboBox.setBackground(Color.white);
        // The item listener is added before any items exist, so the combo box's first added item
        // triggers a mode change.
        modesComboBox.addItemListener(new SensorPanelItemListener(SensorPanel.this));
        controlsPanel.add(modesComboBox, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2,0,2,0), 0, 0));

        // controls panel contains checkbox, index label, custom prefix, and mode selector
        add(controlsPanel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));
        
        // settings panel
        settingsPanel.setMinimumSize(null);
        // The settings panel is placed in column 1, which has the only real column weight, so it
        // takes the extra width.
        add(settingsPanel, new java.awt.GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));
        
        // controls the panel containing the LCD channel units label and text box
        lcdUnitsPanel.setOpaque(false);
        lcdUnitsPanel.setLayout(new java.awt.GridBagLayout());
        ((java.awt.GridBagLayout)lcdUnitsPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
        ((java.awt.GridBagLayout)lcdUnitsPanel.getLayout()).rowHeights = new int[] { 0, 0 };
        ((java.awt.GridBagLayout)lcdUnitsPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0001D };
        ((java.awt.GridBagLayout)lcdUnitsPanel.getLayout()).rowWeights = new double[] { 0.0D, 0.0001D };

        lcdUnitsLabel.setText(bundle.getString("lcd.units.colon")); // NOI18N
        lcdUnitsPanel.add(lcdUnitsLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 2), 0, 0));

        // The three-column field is fixed at 30 by 20 pixels so that it does not collapse in the
        // grid.
        lcdUnitsField.setMinimumSize(new Dimension(30, 20));
        lcdUnitsField.setPreferredSize(new Dimension(30, 20));
        lcdUnitsField.setColumns(3);
        lcdUnitsField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        lcdUnitsField.setToolTipText(bundle.getString("lcd.units.tooltip")); // NOI18N
        lcdUnitsPanel.add(lcdUnitsField, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,2,0,2), 0, 0));
        // The LCD units control sits in column 3 of row 1; the name field and indicators follow it
        // in columns 4 and 5.
        add(lcdUnitsPanel, new java.awt.GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,10), 0, 0));

        // sets up the panel that contains the channel name text box
        channelNamePanel.setOpaque(false);
        channelNamePanel.setLayout(new java.awt.GridBagLayout());
        ((java.awt.GridBagLayout)channelNamePanel.getLayout()).columnWidths = new int[] { 0, 0 };
        ((java.awt.GridBagLayout)channelNamePanel.getLayout()).rowHeights = new int[] { 0, 0 };
        ((java.awt.GridBagLayout)channelNamePanel.getLayout()).columnWeights = new double[] { 1.0D, 0.0001D };
        ((java.awt.GridBagLayout)channelNamePanel.getLayout()).rowWeights = new double[] { 1.0D, 0.0001D };

        channelNameField.setColumns(7);
        channelNameField.setText(bundle.getString("enter.label.here")); // NOI18N
        channelNameField.setName(bundle.getString("channelName.text")); // NOI18N
        channelNameField.setPreferredSize(new Dimension(110, 28));
        channelNameField.setToolTipText(bundle.getString("sensor.label.tooltip")); // NOI18N
        channelNameField.setScrollOffset(33);
        channelNameField.setInheritsPopupMenu(true);
        channelNameField.setVisible(false);
        // The field starts non-editable; the constructor later enables it and
        // setChannelNameVisible toggles its enabled state, but nothing shown here makes it
        // editable.
        channelNameField.setEditable(false);
        channelNameField.setVerifyInputWhenFocusTarget(false);
        channelNameField.setRequestFocusEnabled(false);
        channelNameField.setOpaque(false);

        channelNameField.addFocusListener(new SensorPanelFocusListener(SensorPanel.this));
        channelNamePanel.add(channelNameField, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        add(channelNamePanel, new java.awt.GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

        // controls the indicators (burst logging, alarms, etc).
        indicatorsPanel.setLayout(new java.awt.GridBagLayout());
        ((java.awt.GridBagLayout)indicatorsPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
        ((java.awt.GridBagLayout)indicatorsPanel.getLayout()).rowHeights = new int[] { 0, 0 };
        ((java.awt.GridBagLayout)indicatorsPanel.getLayout()).columnWeights = new double[] { 0.0D, 0.0D, 0.0001D };
        ((java.awt.GridBagLayout)indicatorsPanel.getLayout()).rowWeights = new double[] { 1.0D, 0.0001D };

        // sets up the label that indicates whether alarms are tripped and/or should be shown.
        alarmsLabel.setToolTipText(bundle.getString("alarms.support.tooltip")); // NOI18N
        indicatorsPanel.add(alarmsLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,2), 0, 0));

        // sets up the label that indicates whether burst logging is enabled and/or should be shown.
        indicatorsPanel.add(burstLabel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
        add(indicatorsPanel, new java.awt.GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,3), 0, 0));

        // add the true/false event listener
        loggingRadioButton.setBackground(null);
        // Item events fire on both selection and deselection, so the enable-change event fires for
        // either state.
        loggingRadioButton.addItemListener(new SensorPanelItemStateListener(SensorPanel.this));
    }
}
