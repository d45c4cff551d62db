package beltarix.utilities;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import Milebex.view.Brand;

import RalreVan.measurement.OMeasurement;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.SensorFamily;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JTable;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.TablecellBalloonTip;
import net.java.balloontip.styles.RoundedBalloonStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helpers that the node manager's dialogs, tables, alarms and jobs share: lookups of devices and
 * sensors in a deployment, labels and measurement types, unit conversion of sensor values, alarm
 * descriptions, mail and FTP transfer, and the flags that block the user interface while the
 * database is busy.
 */
public class BeltarixUtilities {

	public static Logger logger = LogManager.getLogger(BeltarixUtilities.class);

	public static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	/** Font size of the node manager's table cells and balloon tips. */
	public static final float FONT_SIZE = 11f;

	/** Battery value shown for a device whose battery level is not known (missing or lost). */
	public static final float BATTERY_UNKNOWN = -2f;

	/**
	 * volatile so that a change made on one thread is seen by the next read on another thread,
	 * without locking.
	 */
	private static volatile boolean blocked = false;

	private static volatile boolean beltaRixDBOpening = false;

	/** The single tray icon that tray messages are shown from, once added. */
	private static TrayIcon trayIcon;

	/**
	 * Static helpers only; no instances are made.
	 */
	private BeltarixUtilities() {
	}

	// ------------------------------------------------------------------ flags

	/** @return true while a database operation blocks the user interface */
	public static boolean isBlocked() {
		return blocked;
	}

	public static void setBlocked(boolean isBlocked) {
		blocked = isBlocked;
	}

	/** @return true while the database connection is being opened */
	public static boolean isBeltaRixDBOpening() {
		return beltaRixDBOpening;
	}

	public static void setBeltaRixDBOpening(boolean opening) {
		beltaRixDBOpening = opening;
	}

	// ------------------------------------------------------------------ serial numbers

	/** @return the serial number of a sensor, such as "10234567-2" */
	public static String formatSensorSN(String serialNumber, String subSerialNumber) {
		// A null part becomes the text "null".
		return serialNumber + "-" + subSerialNumber;
	}

	/** @return the full serial number that observations name a sensor by, "device:sensor-channel" */
	public static String formatFullSN(String deviceSerialNumber, String serialNumber, String subSerialNumber) {
		return deviceSerialNumber + ":" + formatSensorSN(serialNumber, subSerialNumber);
	}

	// ------------------------------------------------------------------ deployment lookups

	/** @return the device with this serial number in the deployment, or null */
	public static DeploymentDevices getDeviceFromDep(String serialNumber, Deployments dep) {
		if (dep == null || serialNumber == null)
			return null;
		DeploymentDevices found = null;
		// The loop always runs to the end, so when a serial number appears twice the last match
		// wins. Devices without a device element are skipped.
		for (DeploymentDevices dd : dep.getDeploymentDevices()) {
			if (dd.getDeviceId() != null && serialNumber.equals(dd.getDeviceId().getSerialNumber()))
				found = dd;
		}
		return found;
	}

	/** @return the receiver with this serial number in the deployment, or null */
	public static DeploymentDevices getReceiverFromDep(String serialNumber, Deployments dep) {
		DeploymentDevices dd = getDeviceFromDep(serialNumber, dep);
		// Null also when the device is found but is not a receiver.
		return (dd != null && dd.getDeviceId().isReceiver()) ? dd : null;
	}

	/**
	 * @param serialNumber serial number of the sensor's device
	 * @param fullSensorSerialNumber serial number and channel of the sensor, such as "10234567-2"
	 * @return the latest active record of the sensor in the deployment, or null
	 */
	public static DeploymentDeviceSensors getActiveSensorFromDep(String serialNumber, String fullSensorSerialNumber,
			Deployments dep) {
		DeploymentDevices dd = getDeviceFromDep(serialNumber, dep);
		if (dd == null)
			return null;
		DeploymentDeviceSensors found = null;
		// Only active sensor records are searched, and the last match wins.
		for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors()) {
			if (dds.getSensorId() != null && dds.getSensorId().getFullSensorSerialNumber().equals(fullSensorSerialNumber))
				found = dds;
		}
		return found;
	}

	/**
	 * Finds a sensor record, active or not, by the key a saved query holds for it.
	 * @param fullSensorSerialNumber serial number and channel of the sensor, such as "10234567-2"
	 * @param createdAt creation time of the record
	 * @return the record, or null
	 */
	public static DeploymentDeviceSensors getAllSensorFromDep(String fullSensorSerialNumber, long createdAt,
			Deployments dep) {
		if (dep == null)
			return null;
		for (DeploymentDevices dd : dep.getDeploymentDevices()) {
			for (DeploymentDeviceSensors dds : dd.getDeploymentDeviceSensors()) {
				// Both the serial number and the creation time must match. A sensor can have
				// several records with the same serial number, one for each product change (see
				// copySensorForProductChange).
				if (dds.getSensorId() != null && dds.getSensorId().getFullSensorSerialNumber().equals(fullSensorSerialNumber)
						&& dds.getCreatedAt() != null && dds.getCreatedAt().longValue() == createdAt)
					return dds;
			}
		}
		return null;
	}

	/** @return the active sensors of the devices of the deployment that are not removed */
	public static ArrayList<DeploymentDeviceSensors> getAllActiveSensorFromDep(Deployments dep) {
		ArrayList<DeploymentDeviceSensors> sensors = new ArrayList<>();
		if (dep == null)
			return sensors;
		for (DeploymentDevices dd : dep.getDeploymentDevices()) {
			// A removed device is left out whole, even when it still has active sensors.
			if (!isRemoved(dd.getDeviceId()))
				sensors.addAll(dd.getActiveDeploymentDeviceSensors());
		}
		return sensors;
	}

	/** @return the devices and sensors of the deployment that are checked in the user interface */
	public static ArrayList getSelectedElementsInDeployment(Deployments dep) {
		ArrayList selected = new ArrayList();
		if (dep == null)
			return selected;
		for (DeploymentDevices dd : dep.getDeploymentDevices()) {
			// Devices and their sensors are checked independently, so an unchecked device can
			// still add checked sensors.
			if (dd.getDeviceId().isChecked())
				selected.add(dd.getDeviceId());
			for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors()) {
				if (dds.getSensorId().isChecked())
					selected.add(dds.getSensorId());
			}
		}
		return selected;
	}

	/** @return the elements of the table's rows, in view order */
	public static ArrayList getAllElementsInTable(JTable table) {
		ArrayList elements = new ArrayList();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Reads through the view, so the order is the sorted order and rows that are filtered
			// out are left out.
			Object value = table.getValueAt(row, 0);
			if (value instanceof Element)
				elements.add(value);
		}
		return elements;
	}

	/** @return the elements of the table whose check box is set, in view order */
	public static ArrayList getSelectedElements(JTable table) {
		ArrayList selected = new ArrayList();
		for (Object element : getAllElementsInTable(table)) {
			// The elements come from getAllElementsInTable, so the cast holds.
			if (((Element) element).isChecked())
				selected.add(element);
		}
		return selected;
	}

	private static boolean isRemoved(Element element) {
		// A null element or a null status does not count as removed.
		return element != null && element.getStatusId() != null
				&& element.getStatusId().getStatus() == Status.STATUS.REMOVED;
	}

	// ------------------------------------------------------------------ labels and types

	/** @return the label of the device, or its serial number when it has no label */
	public static String getLabelForDevice(DeploymentDevices device) {
		if (device == null || device.getDeviceId() == null)
			return "";
		Element element = device.getDeviceId();
		// A blank label counts as no label.
		return (element.getLabel() == null || element.getLabel().trim().isEmpty()) ? element.getSerialNumber()
				: element.getLabel();
	}

	/** @return the label of the sensor, or its serial number and channel when it has no label */
	public static String getLabelForSensor(DeploymentDeviceSensors sensor) {
		if (sensor == null || sensor.getSensorId() == null)
			return "";
		Element element = sensor.getSensorId();
		return (element.getLabel() == null || element.getLabel().trim().isEmpty())
				? formatSensorSN(element.getSerialNumber(), element.getSubSerialNumber()) : element.getLabel();
	}

	/**
	 * @return the measurement type the sensor's readings are shown in: the scaled type when the
	 * sensor is scaled, else its product's; empty when no sensor type is selected
	 */
	public static String getMeasurementTypeForSensor(DeploymentDeviceSensors sensor) {
		if (sensor == null)
			return "";
		// A scaled series overrides the product's type.
		if (sensor.getScaledSeriesId() != null && sensor.getScaledSeriesId().getScaledMeasurementType() != null)
			return sensor.getScaledSeriesId().getScaledMeasurementType();
		Products product = sensor.getProductId();
		if (product == null || product.getDefaultMeasurementTypeId() == null)
			return "";
		return product.getDefaultMeasurementTypeId().getMeasurementType();
	}

	/** @return the units, in SI, that the sensor's readings are stored in */
	static String getUnitsForSensor(DeploymentDeviceSensors sensor) {
		// The sensor must not be null.
		if (sensor.getScaledSeriesId() != null && sensor.getScaledSeriesId().getScaledUnits() != null)
			return sensor.getScaledSeriesId().getScaledUnits();
		Products product = sensor.getProductId();
		if (product == null || product.getDefaultMeasurementTypeId() == null
				|| product.getDefaultMeasurementTypeId().getSiUnits() == null)
			return "";
		return product.getDefaultMeasurementTypeId().getSiUnits();
	}

	/** @return the kind of jack an external sensor plugs into ("Analog", "Pulse"), else null */
	public static String getSensorJackName(Element sensor) {
		Products product = sensor.getProductId();
		// Only external sensors with a sensor type have a jack, and the type's description names
		// it.
		if (!sensor.isSensor() || product == null || product.getSensorFamilyId() == null
				|| product.getSensorFamilyId().getSensorFamily() != SensorFamily.SENSOR_FAMILY.EXTERNAL
				|| product.getSensorTypeId() == null)
			return null;
		return product.getSensorTypeId().getDescription();
	}

	/** @return true when the device has external sensors, whose type the user selects */
	public static boolean doesDeviceHaveConfigurableSensors(Element device) {
		// The element's latest deployment record, the last in its list, is the one examined.
		DeploymentDevices dd = device.getDeploymentDevices().isEmpty() ? null
				: device.getDeploymentDevices().get(device.getDeploymentDevices().size() - 1);
		if (dd == null)
			return false;
		for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors()) {
			Products product = dds.getProductId();
			if (product != null && product.getSensorFamilyId() != null
					&& product.getSensorFamilyId().getSensorFamily() == SensorFamily.SENSOR_FAMILY.EXTERNAL)
				return true;
		}
		return false;
	}

	/**
	 * @param batteryPercentage a reading to show instead of the element's own, or null
	 * @return the battery percentage to show for a device: -1 for a receiver (it has no battery),
	 * {@link #BATTERY_UNKNOWN} while the device is missing or lost
	 */
	public static Float getBatteryPercentageForDisplay(Element element, Float batteryPercentage) {
		// The battery renderer shows -1 as nothing and BATTERY_UNKNOWN (-2) as a question mark.
		if (element.isReceiver())
			return Float.valueOf(-1f);
		Status status = element.getStatusId();
		if (status != null && (status.getStatus() == Status.STATUS.MISSING || status.getStatus() == Status.STATUS.LOST))
			return Float.valueOf(BATTERY_UNKNOWN);
		Float battery = batteryPercentage != null ? batteryPercentage : element.getBatteryPercentage();
		// A null battery level also shows as nothing.
		return battery == null ? Float.valueOf(-1f) : battery;
	}

	/**
	 * @return the most urgent state of the sensor alarms on the element; null when a sensor with a
	 * selected type has none, NOT_SUPPORTED for devices and sensors without a type
	 */
	public static ALARM_STATE getAlarmStateForElement(Element element) {
		// Devices and untyped sensors get NOT_SUPPORTED before any alarm is looked at. A typed
		// sensor that has no record gets null.
		if (!element.isSensor() || element.getProductId() == null || !element.getProductId().isSensorTypeSelected())
			return ALARM_STATE.NOT_SUPPORTED;
		DeploymentDeviceSensors dds = element.getSensor();
		ALARM_STATE state = null;
		if (dds == null)
			return null;
		for (AlarmConditions condition : dds.getAlarmConditions()) {
			Alarms alarm = condition.getAlarmId();
			// Only alarms of a sensor alarm type count.
			if (alarm == null || alarm.getAlarmTypeId() == null || !alarm.getAlarmTypeId().isSensor())
				continue;
			ALARM_STATE s = alarm.getAlarmState();
			// The state with the largest int wins, and ties keep the earlier alarm.
			if (state == null || s.getInt() > state.getInt())
				state = s;
		}
		return state;
	}

	// ------------------------------------------------------------------ units

	/**
	 * @return a measurement for the sensor's type and SI units, whose display format gives the
	 * precision of its readings
	 * @throws SensorTypeNotSelectedException when the sensor has no type selected
	 */
	public static OMeasurement getSmokeSignalsMeasurementObject(DeploymentDeviceSensors sensor)
			throws SensorTypeNotSelectedException {
		Products product = sensor == null ? null : sensor.getProductId();
		if (product == null || !product.isSensorTypeSelected())
			throw new SensorTypeNotSelectedException(0, 0, "No sensor type selected");
		String type = getMeasurementTypeForSensor(sensor);
		return new OMeasurement(type, type, getUnitsForSensor(sensor),
				product.getIsScalable() != null && product.getIsScalable().intValue() == 1);
	}

	/** SI units and the US units that they are shown in, with the factor and offset between them. */
	private static final Object[][] US_UNITS = {
			{"°C", "°F", 1.8, 32.0}, {"m", "ft", 3.280839895, 0.0}, {"mm", "in", 0.0393700787, 0.0},
			{"m/s", "mph", 2.2369362921, 0.0}, {"kPa", "psi", 0.1450377377, 0.0}, {"L", "gal", 0.2641720524, 0.0},
			{"m³", "ft³", 35.3146667215, 0.0}, {"W/m²", "W/m²", 1.0, 0.0}};

	/** @return the US units that the SI units are shown in, or the SI units themselves */
	public static String toUSUnits(String siUnits) {
		// Units that are not in the table, and null, are returned unchanged.
		for (Object[] u : US_UNITS)
			if (u[0].equals(siUnits))
				return (String) u[1];
		return siUnits;
	}

	/** @return the value, given in SI units, in the US units of {@link #toUSUnits} */
	public static double toUSValue(double value, String siUnits) {
		for (Object[] u : US_UNITS)
			if (u[0].equals(siUnits))
				return value * (Double) u[2] + (Double) u[3];
		return value;
	}

	/**
	 * Converts a value the user entered, in the units shown, back to the SI units it is stored in:
	 * the inverse of {@link #convertValueForSensor} without formatting.
	 */
	public static double convertValueFromDisplay(double value, DeploymentDeviceSensors sensor, boolean usUnits) {
		// Without US units the shown value is already the stored SI value.
		if (!usUnits || sensor == null)
			return value;
		String units = getUnitsForSensor(sensor);
		for (Object[] u : US_UNITS)
			if (u[0].equals(units))
				return (value - (Double) u[3]) / (Double) u[2];
		return value;
	}

	/**
	 * Converts a value stored for the sensor (in SI units) to the units the user shows.
	 * @param measurement the sensor's measurement, or null to look it up
	 * @param formatWithSensorPrecision round to the precision of the sensor's readings
	 * @param usUnits show US units
	 * @param getUnitsString return the formatted text with its units instead of the number
	 * @param isForSensorLabel the text is shown beside the sensor's label: it keeps the sensor's
	 * precision
	 * @return a Double, or a String when getUnitsString is set; the value unchanged when the sensor
	 * has no type
	 */
	public static Object convertValueForSensor(double value, DeploymentDeviceSensors sensor, OMeasurement measurement,
			boolean formatWithSensorPrecision, boolean usUnits, boolean getUnitsString, boolean isForSensorLabel) {
		if (measurement == null) {
			try {
				measurement = getSmokeSignalsMeasurementObject(sensor);
			} catch (SensorTypeNotSelectedException e) {
				// No type: the value comes back unconverted and unformatted, as text or as a
				// Double.
				return getUnitsString ? String.valueOf(value) : (Object) Double.valueOf(value);
			}
		}
		// Converts from the measurement's current unit. A conversion happens only when that unit
		// is one of the SI units in US_UNITS.
		String units = measurement.getCurrentUnit();
		double converted = value;
		if (usUnits) {
			converted = toUSValue(value, units);
			units = toUSUnits(units);
		}
		DecimalFormat format = new DecimalFormat(measurement.getCurrentDisplayFormat());
		// Rounding goes through format and then parse, so the Double returned equals the shown
		// text. With a format of "0.0", 21.37 becomes 21.4.
		if (formatWithSensorPrecision || (getUnitsString && isForSensorLabel)) {
			try {
				converted = format.parse(format.format(converted)).doubleValue();
			} catch (java.text.ParseException e) {
				logger.debug("convertValueForSensor: " + e.getMessage());
			}
		}
		if (!getUnitsString)
			return Double.valueOf(converted);
		String text = format.format(converted);
		// No space and no units are added when the units are empty.
		return (units == null || units.isEmpty()) ? text : text + " " + units;
	}

	// ------------------------------------------------------------------ durations

	/**
	 * @return hours, minutes, seconds and milliseconds of the interval, as Longs in that order
	 */
	public static List parseMilliseconds(long milliseconds) {
		List parts = new ArrayList(4);
		// Hours do not wrap at 24: 90061001 ms gives 25 h, 1 min, 1 s, 1 ms.
		parts.add(Long.valueOf(milliseconds / 3600000L));
		parts.add(Long.valueOf(milliseconds % 3600000L / 60000L));
		parts.add(Long.valueOf(milliseconds % 60000L / 1000L));
		parts.add(Long.valueOf(milliseconds % 1000L));
		return parts;
	}

	/**
	 * @param loggingInterval logging interval of the device, in seconds
	 * @param sampleCount number of samples that must break the limit
	 * @return how long the limit must be broken before the alarm trips, in words
	 */
	public static String getAlarmDuration(float loggingInterval, int sampleCount) {
		// The interval is cut to whole milliseconds before it is multiplied: 0.5 s × 7 samples
		// gives 3500 ms.
		long millis = (long) (loggingInterval * 1000f) * sampleCount;
		List parts = parseMilliseconds(millis);
		StringBuilder text = new StringBuilder();
		String[][] units = {{"hour", "hours"}, {"minute", "minutes"}, {"second", "seconds"}};
		for (int i = 0; i < units.length; i++) {
			long n = ((Long) parts.get(i)).longValue();
			// Zero parts are skipped, except that seconds show when nothing else did, so 0 ms
			// gives 0 with the plural seconds key. 3660000 ms gives 1 hour 1 minute. Milliseconds
			// never show.
			if (n != 0 || (i == units.length - 1 && text.length() == 0))
				text.append(text.length() > 0 ? " " : "").append(n).append(' ')
						.append(hobonodedialogBundle.getString(n == 1 ? units[i][0] : units[i][1]));
		}
		return text.toString();
	}

	// ------------------------------------------------------------------ alarm descriptions

	/** @return the text with the characters that HTML gives a meaning to escaped */
	public static String escapeHTML(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		// & is escaped too, so text that was already escaped is escaped again.
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String name(String text, boolean html) {
		// Names are escaped and made bold only when html is set.
		return html ? "<b>" + escapeHTML(text) + "</b>" : text;
	}

	private static boolean isTripped(Alarms alarm) {
		// Any positive value counts as tripped; null counts as cleared.
		return alarm.getIsTripped() != null && alarm.getIsTripped().intValue() > 0;
	}

	/** @return what the sensor alarm watches and the reading that tripped or cleared it */
	public static String buildSensorAlarmsDescription(Alarms alarm, boolean usUnits, boolean html) {
		AlarmConditions ac = alarm.getAlarmCondition();
		DeploymentDeviceSensors sensor = ac.getDeploymentDeviceSensorId();
		String limit;
		// formatWithSensorPrecision is false here, but getUnitsString together with
		// isForSensorLabel still rounds the limits to the sensor's precision.
		String high = ac.getHighLimit() == null ? "" : (String) convertValueForSensor(ac.getHighLimit().doubleValue(),
				sensor, null, false, usUnits, true, true);
		String low = ac.getLowLimit() == null ? "" : (String) convertValueForSensor(ac.getLowLimit().doubleValue(),
				sensor, null, false, usUnits, true, true);
		// An "above" condition shows only the high limit, a "below" condition only the low limit,
		// and anything else the range "low - high".
		if (ac.getAlarmConditionModifierId().isAbove())
			limit = high;
		else if (ac.getAlarmConditionModifierId().isBelow())
			limit = low;
		else
			limit = low + " - " + high;
		String reading = ac.getTrippedValue() == null ? hobonodedialogBundle.getString("unknown")
				: (String) convertValueForSensor(ac.getTrippedValue().doubleValue(), sensor, null, true, usUnits, true, true);
		// The message arguments are {0} sensor, {1} device, {2} condition, {3} limit and {4}
		// reading.
		return MessageFormat.format(hobonodedialogBundle.getString(isTripped(alarm) ? "sensor.alarm.description"
				: "sensor.alarm.description.cleared"), name(getLabelForSensor(sensor), html),
				name(getLabelForDevice(alarm.getDeploymentDeviceId()), html),
				ac.getAlarmConditionModifierId().getTranslatedAlarmConditionModifier(), limit, reading);
	}

	/** @return when the heartbeat was sent */
	public static String buildHeartbeatAlarmsDescription(Alarms alarm, boolean html) {
		// Without a trip time, the current time is shown.
		long time = alarm.getTrippedAt() == null ? System.currentTimeMillis() : alarm.getTrippedAt().longValue();
		return MessageFormat.format(hobonodedialogBundle.getString("heartbeat.alarm.description"),
				name(Brand.HNM_NAME, html), new Date(time));
	}

	/** @return which node missed its connection, or connected again */
	public static String buildMissingNodeAlarmsDescription(Alarms alarm, boolean html) {
		return MessageFormat.format(hobonodedialogBundle.getString(isTripped(alarm) ? "missing.node.alarm.description"
				: "missing.node.alarm.description.cleared"), name(getLabelForDevice(alarm.getDeploymentDeviceId()), html));
	}

	/** @return which node's battery is low, and its level */
	public static String buildLowBatteryAlarmsDescription(Alarms alarm, boolean html) {
		Float level = alarm.getAlarmCondition().getTrippedValue();
		return MessageFormat.format(hobonodedialogBundle.getString(isTripped(alarm) ? "low.battery.alarm.description"
				: "low.battery.alarm.description.cleared"), name(getLabelForDevice(alarm.getDeploymentDeviceId()), html),
				level == null ? hobonodedialogBundle.getString("unknown") : String.valueOf(level.intValue()));
	}

	// ------------------------------------------------------------------ viewer and mail

	/** @return the address of this computer on the network, else the loopback address */
	public static String getHostIP() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			// getLocalHost can resolve to loopback. In that case the first IPv4 address of an
			// interface that is up and not loopback is used.
			if (!local.isLoopbackAddress())
				return local.getHostAddress();
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback())
					continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					if (address instanceof Inet4Address)
						return address.getHostAddress();
			}
			// If there is no such address, the loopback address is returned after all.
			return local.getHostAddress();
		} catch (IOException e) {
			// UnknownHostException and SocketException are both IOExceptions, so any failure of
			// the lookup lands here.
			logger.debug("getHostIP: " + e.getMessage());
			return "127.0.0.1";
		}
	}

	/** @return the address of the web viewer on this computer */
	public static String getViewerURL(String address, String port) {
		return "http://" + address + ":" + port + Brand.HNV_CONTEXT_PATH;
	}

	/** @return a footer that links to the web viewer when it is enabled, else an empty text */
	public static String getEmailFooterForBeltaRixViewer() {
		java.util.prefs.Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		// The footer is empty unless the viewer is enabled. The viewer's port defaults to 8080.
		if (!prefs.getBoolean("hnv.enable", false))
			return "";
		return "\n\n" + MessageFormat.format(hobonodedialogBundle.getString("view.your.data.at.0"),
				getViewerURL(getHostIP(), prefs.get("hnv.port", "8080")), Brand.HNV_NAME);
	}

	/**
	 * Checks one or more e-mail addresses, separated by commas.
	 * @throws AddressException when an address is empty or not well formed
	 */
	public static void validateAddress(String address) throws AddressException {
		if (address == null || address.trim().isEmpty())
			throw new AddressException(hobonodedialogBundle.getString("address.is.empty"), address);
		// Each address is parsed strictly and then validated, so one bad address in a list fails
		// the whole list.
		for (InternetAddress ia : InternetAddress.parse(address, true))
			ia.validate();
	}

	/** @return a mail session for a technical support request, logging in when a user is given */
	public static Session setupMailSessionforTechSupportRequest(String host, int port, String fromAddress,
			String user, String password) {
		Session session = createMailSession(host, port, false, user, password);
		// JavaMail falls back to mail.from for the sender when a message sets none.
		session.getProperties().put("mail.from", fromAddress);
		return session;
	}

	private static Session createMailSession(String host, int port, boolean useSsl, String user, String password) {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		// Connecting and reading both give up after 30 seconds, where JavaMail's defaults would
		// wait without a limit.
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "30000");
		if (useSsl) {
			props.put("mail.smtp.starttls.enable", "true");
			// Upgrades the plain connection with STARTTLS and checks the server's host name
			// against its certificate.
			props.put("mail.smtp.ssl.checkserveridentity", "true");
		}
		// Logs in only when a user is given. A non-empty user sends its password even when that
		// password is empty.
		boolean auth = user != null && !user.isEmpty();
		props.put("mail.smtp.auth", String.valueOf(auth));
		return auth ? Session.getInstance(props, new PasswordAuthenticator(user, password)) : Session.getInstance(props);
	}

	/**
	 * Sends a mail.
	 * @param session the session to send in, or null to open one with the given settings
	 * @param useSsl secure the connection with STARTTLS
	 * @param user user to log in as, or null to send without logging in
	 * @param toAddress one or more addresses, separated by commas
	 * @param attachment a file to attach, or null
	 * @param messages receives a line on each step
	 * @param owner parent of the delivery popup
	 * @param showPopup tell the user when the message was delivered
	 * @param logMessages also write the steps to the log
	 * @throws Exception when the mail could not be sent
	 */
	public static void sendMail(Session session, String host, int port, boolean useSsl, String user, String password,
			String toAddress, String fromAddress, String subject, String body, File attachment, StringBuffer messages,
			Component owner, boolean showPopup, boolean logMessages) throws Exception {
		// The addresses are checked before any session is made or any connection opened.
		validateAddress(toAddress);
		if (session == null)
			session = createMailSession(host, port, useSsl, user, password);
		MimeMessage message = new MimeMessage(session);
		if (fromAddress != null && !fromAddress.isEmpty())
			message.setFrom(new InternetAddress(fromAddress));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toAddress, true));
		// Subject and text are encoded in UTF-8, so non-ASCII labels come through.
		message.setSubject(subject, "UTF-8");
		message.setSentDate(new Date());
		if (attachment == null) {
			message.setText(body, "UTF-8");
		} else {
			Multipart multipart = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(body, "UTF-8");
			multipart.addBodyPart(text);
			MimeBodyPart file = new MimeBodyPart();
			file.attachFile(attachment);
			multipart.addBodyPart(file);
			message.setContent(multipart);
		}
		message.saveChanges();
		note(messages, logMessages, "Connecting to " + host + ":" + port);
		Transport transport = session.getTransport("smtp");
		transport.addTransportListener(new DeliveryListener(showPopup, owner));
		try {
			// With a user, connect gets the host and port explicitly; without one, the session's
			// properties supply them.
			if (user != null && !user.isEmpty())
				transport.connect(host, port, user, password);
			else
				transport.connect();
			transport.sendMessage(message, message.getAllRecipients());
			note(messages, logMessages, "Message sent to " + toAddress);
		} finally {
			// The transport is closed even when sending fails, and the failure still propagates.
			transport.close();
		}
	}

	private static void note(StringBuffer messages, boolean log, String line) {
		if (messages != null)
			messages.append(line).append('\n');
		if (log)
			logger.debug("sendMail: " + line);
	}

	// ------------------------------------------------------------------ FTP

	private static URL ftpUrl(String server, String username, String password, String path, String fileName)
			throws IOException {
		// Backslashes become slashes, and the path becomes relative with one trailing slash:
		// "\data\out" gives "data/out/".
		String dir = path == null ? "" : path.replace('\\', '/');
		if (!dir.isEmpty() && !dir.endsWith("/"))
			dir += "/";
		if (dir.startsWith("/"))
			dir = dir.substring(1);
		// User and password are URL-encoded, so characters such as @ or : in them do not break the
		// URL. Without a user, the URL handler logs in anonymously.
		String login = username == null || username.isEmpty() ? ""
				: URLEncoder.encode(username, "UTF-8") + ":" + URLEncoder.encode(password == null ? "" : password, "UTF-8") + "@";
		// ";type=i" asks for a binary transfer, so the file's bytes are not altered.
		return new URL("ftp://" + login + server + "/" + dir + fileName + ";type=i");
	}

	/**
	 * Uploads a file to an FTP server.
	 * @param owner parent of any message, or null
	 * @param localPath the file to upload
	 * @param remoteName the name it gets on the server
	 * @param remotePath the folder on the server
	 * @param deleteLocal delete the local file once it was uploaded
	 */
	public static void ftpTransfer(Component owner, String server, String username, String password, String localPath,
			String remoteName, String remotePath, boolean deleteLocal) throws IOException {
		URLConnection connection = ftpUrl(server, username, password, remotePath, remoteName).openConnection();
		connection.setDoOutput(true);
		// Both streams are closed even when the copy fails.
		try (InputStream in = new FileInputStream(localPath); OutputStream out = connection.getOutputStream()) {
			in.transferTo(out);
		}
		logger.debug("ftpTransfer: uploaded " + localPath + " to " + server);
		// The local file is deleted only after the upload finished without an exception. A failed
		// delete is ignored.
		if (deleteLocal)
			new File(localPath).delete();
	}

	/** @return true when the file is on the FTP server */
	public static boolean ftpDoesFileExist(Component owner, String server, String username, String password,
			String remoteName, String remotePath) throws IOException {
		try (InputStream in = ftpUrl(server, username, password, remotePath, remoteName).openStream()) {
			// Opening the stream is enough to show that the file exists; nothing is read.
			return true;
		} catch (FileNotFoundException e) {
			// Only FileNotFoundException means the file is missing; every other error propagates.
			return false;
		}
	}

	/** Deletes a file on an FTP server. */
	public static void ftpDeleteFile(Component owner, String server, String username, String password,
			String remoteName, String remotePath) throws IOException {
		String host = server;
		int port = 21;
		// The server may carry a port, as in "host:2121". Without one, port 21 is used.
		int colon = server.lastIndexOf(':');
		if (colon > 0) {
			host = server.substring(0, colon);
			port = Integer.parseInt(server.substring(colon + 1));
		}
		try (Socket socket = new Socket(host, port);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
			// Set before the first read, so a server that stays silent fails after 30 seconds.
			socket.setSoTimeout(30000);
			ftpReply(in, 2);
			// USER may answer 2xx (logged in) or 3xx (password needed). "anonymous" is used when
			// no user is given.
			ftpCommand(in, out, "USER " + (username == null || username.isEmpty() ? "anonymous" : username), 2, 3);
			ftpCommand(in, out, "PASS " + (password == null ? "" : password), 2, 2);
			if (remotePath != null && !remotePath.isEmpty())
				ftpCommand(in, out, "CWD " + remotePath, 2, 2);
			ftpCommand(in, out, "DELE " + remoteName, 2, 2);
			// The reply to QUIT is not read; the socket closes right after.
			out.print("QUIT\r\n");
			out.flush();
		}
	}

	private static void ftpCommand(BufferedReader in, PrintWriter out, String command, int okFrom, int okTo)
			throws IOException {
		out.print(command + "\r\n");
		out.flush();
		int code = ftpReply(in, okFrom);
		// The first digit must lie between okFrom and okTo. ftpReply has already rejected anything
		// below okFrom and every 4xx and 5xx.
		if (code / 100 > okTo)
			throw new IOException("FTP " + command.split(" ")[0] + " failed: " + code);
	}

	/** Reads a reply, with its continuation lines, and checks its first digit is at least okFrom. */
	private static int ftpReply(BufferedReader in, int okFrom) throws IOException {
		String line = in.readLine();
		if (line == null || line.length() < 3)
			throw new IOException("FTP server closed the connection");
		String code = line.substring(0, 3);
		// A '-' after the code starts a multi-line reply, which ends at a line with the same code
		// followed by a space (RFC 959).
		if (line.length() > 3 && line.charAt(3) == '-')
			while ((line = in.readLine()) != null && !(line.startsWith(code) && line.length() > 3 && line.charAt(3) == ' '))
				;
		int value = Integer.parseInt(code);
		// 4xx and 5xx always fail, and so does any code below okFrom, such as a 1xx preliminary
		// reply.
		if (value / 100 < okFrom || value / 100 >= 4)
			throw new IOException("FTP server replied " + value);
		return value;
	}

	// ------------------------------------------------------------------ tray and balloons

	/** Shows a message from the system tray, where the desktop has one. */
	public static void displayTrayMessage(String message) {
		// Without a system tray the message goes to the log instead.
		if (!SystemTray.isSupported()) {
			logger.info(message);
			return;
		}
		// Locked so that two threads cannot both add an icon.
		synchronized (BeltarixUtilities.class) {
			try {
				// The icon is added once and reused for every message.
				if (trayIcon == null) {
					java.awt.Image image = Toolkit.getDefaultToolkit()
							.getImage(BeltarixUtilities.class.getResource("/Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
					TrayIcon icon = new TrayIcon(image, Brand.HNM_NAME);
					icon.setImageAutoSize(true);
					SystemTray.getSystemTray().add(icon);
					trayIcon = icon;
				}
				trayIcon.displayMessage(Brand.HNM_NAME, message, TrayIcon.MessageType.INFO);
			} catch (AWTException | RuntimeException e) {
				logger.error("displayTrayMessage: " + e.getMessage());
			}
		}
	}

	/** @return a hidden balloon tip on the table cell, with an empty panel laid out by grid bags */
	public static TablecellBalloonTip buildEmptyBalloonTip(JTable table, int row, int col) {
		TablecellBalloonTip tip = new TablecellBalloonTip(table, "", row, col,
				new RoundedBalloonStyle(5, 5, new Color(255, 255, 204), Color.black),
				BalloonTip.Orientation.LEFT_ABOVE, BalloonTip.AttachLocation.ALIGNED, 20, 20, true);
		tip.setLayout(new GridBagLayout());
		// Hidden until a caller fills the panel and shows it.
		tip.setVisible(false);
		return tip;
	}

	// ------------------------------------------------------------------ changes to sensors

	/**
	 * Makes a new element and sensor record for a sensor whose product changes, so that the
	 * readings taken with the old product stay with the old record. The old record becomes
	 * inactive.
	 * @return the new element, with the old one's product still set
	 */
	public static Element copySensorForProductChange(Element sensor, Deployments dep) {
		// Prefers the active record in the deployment and falls back to the element's own record.
		DeploymentDeviceSensors old = getActiveSensorFromDep(sensor.getSerialNumber(), sensor.getFullSensorSerialNumber(), dep);
		if (old == null)
			old = sensor.getSensor();
		Element copy = new Element();
		copy.setSerialNumber(sensor.getSerialNumber());
		copy.setSubSerialNumber(sensor.getSubSerialNumber());
		copy.setLabel(sensor.getLabel());
		// The copy keeps the old product; the caller sets the new one.
		copy.setProductId(sensor.getProductId());
		copy.setStatusId(sensor.getStatusId());
		copy.setShortId(sensor.getShortId());
		copy.setShowOnMap(sensor.getShowOnMap());
		copy.setParentSerialNumber(sensor.getParentSerialNumber());
		copy.setFirmwareVersion(sensor.getFirmwareVersion());
		copy.setChecked(sensor.isChecked());
		long now = System.currentTimeMillis();
		DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
		dds.setSensorId(copy);
		// The new record starts active, with its created and updated times equal.
		dds.setIsActive(1);
		dds.setCreatedAt(now);
		dds.setUpdatedAt(now);
		// Without an old record, the new one gets no device, bit size, plot flag, scaling or tags.
		if (old != null) {
			dds.setDeploymentDeviceId(old.getDeploymentDeviceId());
			dds.setBitSize(old.getBitSize());
			dds.setShowOnPlot(old.getShowOnPlot());
			dds.setScaledSeriesId(old.getScaledSeriesId());
			// Tags are copied, each new one pointing at the new record; the tagging itself is
			// shared.
			for (GroupTags tag : old.getGroupTags()) {
				GroupTags newTag = new GroupTags();
				newTag.setTaggingId(tag.getTaggingId());
				newTag.setIsActive(tag.getIsActive());
				newTag.setDeploymentDeviceSensorId(dds);
				dds.getGroupTags().add(newTag);
			}
			// The old record stays in the device's list, marked inactive, so getAllSensorFromDep
			// can still find it by its creation time.
			old.setIsActive(0);
			old.setUpdatedAt(now);
			if (old.getDeploymentDeviceId() != null)
				old.getDeploymentDeviceId().getDeploymentDeviceSensors().add(dds);
		}
		copy.getDeploymentDeviceSensors().add(dds);
		return copy;
	}

	/**
	 * Carries the sensor alarms of a sensor over to the record that replaced it: they follow the
	 * new record while it measures the same quantity, and are deleted when it does not.
	 * @param element the sensor as changed
	 * @param previousElement the sensor before the change
	 */
	public static void persistChangesToAlarmConditions(Element element, Element previousElement,
			AlarmsController controller, Logger log) {
		DeploymentDeviceSensors now = element.getSensor();
		// The previous element's last record is taken to be the one being replaced.
		DeploymentDeviceSensors before = previousElement.getDeploymentDeviceSensors().isEmpty() ? null
				: previousElement.getDeploymentDeviceSensors().get(previousElement.getDeploymentDeviceSensors().size() - 1);
		// Nothing to carry over when either record is missing or both are the same record.
		if (now == null || before == null || now == before)
			return;
		// Alarms move only when the measurement type stays the same and the new product has a type
		// selected. Otherwise they are deleted.
		boolean sameType = getMeasurementTypeForSensor(now).equals(getMeasurementTypeForSensor(before))
				&& element.getProductId() != null && element.getProductId().isSensorTypeSelected();
		// Iterates over a copy, because the loop removes conditions from the list itself.
		for (AlarmConditions condition : new ArrayList<>(before.getAlarmConditions())) {
			Alarms alarm = condition.getAlarmId();
			// Non-sensor alarms stay on the old record.
			if (alarm == null || !alarm.getAlarmTypeId().isSensor())
				continue;
			// The condition leaves the old record before it is moved or deleted. A failed save or
			// delete is logged, not thrown, so the loop goes on with the next alarm.
			before.getAlarmConditions().remove(condition);
			if (sameType) {
				log.debug("Moving alarm " + alarm.getId() + " to sensor " + element.getFullSensorSerialNumber());
				condition.setDeploymentDeviceSensorId(now);
				now.getAlarmConditions().add(condition);
				try {
					controller.update(alarm);
				} catch (HOBOSQLException e) {
					log.error("Error moving alarm " + alarm.getId() + ": " + e.getMessage());
				}
			} else {
				log.debug("Deleting alarm " + alarm.getId() + " of sensor " + element.getFullSensorSerialNumber());
				try {
					controller.destroy(alarm, before);
				} catch (HOBOSQLException e) {
					log.error("Error deleting alarm " + alarm.getId() + ": " + e.getMessage());
				}
			}
		}
	}

	/** Sets the tag inactive on the sensor. */
	public static void removeTagFromSensor(Element sensor, GroupTags tag) {
		DeploymentDeviceSensors dds = sensor.getSensor();
		if (dds == null || dds.getGroupTags() == null)
			return;
		for (GroupTags current : dds.getGroupTags()) {
			if (current.getTaggingId() != null && tag.getTaggingId() != null
					&& current.getTaggingId().getName().equalsIgnoreCase(tag.getTaggingId().getName()))
				current.setIsActive(0);
		}
	}

	/**
	 * Copies what the user interface holds (the check marks, and the sensors' last readings, which
	 * are stored only with other changes of the deployment) from the device and its sensors as they
	 * were to the device as newly read.
	 */
	public static void remapTransientFieldsInNode(DeploymentDevices oldNode, DeploymentDevices newNode, Logger log) {
		if (oldNode == null || newNode == null || oldNode.getDeviceId() == null || newNode.getDeviceId() == null)
			return;
		// The check mark of the device is carried over to the device as newly read.
		newNode.getDeviceId().setChecked(oldNode.getDeviceId().isChecked());
		for (DeploymentDeviceSensors newSensor : newNode.getDeploymentDeviceSensors()) {
			for (DeploymentDeviceSensors oldSensor : oldNode.getDeploymentDeviceSensors()) {
				// Sensors match by full serial number. Every old record with that number is
				// applied, so the last one in the old list wins.
				if (oldSensor.getSensorId() != null && newSensor.getSensorId() != null
						&& oldSensor.getSensorId().getFullSensorSerialNumber().equals(newSensor.getSensorId().getFullSensorSerialNumber())) {
					newSensor.getSensorId().setChecked(oldSensor.getSensorId().isChecked());
					// Only an old record with a measurement time copies its time and value,
					// replacing those of the new record. Without one, the new record's reading
					// stays.
					if (oldSensor.getLastMeasurementTime() != null) {
						newSensor.setLastMeasurementTime(oldSensor.getLastMeasurementTime());
						newSensor.setLastMeasurementValue(oldSensor.getLastMeasurementValue());
					}
				}
			}
		}
		log.debug("Remapped transient fields of " + newNode.getDeviceId().getSerialNumber());
	}

	/** Copies the check marks of every device of the old deployment to the newly read one. */
	public static void remapTransientFieldsInDeployment(Deployments oldDep, Deployments newDep, Logger log) {
		if (oldDep == null || newDep == null)
			return;
		for (DeploymentDevices newNode : newDep.getDeploymentDevices())
			remapTransientFieldsInNode(getDeviceFromDep(newNode.getDeviceId().getSerialNumber(), oldDep), newNode, log);
	}

	// ------------------------------------------------------------------ logging

	/** Logs the devices and sensors of the deployment; the prefix, when given, starts each line. */
	public static void dumpDeploymentInfo(Deployments dep, Logger log, String prefix) {
		String p = prefix == null ? "" : prefix;
		if (dep == null) {
			log.debug(p + "Deployment is null");
			return;
		}
		log.debug(p + "Deployment " + dep.getId() + " \"" + dep.getDescription() + "\", " + dep.getDeploymentDevices().size()
				+ " devices");
		for (DeploymentDevices dd : dep.getDeploymentDevices())
			dumpElementInfo(dd.getDeviceId(), log);
	}

	/** Logs the element and, for a device, its active sensors. */
	public static void dumpElementInfo(Element element, Logger log) {
		if (element == null) {
			log.debug("Element is null");
			return;
		}
		log.debug((element.isSensor() ? "  Sensor " + element.getFullSensorSerialNumber() : "Device " + element.getSerialNumber())
				+ ", label: " + element.getLabel() + ", product: "
				+ (element.getProductId() == null ? null : element.getProductId().getProductCode()) + ", status: "
				+ (element.getStatusId() == null ? null : element.getStatusId().getDescription()));
		if (!element.isSensor() && !element.getDeploymentDevices().isEmpty()) {
			DeploymentDevices dd = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
			for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors())
				if (dds.getSensorId() != element)
					dumpElementInfo(dds.getSensorId(), log);
		}
	}

	/** A document that takes no more than a fixed number of characters. */
	public static class FixedSizeDocument extends PlainDocument {

		private final int maxSize;

		public FixedSizeDocument(int maxSize) {
			this.maxSize = maxSize;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			// A null string inserts nothing.
			if (str == null)
				return;
			// The space left. Text beyond it is cut off, and a full field beeps instead. With a
			// maximum of 8 and a length of 6, pasting "abcd" keeps "ab".
			int room = maxSize - getLength();
			if (room <= 0) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
		}
	}
}
