package Milebex.beans;

import Milebex.Milebex;

import RalreVan.OSelectableRange;
import RalreVan.OSelectableRange.RANGE_TYPE;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *	This component is designed to select a sensor from a menu.
 *
 *	The menu is invokable using a button.
 *	Component size is resized automatically according to maximal size of sensors names available for selection from the sensor list. 
 */
public class SensorSelectorButton extends javax.swing.JButton implements java.io.Serializable {

	/**
	 * Used to work with the property file
	 */
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/beans/BeansBundle");

	/**
	 * Holds the popup menu.
	 */
	JPopupMenu popupMenu = new JPopupMenu();

	/**
	 *	Sensor selected from the menu
	 */
	OExternalSensor selectedSensor = null;

	/**
	 *	List of the sensors
	 */
	private OExternalSensor[] sensorList = null;

	/**
	 *	Sensor type selected in this button menu
	 */
	private OExternalSensor.SENSOR_TYPE sensorType;

	private boolean useThermocouple = false;

	private OLogger.THERMOCOUPLE_TYPES[] thermocoupleTypes;

	static String selectionPropertyName = "sensorSelected";

	static Logger log = LogManager.getLogger(SensorSelectorButton.class);

	final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	/**
	 *	Default constructor
	 */
	public SensorSelectorButton() {
		super();
		initialize();
	}

	/**
	 *	Constructor using a sensor type
	 *
	 *	@param		sensorType		Sensor type
	 */
	public SensorSelectorButton(OExternalSensor.SENSOR_TYPE sensorType) {
		super();
		// The sensor list is loaded here, before initialize builds the menu from it, so the menu
		// is filled on construction.
		setSensorType(sensorType);
		initialize();
	}

	/**
	 * Constructor using a sensor type and flag to display thermocouple types
	 * @param sensorType Sensor type
	 * @param enableThermocouple true to list only the sensors of the given thermocouple types
	 * @param thermocoupleTypes Thermocouple types whose sensors are listed
	 */
	public SensorSelectorButton(OExternalSensor.SENSOR_TYPE sensorType, boolean enableThermocouple, OLogger.THERMOCOUPLE_TYPES[] thermocoupleTypes) {
		super();
		// Both thermocouple fields must be set before setSensorType, which reads them to filter
		// the list.
		this.useThermocouple = enableThermocouple;
		this.thermocoupleTypes = thermocoupleTypes;
		setSensorType(sensorType);
		initialize();
	}

	/**
	 * Initial settings: name, icon...
	 */
	private void initialize () {
		this.setText(resourceBundle.getString("sensor.type.not.selected"));
		this.setToolTipText(resourceBundle.getString("press.button.to.select.sensor.type"));
		this.setHorizontalTextPosition(JButton.LEADING);
		this.setIcon(getSensorIcon(selectedSensor));
		// Clearing the background lets the button take the look and feel's default background.
		this.setBackground(null);
		populateMenu();
		attachActionListener();
	}

	/**
	 *	Add action listeners to the button so the menu is displayed when button is pressed
	 */
	private void attachActionListener() {	
		// The listener syncs the check marks with the current selection each time, then shows the
		// popup.
		addActionListener(new PopupToggleListener(this));
	}

	/**
	 *	Populate sensor menu with headings
	 *	Sort the headings
	 *	Add icon next to sensor's name in case sensor is scalable and application is not limited for the lite version
	 *	Create sub menu when sensor is selectable range
	 *	Diversify sub menus according to possible ranges
	 */
	public void populateMenu() {
		// clear menu
		popupMenu.removeAll();
		// A local copy is used so the whole rebuild works on one array. With no list the menu
		// stays empty.
		OExternalSensor[] sensorList = this.sensorList;
		if (sensorList == null)
			return;
		// list of the headings
		ArrayList<String> headings = new ArrayList<String>();
		// Headings are collected without duplicates, one per display type, so each type gets a
		// single submenu.
		for (OExternalSensor sensor : sensorList) {
			// get name of the current heading
			String heading = sensor.getDisplayTypeFromBundle();	
			// if the heading for this menu item is already on the list of headings, do nothing
			boolean headingExists = false;
			for (String setHeading : headings) {	
				if (setHeading.equals(heading)) {
					headingExists = true;
					break;
				}
			}
			// if not yet on the list, add it
			if (! headingExists) {
				headings.add(heading);
			}		
		}
		// Sorting fixes the heading order alphabetically, whatever the order of the sensor list.
		Collections.sort(headings);
		Object[] sortedHeadings = headings.toArray();
		ArrayList<JMenu> headingMenus = new ArrayList<JMenu>();
		for (Object heading : sortedHeadings) {
			JMenu headingMenu = new JMenu((String) heading);
			popupMenu.add(headingMenu);
			headingMenus.add(headingMenu);
		}
		for (OExternalSensor sensor : sensorList) {
			for (JMenu menu : headingMenus) {
				// A sensor is matched to its heading by its display type text, so two types with
				// the same bundle text share one heading.
				if (menu.getText().equals(sensor.getDisplayTypeFromBundle())) {
					// scalable icon, not shown in the lite version
					ImageIcon scaleIcon = getScaleIcon(sensor);
					// try to add menu items
					OSelectableRange selectableRange = sensor.getSelectableRange();
					// if selectable range is null, no need to build sub menu
					if (selectableRange == null) {
						// without a selectable range, menu item's label shall only be sensor's name
						SensorMenuItem menuItem = new SensorMenuItem (this, sensor, sensor.getNameFromBundle());
						if (scaleIcon != null) {
							// On Macintosh the text goes before the icon.
							if (OnsetSystem.isMacintosh())
								menuItem.setHorizontalTextPosition(SwingConstants.LEADING);
							menuItem.setIcon(scaleIcon);
						}
						menu.add(menuItem);
					}
					else {
						JMenu subMenu = new JMenu (sensor.getNameFromBundle());
						if (scaleIcon != null) {
							if (OnsetSystem.isMacintosh())
								subMenu.setHorizontalTextPosition(SwingConstants.LEADING);
							subMenu.setIcon(scaleIcon);
						}
						menu.add(subMenu);
						// if sensor is selectable range, iterate through the range and set each menu item label according to the range
						for (int i = 0; i < selectableRange.getRange().length; i ++) {				
							// make a copy of this sensor so each submenu item is a clone of sensor
							OExternalSensor clonedExtSensor = (OExternalSensor) sensor.clone();
							// get the cloned sensor's selectable range object
							OSelectableRange clonedRange = clonedExtSensor.getSelectableRange();
							// get the cloned sensor's display range object
							OSelectableRange displayRange = clonedExtSensor.getDisplayRange();
							// set the selected index according to the current index from the for loop
							clonedRange.setRangeSelection((byte) i);
							// display range object must shadow the selectable range object
							if (displayRange != null) {
								// The display range is set to the same index so the label shows
								// the matching display value.
								displayRange.setRangeSelection((byte) i);
								// This writes back to the original sensor, not the clone, so after
								// the loop it holds the last range index.
								sensor.setDisplayRange(displayRange);
							}

							// set the current modified selectable range object, with the selected range set, to the sensor object
							sensor.setSelectableRange(clonedRange);

							// The label shows the clone's range, e.g. "-10 to 10 V" when
							// bidirectional, or "5 V" with the per-pulse text when unidirectional.
							String rangeText;
							// if range type is bidirectional, use the following format to set menu label
							if (clonedRange.getRangeType() == RANGE_TYPE.BI_DIRECTIONAL) 
								rangeText = MessageFormat.format(resourceBundle.getString("range.0"), formatRangeText(clonedExtSensor));
							// range type is unidirectional, use the following format to set menu label
							else 
								rangeText = MessageFormat.format(resourceBundle.getString("scaling.0"), formatRangeText(clonedExtSensor));
							
							subMenu.add(new SensorMenuItem (this, clonedExtSensor, rangeText));
						}
					}
				}
			}
		}
	}

	/**
	 *	Get icon associated with the selected sensor.
	 *	If sensor selected is not scalable, return blank image that mimic a left field spacer
	 * @param sensor The sensor selected
	 * @return  ImageIcon
	 */
	private ImageIcon getSensorIcon (OExternalSensor sensor) {
		// When no icon is found, a 1x16 blank stands in so the text keeps the same left offset.
		ImageIcon scaleIcon = getScaleIcon(sensor);	
		// put a blank image as a left field spacer if sensor icon is not set
		if (scaleIcon == null)
			return new ImageIcon(getToolkit().getImage(getClass().getResource("/Processors/images/empty.png")).getScaledInstance(1, 16, Image.SCALE_SMOOTH));
		else
			return scaleIcon;
	}

	/**
	 *	Get scale icon associated with the input sensor
	 *	Disable scale icon if application is lite version
	 * @param sensor The sensor whose scale icon is returned
	 * @return  ImageIcon, or null if the sensor is null or not scalable
	 */
	private ImageIcon getScaleIcon (OExternalSensor sensor) {	
		// The lite version never shows scale icons, even for scalable sensors.
		if (sensor == null || Milebex.isLiteVersion())
			return null;
		else if (sensor.isScalable()) {
			// Analog sensors get a 16x16 icon. Other scalable sensors get a 32x16 one.
			if (sensor.getChannelType().equals(OExternalSensor.SENSOR_TYPE.ANALOG_TYPE))
				return new ImageIcon(getToolkit().getImage(getClass().getResource("/Processors/images/LinScaleCommon.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
			else
				return new ImageIcon(getToolkit().getImage(getClass().getResource("/Processors/images/Power_and_Scaling.png")).getScaledInstance(32, 16, Image.SCALE_SMOOTH));	
		} else
			return null;
	}

	/**
	 * Formats the selected range of the sensor with its unit
	 * @param sensor The sensor whose selected range is formatted
	 * @return The range text, or null if the sensor has no range
	 */
	private static String formatRangeText(OExternalSensor sensor) {
		double nominalValue;
		DecimalFormat decFormat;
		OSelectableRange range = null;
		// The display range takes priority over the selectable range when both exist.
		if (sensor.getDisplayRange() == null)
			range = sensor.getSelectableRange();
		else
			range = sensor.getDisplayRange();
		if (range != null) {
			nominalValue = range.getRange()[range.getRangeSelection()];
			// Whole values print with no decimals, e.g. 10.0 prints as "10". Fractions keep one to
			// four decimals, e.g. 0.5 prints as "0.5".
			if (nominalValue % 1 == 0)
				decFormat = new DecimalFormat("####");
			else
				decFormat = new DecimalFormat("0.0###");
			if (range.getRangeType() == RANGE_TYPE.BI_DIRECTIONAL) {
				double lowValue = range.getLowRange()[range.getRangeSelection()];
				DecimalFormat lowFormat;
				if (lowValue % 1 == 0)
					lowFormat = new DecimalFormat("####");
				else
					lowFormat = new DecimalFormat("0.0###");
				String toString = resourceBundle.getString("to");
				// Only the first unit option is shown.
				return lowFormat.format(lowValue) + " " + toString + " " + decFormat.format(nominalValue) + " " + sensor.getMeasurementClass().getUnitOptions()[0];
			} else {
				String perpulse = resourceBundle.getString("per.pulse");
				return decFormat.format(nominalValue) + " " + sensor.getMeasurementClass().getUnitOptions()[0] + " " + perpulse;
			}
		} else
			log.error("Error, selectable range object is null");
		return null;
	}

	final String getMenuLabel (OExternalSensor sensor) {
		// Sensors with a range get the range text in parentheses after the name, e.g. "Name (0 to
		// 10 V)".
		if (sensor.getSelectableRange() == null)
			return sensor.getNameFromBundle();
		else
			return sensor.getNameFromBundle() + " (" + formatRangeText(sensor) + ")";
	}

	/**
	 *	Return preferred size of this component based on the font width
	 *
	 *	@return		Dimension		Width of the widest menu label plus padding, height of the button
	 */
	@Override
	public Dimension getPreferredSize () {
		// Only the width is computed. The height stays the look and feel's own.
		int height = super.getPreferredSize().height;

		SensorSelectorButton thisPtr = this;
		int width;
		if (thisPtr.sensorList == null) {
			log.error("sensorList is null, returning 0");
			width = 0;
		}
		else {
			width = 0;
			FontMetrics fm = thisPtr.getFontMetrics(thisPtr.getFont());
			for (OExternalSensor sensor : thisPtr.sensorList) {	
				if (sensor.getSelectableRange() != null) {
					OSelectableRange selectableRange = sensor.getSelectableRange();
					OSelectableRange displayRange = sensor.getDisplayRange();
					// Every range index is measured to find the widest label, so the selection is
					// changed in place on the shared sensor objects.
					byte tmp = selectableRange.getRangeSelection();
					for (int i = 0; i < selectableRange.getRange().length; i ++) {
						selectableRange.setRangeSelection((byte) i);
						if (displayRange != null)
							displayRange.setRangeSelection((byte) i);
						int w = fm.stringWidth(thisPtr.getMenuLabel(sensor));
						if (w > width)
							width = w;
					}
					// The original selection is restored so measuring leaves the sensor's range
					// selection as it was.
					selectableRange.setRangeSelection(tmp);
					if (displayRange != null)
						displayRange.setRangeSelection(tmp);
				}	else {
					int w = fm.stringWidth(thisPtr.getMenuLabel(sensor));
					if (w > width)
						width = w;
				}
			}

			// 40 pixels are added to the widest label for the icon and button insets. An empty
			// list gives a width of 40, and a null list gives 0.
			int fontSize = 40;
			width += fontSize;
		}

		return new Dimension(width, height);
	}

	@Override
	public java.awt.Dimension getMaximumSize() {
		// Maximum, minimum and actual size all return the preferred size, so layouts cannot
		// stretch or shrink the button.
		return getPreferredSize();
	}

	@Override
	public java.awt.Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getSize() {
		return getPreferredSize();
	}

	/**
	 *	Gets the sensor type that is relevant to this button
	 *
	 * 	@return		The sensor type associated with this button
	 */
	public OExternalSensor.SENSOR_TYPE getSensorType() {
		return sensorType;
	}

	/**
	 *	Sets the sensor type to be used for sensor in this button
	 *
	 *	@param		sensorType		Sensor type
	 */
	public void setSensorType(OExternalSensor.SENSOR_TYPE sensorType) {
		this.sensorType = sensorType;
		if (useThermocouple) {
			// Only sensors whose identifier matches one of the thermocouple types are kept, in the
			// order of thermocoupleTypes. A sensor matching two types is added twice.
			OExternalSensor[] allSensors = SensorListInterface.useInstance().getSensorList(sensorType);

			SensorSelectorButton thisPtr = this;
			ArrayList<OExternalSensor> list = new ArrayList<>();
			for (OLogger.THERMOCOUPLE_TYPES type : thermocoupleTypes) {
				for (OExternalSensor sensor : allSensors) {
					if (sensor.getIdentifier() == type.getSensorID()) {
						list.add(sensor);
					}
				}

			}
			thisPtr.sensorList = list.toArray(new OExternalSensor[list.size()]);
		}
		else
			this.sensorList = SensorListInterface.useInstance().getSensorList(sensorType);
	}

	/**
	 * Sets the text on the button of the sensor selected
	 * @param text The text of the sensor attributes to be displayed, includes the sensor name, range, scaling, etc.
	 */
	void updateDisplay(String text) {
		this.setText(text);
		// The icon follows the selected sensor, so a lite version or a non-scalable sensor gets
		// the blank spacer.
		this.setIcon(getSensorIcon(getSelectedSensor()));
	}

	/**
	 * Sets the selected sensor and shows its label on the button.
	 * @param sensor the sensor to select
	 */
	public void setSelectedSensor (OExternalSensor sensor) {
		// The sensor must not be null, because its name is read before anything else.
		log.debug("set: Selected sensor: " + sensor.getNameFromBundle());
		if (sensor.getSelectableRange() != null) {
			log.debug("set: Selected range index: " + sensor.getSelectableRange().getRangeSelection());
			log.debug("set: Selected range address: " + sensor.getSelectableRange().toString());
		}
		this.selectedSensor = sensor;
		updateDisplay(getMenuLabel(sensor));
	}

	public OExternalSensor getSelectedSensor () {
		if (selectedSensor != null && selectedSensor.getSelectableRange() != null) {
			log.debug("get: Selected range index: " + selectedSensor.getSelectableRange().getRangeSelection());
			log.debug("get: Selected range address: " + selectedSensor.getSelectableRange().toString());
		}
		return this.selectedSensor;
	}

	public void addSelectionListener (PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(selectionPropertyName, listener);
	}

	public void removeSelectionListener (PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(selectionPropertyName, listener);
	}

	class SensorMenuItem extends JCheckBoxMenuItem {
		/**
		 *	Sensor associated with this menu
		 */
		OExternalSensor sensor;
		SensorSelectorButton parentButton;
		private SensorMenuItem(SensorSelectorButton parentButton, OExternalSensor sensor, String menuItemLabel) {
			super(menuItemLabel);
			this.parentButton = parentButton;
			this.sensor = sensor;
			// Each item owns its listener, which selects this item's sensor on the parent button.
			this.addActionListener(new MenuItemSelectListener(this, parentButton));
		}
	}
}
