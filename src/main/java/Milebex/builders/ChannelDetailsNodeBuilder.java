/*
 * Builds and refreshes the Swing tree that shows details for each plotted series, with one
 * top-level node per series and child groups for sensor, device, deployment, calibration,
 * statistics and other information. The add and create methods build a new subtree from the
 * series' HOBOSeriesX data. They fill each row from a resource-bundle pattern through
 * MessageFormat. The refresh methods later find existing rows by their localized label text and
 * rewrite only the values that can change. All dates go through one SimpleDateFormat whose time
 * zone is set at construction, so refreshDetailsTree and updateDetailsTree create a new builder
 * for each series. updateDetailsTree keeps non-event series ahead of event series in both the list
 * and the tree, and refreshing relies on root children staying in the same order as the series
 * list.
 */
package Milebex.builders;

import Milebex.AlarmsDialog;
import Milebex.HOBOViewX;
import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.OPlotManager.ChannelDisplayModes;
import Milebex.OSwingUtilities;
import Milebex.OTree;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;

import Graphing.LGSeries;
import Graphing.ULGHelp;

import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9222;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9472;
import RalreVan.measurement.OMDepth_DRWL;
import RalreVan.measurement.OMWaterDensity;
import RalreVan.measurement.pHCalibrationBuffers;
import RalreVan.measurement.pHCalibrationEntry;

import java.awt.event.ActionEvent;
import java.lang.reflect.Array;
import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A builder's dates are all shown in the single time zone given to its constructor, so callers
 * that handle several series create one builder per series.
 */
public class ChannelDetailsNodeBuilder {
     /**
      * Second bundle, read directly for the remote sensor, alarm mode, location, CO2 and DO
      * calibration texts; most of its strings are joined to a value with a space instead of being
      * passed through MessageFormat.
      */
     private static ResourceBundle plotBundle = ResourceBundle.getBundle("Milebex/OPlot");
   /**
    * Gives access to the parent frame (preferences and logger) and to the details tree that
    * refreshDeploymentInfoNode notifies.
    */
   private OPlotManager plotManager;
   /**
    * Shared by every date row this builder writes; its zone is fixed in the constructor, so all
    * dates from one builder use one zone.
    */
   private SimpleDateFormat m_Format;
   /**
    * Holds the keyed MessageFormat patterns for most rows; the update helpers also search rows by
    * this bundle's label strings, so each label must be a substring of the row text it identifies.
    */
   private ResourceBundle m_rb;
   /**
    * Captured once at construction; addCalibrationNode reads it only when it is an OLoggerUF9472.
    */
   private OLogger m_Logger;
   
 /**
  * timeZoneID should be the series' zone ID; TimeZone.getTimeZone returns GMT for an ID it does
  * not recognise, so a bad ID shifts every displayed date instead of failing.
  */
 public ChannelDetailsNodeBuilder(OPlotManager plotManager, String timeZoneID) {
      this.plotManager = plotManager;
      this.m_rb = OPlotManager.oplotBundle;
      this.m_Format = OSwingUtilities.getDateFormat(2);
      this.m_Format.setTimeZone(TimeZone.getTimeZone(timeZoneID));
      this.m_Logger = this.plotManager.m_Parent.getOLogger();
   }

   public DefaultMutableTreeNode createChannelTextNode(LGSeries series) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      // Collects the MessageFormat arguments in placeholder order, starting with the short
      // description as the first argument.
      ArrayList list = new ArrayList();
      list.add(hoboSeriesX.getSDesc());
      // The key is built by appending one suffix per added argument. Examples: description Temp,
      // unit °C, a label and the preference on give series.0.1.2 with {Temp, °C, label}; no unit
      // but a label gives series.0.1.labels.only; neither gives series.0 with the description
      // alone.
      String text = "series.0";
      // The default comes from PreferencesDialog, so the resulting name depends on the user's
      // settings at call time.
      boolean useLabel = this.plotManager.m_Parent.getPreferences().getBoolean("USE_LABEL_IN_NAME", PreferencesDialog.bUSE_LABEL_IN_NAME);
      if (series.getUnitName().length() > 0) {
            list.add(series.getUnitName());
            text += ".1";
      } else if (useLabel && hoboSeriesX.getLabel() != null && !hoboSeriesX.getLabel().equals("")) {
            list.add(hoboSeriesX.getLabel());
            text += ".1.labels.only";
      }
      // This test also requires a unit, so it never runs together with the labels-only branch and
      // the label is never added twice.
      if (useLabel && hoboSeriesX.getLabel() != null && hoboSeriesX.getLabel().length() > 0 && series.getUnitName().length() > 0) {
            list.add(hoboSeriesX.getLabel());
            text += ".2";
      }
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(MessageFormat.format(this.m_rb.getString(text), list.toArray()));
      node.setAllowsChildren(true);
      return node;
   }

   /**
    * Same key and argument logic as createChannelTextNode, returning only the text;
    * refreshDetailsTree uses it to rename an existing channel node, so the two methods must stay
    * in step.
    */
   public String createChannelTextNodeString(LGSeries series) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      ArrayList list = new ArrayList();
      list.add(hoboSeriesX.getSDesc());
      String text = "series.0";
      boolean useLabel = this.plotManager.m_Parent.getPreferences().getBoolean("USE_LABEL_IN_NAME", PreferencesDialog.bUSE_LABEL_IN_NAME);
      if (series.getUnitName().length() > 0) {
         list.add(series.getUnitName());
         text += ".1";
      } else if (useLabel && hoboSeriesX.getLabel() != null && !hoboSeriesX.getLabel().equals("")) {
         list.add(hoboSeriesX.getLabel());
         text += ".1.labels.only";
      }
      if (useLabel && hoboSeriesX.getLabel() != null && hoboSeriesX.getLabel().length() > 0 && series.getUnitName().length() > 0) {
         list.add(hoboSeriesX.getLabel());
         text += ".2";
      }
      return MessageFormat.format(this.m_rb.getString(text), list.toArray());
   }

   /**
    * Event series use one pattern with just the short description; createEventTextNode wraps the
    * same text in a new node.
    */
   public String createEventTextNodeString(LGSeries series) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      return MessageFormat.format(this.m_rb.getString("event.type.0"), hoboSeriesX.getSDesc());
   }

   public DefaultMutableTreeNode createEventTextNode(LGSeries series) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(MessageFormat.format(this.m_rb.getString("event.type.0"), hoboSeriesX.getSDesc()));
      node.setAllowsChildren(true);
      return node;
   }

   /**
    * Merged series get a sensors group with one sensor-info child per channel serial; other series
    * get a single sensor-info child directly under parent. Getters that return
    * Float.NEGATIVE_INFINITY mean the value is not set, and those rows are left out, as is a null
    * warm-up time. A merged series with a null serial array, or with no channel supporting sensor
    * info, adds nothing.
    */
   public void addLoggerSensorInfoNode(LGSeries series, DefaultMutableTreeNode parent) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      DefaultMutableTreeNode sensorsNode;
      DefaultMutableTreeNode sensorInfoNode;
      if (hoboSeriesX.getMerged()) {
         if (hoboSeriesX.getChanSerialArray() != null) {
            boolean getinfofile = false;
            // One supporting channel is enough to create the sensors group.
            for (int i = 0; i < (hoboSeriesX.getChanSerialArray()).size(); i++) {
               getinfofile = getinfofile || hoboSeriesX.isSensorInfoSupported(i);
            }
            if (getinfofile == false) {
               return;
            } else {
               sensorsNode = new DefaultMutableTreeNode(this.m_rb.getString("sensors"));
               sensorsNode.setAllowsChildren(true);
               parent.add(sensorsNode);
               for (int i = 0; i < (hoboSeriesX.getChanSerialArray()).size(); i++) {
                  // Stops at the first channel without sensor info, so later channels are not
                  // listed even if they support it; refreshLoggerSensorInfoNode stops at the same
                  // point, which keeps child i aligned with channel i.
                  if (!hoboSeriesX.isSensorInfoSupported(i)) {
                     break;
                  }
                  sensorInfoNode = new DefaultMutableTreeNode(this.m_rb.getString("sensor.info"));
                  sensorInfoNode.setAllowsChildren(true);
                  sensorsNode.add(sensorInfoNode);
                  this.addSingleArgNode(sensorInfoNode, "serial.number.0", hoboSeriesX.getChanSerial(i));
                  this.addSingleArgNode(sensorInfoNode, "sub.sensor.number.0", hoboSeriesX.getSubSensorNumber(i));
                  this.addSingleArgNode(sensorInfoNode, "part.number.0", hoboSeriesX.getPartNumber(i));
                  this.addSingleArgNode(sensorInfoNode, "label.0", hoboSeriesX.getLabel(i));
                  this.addSingleArgNode(sensorInfoNode, "resolution.0", hoboSeriesX.getResolution(i));
                  if(hoboSeriesX.getNativeConfigurationLow(i) != Float.NEGATIVE_INFINITY)
                      this.addFormattedUnitNode(sensorInfoNode, "raw.low.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getNativeConfigurationLow(i), hoboSeriesX.getNativeUnits(i));
                  if(hoboSeriesX.getNativeConfigurationHigh(i) != Float.NEGATIVE_INFINITY)
                      this.addFormattedUnitNode(sensorInfoNode, "raw.high.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getNativeConfigurationHigh(i), hoboSeriesX.getNativeUnits(i));
                  if(hoboSeriesX.getUserConfigurationMin(i) != Float.NEGATIVE_INFINITY)
                      this.addFormattedUnitNode(sensorInfoNode, "scaled.low.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMin(i), series.getUnitName());
                  if(hoboSeriesX.getUserConfigurationMax(i) != Float.NEGATIVE_INFINITY)
                      this.addFormattedUnitNode(sensorInfoNode, "scaled.high.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMax(i), series.getUnitName());
                  if(hoboSeriesX.getWarmUpTime(i) != null)
                    this.addSingleArgNode(sensorInfoNode, "configured.warm.up.time.0", hoboSeriesX.getWarmUpTime( i));
               }
               return;
            }
         }
      } else {
         // When sensor info is unsupported nothing is added here, and addDeploymentInfoNode shows
         // the channel label instead.
         if (!hoboSeriesX.isSensorInfoSupported()) {
            return;
         }
         sensorInfoNode = new DefaultMutableTreeNode(this.m_rb.getString("sensor.info"));
         sensorInfoNode.setAllowsChildren(true);
         parent.add(sensorInfoNode);
         this.addSingleArgNode(sensorInfoNode, "serial.number.0", hoboSeriesX.getChanSerial());
         this.addSingleArgNode(sensorInfoNode, "sub.sensor.number.0", hoboSeriesX.getSubSensorNumber());
         this.addSingleArgNode(sensorInfoNode, "part.number.0", hoboSeriesX.getPartNumber());
         this.addSingleArgNode(sensorInfoNode, "label.0", hoboSeriesX.getLabel());
         this.addSingleArgNode(sensorInfoNode, "resolution.0", hoboSeriesX.getResolution());
          if(hoboSeriesX.getNativeConfigurationLow() != Float.NEGATIVE_INFINITY)
              this.addFormattedUnitNode(sensorInfoNode, "raw.low.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getNativeConfigurationLow(), hoboSeriesX.getNativeUnits());
          if(hoboSeriesX.getNativeConfigurationHigh() != Float.NEGATIVE_INFINITY)
            this.addFormattedUnitNode(sensorInfoNode, "raw.high.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getNativeConfigurationHigh(), hoboSeriesX.getNativeUnits());
          if(hoboSeriesX.getUserConfigurationMin() != Float.NEGATIVE_INFINITY)
            this.addFormattedUnitNode(sensorInfoNode, "scaled.low.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMin(), series.getUnitName());
          if(hoboSeriesX.getUserConfigurationMax() != Float.NEGATIVE_INFINITY)
            this.addFormattedUnitNode(sensorInfoNode, "scaled.high.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMax(), series.getUnitName());
          if(hoboSeriesX.getWarmUpTime() != null)
            this.addSingleArgNode(sensorInfoNode, "configured.warm.up.time.0", hoboSeriesX.getWarmUpTime());
      }

   }

   /**
    * Only MX water-level series get this group. The model number and the measurement range both
    * come from the remote sensor PID through OLoggerUF9222's static helpers and are wrapped in new
    * Strings.
    */
   public void addRemoteSensorNode(LGSeries series, DefaultMutableTreeNode parent) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      if (!hoboSeriesX.isMXWaterLevelLogger()) {
         return;
      }
      DefaultMutableTreeNode sensorInfoNode = new DefaultMutableTreeNode(this.m_rb.getString("sensor.info"));
      sensorInfoNode.setAllowsChildren(true);
      parent.add(sensorInfoNode);
      
      // extract and display Remote Sensor Model Number
      String modelNumber = new String(OLoggerUF9222.getModelExtensionSuffix(hoboSeriesX.getRemoteSensorPid()));
      // These rows are plain text made of a plotBundle label, a space and the value, so no refresh
      // method rewrites them.
      this.addTextNode(sensorInfoNode, this.plotBundle.getString("remote.sensor.model.number.colon") + " " + modelNumber);
      
      // extract and display Remote Sensor Measurement Range
      String measurementRange = new String(OLoggerUF9222.getModelMeasurementRange(hoboSeriesX.getRemoteSensorPid()));
      this.addTextNode(sensorInfoNode, this.plotBundle.getString("measurement.range.colon") + " " +measurementRange);
      
      this.addTextNode(sensorInfoNode, this.plotBundle.getString("remote.sensor.serial.number.colon") + " " + hoboSeriesX.getRemoteSensorSerialNumber());
      this.addTextNode(sensorInfoNode, this.plotBundle.getString("remote.sensor.firmware.version.colon") + " " + hoboSeriesX.getRemoteSensorFirmwareVersion());
      Calendar calDataLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getLnchTime(), hoboSeriesX.getTimeZoneID());
      // The calibration time is converted with the launch calendar's zone, so it is shown in the
      // same zone as the launch time.
      Calendar calSensor = this.convertIOSTimeToCalendar(hoboSeriesX.getRemoteSensorCalibrationDate(), calDataLogger.getTimeZone());
      // The year test looks at the launch time (Calendar field 1 is YEAR), not the calibration
      // time: a launch year of 1980 or earlier shows the unknown text even when a calibration date
      // exists.
      addSingleArgNode(sensorInfoNode, "remote.sensor.calibration.date.colon", calDataLogger.get(1) > 1980 ? this.m_Format.format(calSensor.getTime()) : this.m_rb.getString("unknown"));
   }

   /**
    * Lists pH calibration entries from m_Logger only when it is an OLoggerUF9472 and its list is
    * not empty, numbering them from 1. The us_units preference, which defaults to true, chooses
    * Fahrenheit for buffer temperatures.
    */
   public void addCalibrationNode(LGSeries series, DefaultMutableTreeNode parent) {
      if(m_Logger instanceof OLoggerUF9472)
      {
         boolean use_english = plotManager.m_Parent.getPreferences().getBoolean("us_units",true);
         String us_temp_unit = use_english? "°F" : "°C";
         ArrayList calList = ((OLoggerUF9472)m_Logger).getCalibrationList();
         HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
         Calendar calDataLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getLnchTime(), hoboSeriesX.getTimeZoneID());
         if(calList.size() > 0)
         {
            DefaultMutableTreeNode calibrateNode = new DefaultMutableTreeNode(this.m_rb.getString("calibration"));
            calibrateNode.setAllowsChildren(true);
            parent.add(calibrateNode);
            
            for(int i=0; i<calList.size(); i++)
            {
               DefaultMutableTreeNode calParameters =new DefaultMutableTreeNode(this.m_rb.getString("calibration") + " " + Integer.toString(i+1));
               calParameters.setAllowsChildren(true);
               calibrateNode.add(calParameters);
               // The slope is shown as a percentage with one decimal, e.g. 0.985 gives 98.5%.
               this.addSingleArgNode(calParameters, "calibration.gain.0", String.format("%.1f%%", ((pHCalibrationEntry)calList.get(i)).getSlope()*100));
               // The offset is negated and shown with two decimals, so a stored 3.2 appears as
               // -3.20 mV.
               this.addSingleArgNode(calParameters, "calibration.offset.0", String.format("%.2f mV", -((pHCalibrationEntry)calList.get(i)).getOffset()));
               ArrayList bufferList = ((pHCalibrationEntry)calList.get(i)).getBufferList();
               for(Iterator it= bufferList.iterator(); it.hasNext();)
               {
                  pHCalibrationBuffers buffer = (pHCalibrationBuffers)it.next();
                  double temp = buffer.get_T();
                  // Converts with 1.8·T + 32, e.g. 25 becomes 77.00 °F; without the preference the
                  // stored value is printed with °C.
                  if(use_english)
                  temp = 1.8*temp + 32.;
                  this.addSingleArgNode(calParameters, "calibration.buffers.0", String.format("%.2f mV, %.2f pH @ %.2f %s", buffer.get_mV(), buffer.get_pH(), temp, us_temp_unit));
               }
               // Each entry's time goes through convertIOSTimeToCalendar in the launch zone; as
               // for the remote sensor, the year test uses the launch time.
               Calendar caltime = this.convertIOSTimeToCalendar(((pHCalibrationEntry)calList.get(i)).getTime(), calDataLogger.getTimeZone());
               this.addSingleArgNode(calParameters, "calibration.date.0", calDataLogger.get(1) > 1980 ? this.m_Format.format(caltime.getTime()) : this.m_rb.getString("unknown"));
            }
         }
      }
   }

   /**
    * Network-mode sensor group; it writes every row unconditionally and replaces a null label with
    * an empty string so that "null" is not shown.
    */
   public void addQuerySensorInfoNode(LGSeries series, DefaultMutableTreeNode parent){
       HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
       DefaultMutableTreeNode sensorInfoNode = new DefaultMutableTreeNode(this.m_rb.getString("sensor.info"));
       sensorInfoNode.setAllowsChildren(true);
       parent.add(sensorInfoNode);
       this.addSingleArgNode(sensorInfoNode, "label.0", hoboSeriesX.getLabel() == null ? "":hoboSeriesX.getLabel());
       this.addSingleArgNode(sensorInfoNode, "serial.number.0", hoboSeriesX.getChanSerial());
       this.addSingleArgNode(sensorInfoNode, "sensor.type.0", hoboSeriesX.getPartNumber());
       this.addSingleArgNode(sensorInfoNode, "measurement.type.0", hoboSeriesX.getLDesc());
       this.addSingleArgNode(sensorInfoNode, "resolution.0", hoboSeriesX.getResolution());
       this.addSingleArgNode(sensorInfoNode, "tags.0", hoboSeriesX.getTagText());

   }

   /**
    * Adds one device-info node per distinct serial from getSNArray, in list order. Duplicates are
    * found by a forward scan and overwritten in that same list with the marker "duplicate", so
    * later iterations skip them. Example: serials [A, B, A] give nodes for A and B, and the third
    * entry becomes the marker. refreshLoggerDeviceInfoNode repeats this scan to stay aligned.
    */
   public void addLoggerDeviceInfoNode(LGSeries series, DefaultMutableTreeNode parent) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      ArrayList snlist = hoboSeriesX.getSNArray();
      DefaultMutableTreeNode devicesNode = new DefaultMutableTreeNode(this.m_rb.getString("devices"));
      devicesNode.setAllowsChildren(true);
      parent.add(devicesNode);
		
      DefaultMutableTreeNode deviceInfoNode;
      for (int i = 0; i < snlist.size(); ++i) {
         for (int j = i; j < hoboSeriesX.getSNArray().size(); ++j) {
            // Marked entries hold the same string literal, so the reference comparison recognises
            // them; real serials are compared with equals.
            if (i != j && snlist.get(i).equals(snlist.get(j)) && snlist.get(j) != "duplicate") {
               snlist.set(j, "duplicate");
            }
         }
			
         // The node is created for every index but attached and filled only for a serial that is
         // not marked.
         deviceInfoNode = new DefaultMutableTreeNode(this.m_rb.getString("device.info"));
         deviceInfoNode.setAllowsChildren(true);
			
         if (snlist.get(i) != "duplicate") {
            devicesNode.add(deviceInfoNode);
            this.addSingleArgNode(deviceInfoNode, "product.0", hoboSeriesX.getProdID(i));
            String sn = hoboSeriesX.getSN(i);
            StringBuilder temp = new StringBuilder();
            // MX water-level series use a logger serial label from the bundle; other series use a
            // library message.
            if(hoboSeriesX.isMXWaterLevelLogger())
                temp.append( m_rb.getString("serial.number.logger"));
            else
                temp.append(UIMessageLibrary.getMessage(833));
            temp.append(' ');
            if (sn != null && sn != "") {
               temp.append(sn);
            } else {
               temp.append(OPlotManager.UNKNOWN_STRING);
            }
            this.addTextNode(deviceInfoNode, temp.toString());
				
            // Firmware version and memory are those of device i.
            this.addSingleArgNode(deviceInfoNode, "version.number.0", hoboSeriesX.getFWVer(i) != null && hoboSeriesX.getFWVer(i).equals("0.0.0") ? OPlotManager.UNKNOWN_STRING : hoboSeriesX.getFWVer(i));
            // The manufacturer row is left out when HOBOware.isBranded() returns true.
            if (!HOBOware.isBranded()) {
               this.addSingleArgNode(deviceInfoNode, "manufacturer.0", hoboSeriesX.getMnfc(i));
            }
            // A memory size of zero or less is shown as unknown.
            this.addSingleArgNode(deviceInfoNode, "device.memory.0", hoboSeriesX.getDevMem(i) > 0 ? Integer.toString(hoboSeriesX.getDevMem(i)) : OPlotManager.UNKNOWN_STRING);
          	Calendar calLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getHdrDate(i), hoboSeriesX.getTimeZoneID());
			// Header dates whose year is 1980 or earlier are treated as not set and shown as
			// unknown.
			this.addSingleArgNode(deviceInfoNode, "header.created.0", calLogger.get(1) > 1980 ? this.m_Format.format(calLogger.getTime()) : this.m_rb.getString("unknown"));
            
            // The calibration date is optional for each device: the array must exist, reach index
            // i and hold a non-zero value.
            if(hoboSeriesX.getCalDateArray() != null && hoboSeriesX.getCalDateArray().size()>i && hoboSeriesX.getCalDate(i)!= 0)
            {
                Calendar calDataLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getCalDate(i), hoboSeriesX.getTimeZoneID());
                this.addSingleArgNode(deviceInfoNode, "calibration.date.0", this.m_Format.format(calDataLogger.getTime()));
            }
         }
      }

   }

   /**
    * Network-mode device group: a single node for the series' one serial, with label, serial, type
    * and manufacturer but no firmware, memory or date rows.
    */
   public void addQueryDeviceInfoNode(LGSeries series, DefaultMutableTreeNode parent){
       HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
       DefaultMutableTreeNode deviceInfoNode = new DefaultMutableTreeNode(this.m_rb.getString("device.info"));
       deviceInfoNode.setAllowsChildren(true);
       parent.add(deviceInfoNode);
       this.addSingleArgNode(deviceInfoNode, "label.0", hoboSeriesX.getDeviceLabel());

       String sn = hoboSeriesX.getSN();
       StringBuilder temp = new StringBuilder();
       temp.append(UIMessageLibrary.getMessage(833));
       temp.append(' ');
       // A null serial is shown as the unknown text after the serial label.
       if (sn != null && sn != "") {
          temp.append(sn);
       } else {
          temp.append(OPlotManager.UNKNOWN_STRING);
       }
       this.addTextNode(deviceInfoNode, temp.toString());
				
       this.addSingleArgNode(deviceInfoNode, "device.type.0", hoboSeriesX.getProdID());
       // As for logger devices, the manufacturer is hidden when isBranded() is true.
       if (!HOBOware.isBranded()) {
          this.addSingleArgNode(deviceInfoNode, "manufacturer.0", hoboSeriesX.getMnfc());
       }
		
   }

   /**
    * Builds the deployment group in a fixed order: name, label, range, launch description and
    * number, wrap, notes, launch time, logging and sampling intervals, burst settings, launch
    * offset, battery, launcher, relay flags, alarm settings, scaling, DO calibration, then the MX
    * location, Bluetooth, CO2 and water-level rows. Many rows are skipped for event series. A
    * merged or cropped series gets a single not-available row and nothing else.
    */
   public void addDeploymentInfoNode(LGSeries series, DefaultMutableTreeNode parent) {
      DefaultMutableTreeNode deploymentInfoNode = null;
      HOBOViewX.HOBOSeriesX hoboSeriesX = null;
      DefaultMutableTreeNode m_main;
      boolean isEvent;
      DecimalFormat df;
      String strVAl;
      Object[] values;
      // The us_units preference, default true, switches water-level values in the burst and alarm
      // rows to feet.
      boolean use_english = plotManager.m_Parent.getPreferences().getBoolean("us_units",true);
      deploymentInfoNode = new DefaultMutableTreeNode(this.m_rb.getString("deployment.info"));
      deploymentInfoNode.setAllowsChildren(true);
      parent.add(deploymentInfoNode);
      hoboSeriesX = series.m_HOBOseries;
      isEvent = series.GetSpecialCase(2);
      if (hoboSeriesX.getMerged() || hoboSeriesX.getCropped()) {
         addTextNode(deploymentInfoNode, this.m_rb.getString("deployment.info.is.not.available"));
         return ;

      }
      // Chooses the one- or two-argument name key depending on whether the series has a unit.
      if (series.getUnitName().length() > 0) {
         strVAl = "full.series.name.0.1";
         values = new Object[]{hoboSeriesX.getLDesc(), series.getUnitName()};
      } else {
         strVAl = "full.series.name.0";
         values = new Object[]{hoboSeriesX.getLDesc()};
      }
      this.addArgsNode(deploymentInfoNode, strVAl, values);
      // When sensor info is supported the label already appears in the sensor-info group, so it is
      // added here only otherwise.
      if(!hoboSeriesX.isSensorInfoSupported())
      {
         Object[] label = new Object[]{hoboSeriesX.getLabel()};
         if (hoboSeriesX.getLabel() != null && !hoboSeriesX.getLabel().equals("")) {
               String strLabel = this.m_rb.getString("channel.label");
               this.addArgsNode(deploymentInfoNode, "channel.name.0", label);
         }
      }
      String strRange = hoboSeriesX.getFormattedRangeText();
      // A null range text means no range row is added.
      if (strRange != null) {
         this.addTextNode(deploymentInfoNode, strRange);
      }

      //Add Launch Description
      this.addSingleArgNode(deploymentInfoNode, "launch.description.0", hoboSeriesX.getLnchDesc());
		
      //Add deploy number
      this.addSingleArgNode(deploymentInfoNode, "deployment.number.0", (hoboSeriesX.getDepN() >= 0) ? Integer.toString(hoboSeriesX.getDepN()) : OPlotManager.UNKNOWN_STRING);
		
      // Only series that support wrapping get the yes/no row; the count follows only when wrapping
      // is enabled.
      if (hoboSeriesX.getWrap()) {
         this.addArgsNode(deploymentInfoNode, hoboSeriesX.getWrapEnable() ? "wrap.enabled.yes" : "wrap.enabled.no", (Object[])null);
         if (hoboSeriesX.getWrapEnable()) {
               this.addSingleArgNode(deploymentInfoNode, "wrap.count.0", hoboSeriesX.getWrapCount());
         }
      }

      // The notes are wrapped in HTML so the tree cell can show them on several lines.
      if (hoboSeriesX.getDeplNotes() != null && !hoboSeriesX.getDeplNotes().equals("") && !isEvent) {
         m_main = this.addArgsNode(deploymentInfoNode, "user.notes", (Object[])null);
         StringBuilder sb = new StringBuilder();
         int nchars = 0;
         sb.append("<HTML>");
         CharacterIterator it = new StringCharacterIterator(hoboSeriesX.getDeplNotes());

         // break lines at whitespace after 40 characters, or anywhere after 60
         char c;
         for(c = it.first(); c != '\uffff'; c = it.next()) {
               if (c == '\n' || nchars >= 40 && it.getIndex() < it.getEndIndex() && Character.isWhitespace(c) || nchars >= 60) {
                  sb.append("<br>");
                  nchars = 0;
               } else {
                  sb.append(c);
                  ++nchars;
               }
         }
         sb.append("</HTML>");
         this.addTextNode(m_main, sb.toString());
      }
		
      // calLogger is reused near the end of this method as the base for the reference water-level
      // time.
      Calendar calLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getLnchTime(), hoboSeriesX.getTimeZoneID());
      String header = "launch.time.0";
      // A non-zero user offset selects the adjusted launch-time key; refreshDeploymentInfoNode
      // looks for the row by the matching label.
      if (hoboSeriesX.getGMTMinsUser() != 0) {
          header = "adjusted.launch.time.0";
      }

      this.addSingleArgNode(deploymentInfoNode, header, calLogger.get(1) > 1980 ? this.m_Format.format(calLogger.getTime()) : this.m_rb.getString("unknown"));
      if(!isEvent)
      {
          this.addLoggingIntervalNode(series, deploymentInfoNode);
      }
		
      // Above 3600 s the sampling interval uses the six-part hours/minutes/seconds key; otherwise
      // it shows only minutes and seconds, e.g. 90 gives 01 and 30, and exactly 3600 gives 60
      // minutes. Zero or less gives the none row.
      if (hoboSeriesX.getSampling() && !isEvent) {
          double sIntv = hoboSeriesX.getSamplIntvl();
          if (sIntv > 0) {
              if(sIntv > 3600)
                  this.addArgsNode(deploymentInfoNode, "sampling.interval.0.1.2.3.4.5", splitHms(
                    sIntv, new DecimalFormat("00")).toArray());
              else
                  this.addArgsNode(deploymentInfoNode, "sampling.interval.0.1.2.3", new Object[]{
                    (new DecimalFormat("00")).format((int) (sIntv / 60)), UIMessageLibrary.getMessage(847), (new DecimalFormat("00")).format(sIntv % 60), UIMessageLibrary.getMessage(849)});
          } else {
                this.addArgsNode(deploymentInfoNode, "sampling.interval.none", (Object[])null);
          }
      }
      // Burst rows need burst support and enablement on a non-event, non-filter series. The alarm
      // block below needs burst to be unsupported or disabled, so the high and low values appear
      // under one heading or the other, never both.
      if (hoboSeriesX.isBurstLoggingSupported() && hoboSeriesX.isBurstLoggingEnabled() && !isEvent && !hoboSeriesX.isFilterSeries()) {
         double dBurstLoggingInterval = hoboSeriesX.getBurstLoggingInterval();
         if (dBurstLoggingInterval > 0) {
               this.addArgsNode(deploymentInfoNode, "burst.interval.0.1.2.3.4.5", splitHms(dBurstLoggingInterval, new DecimalFormat("00")).toArray());
         }
         df = new DecimalFormat(hoboSeriesX.getValPatt());
         // The burst thresholds are the launch alarm high and low values.
         if (hoboSeriesX.getAlHiEnLaunch() || hoboSeriesX.getAlLoEnLaunch()) {
               m_main = this.addArgsNode(deploymentInfoNode, "burst.logging.settings", (Object[])null);
               // For MX water-level series measured as differential pressure, each threshold is
               // shown as a water level (display value plus reference level, in feet when us_units
               // is set), followed by the raw value in the series unit in parentheses. Example:
               // display 1.2 plus reference 0.3 gives 1.5, shown as 1.5/0.3048 ≈ 4.92 in US mode.
               if(hoboSeriesX.isMXWaterLevelLogger() && hoboSeriesX.getOMName().contains("OMDiffPressure_Float")){
                   double hibatval = hoboSeriesX.getAlHiLaunch();
                    double hibativval = hoboSeriesX.getAlHiDisplay();
                    double waterRefLevel = hoboSeriesX.getWaterReferenceLevel();
                    hibativval += waterRefLevel;
                    int unitIndex = series.getCurrentUnitIndex();
                    DecimalFormat waterLevelDf;
                    String waterLevelUnit;
                    if(use_english){
                        // US mode uses index 1 of the OMDepth_DRWL formats and unit names, and SI
                        // mode uses index 0; dividing by 0.3048 converts metres to feet.
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[1]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[1];
                        hibativval /= 0.3048;
                    }else{
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[0]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[0];

                    }
                    if (hoboSeriesX.getAlHiEnLaunch()) {
                        this.addTextNode(m_main, m_rb.getString("high.burst.value") + " " + waterLevelDf.format(hibativval) + " " + waterLevelUnit + " (" + df.format(hibatval) + " " + series.getUnitName() + ")");
                    }

                    if (hoboSeriesX.getAlLoEnLaunch()) {
                        double lobatval = hoboSeriesX.getAlLoLaunch();
                        double lobativval = hoboSeriesX.getAlLoDisplay();
                        lobativval += waterRefLevel;
                        if(use_english){
                            lobativval /= 0.3048;
                        }

                        this.addTextNode(m_main, m_rb.getString("low.burst.value") + " " + waterLevelDf.format(lobativval) + " " + waterLevelUnit + " (" + df.format(lobatval) + " " + series.getUnitName() + ")");
                    }
                }else{
                    // Other series show each enabled threshold formatted with the series' value
                    // pattern.
                    if (hoboSeriesX.getAlHiEnLaunch()) {
                        this.addFormattedValueNode(m_main, "high.burst.value.0", df, hoboSeriesX.getAlHiLaunch());
                    }

                    if (hoboSeriesX.getAlLoEnLaunch()) {
                        this.addFormattedValueNode(m_main, "low.burst.value.0", df, hoboSeriesX.getAlLoLaunch());
                    }
                }
          }
      }
      
      //Launch Offset
      int gmtMinsOrg = hoboSeriesX.getGMTMinsOrig();
      // Truncation toward zero gives hours and minutes the same sign: -330 minutes becomes -5 h
      // and -30 min, and 330 becomes 5 h 30 min.
      int depOffHrs = (int) (gmtMinsOrg / 60.0D);
      int depOffMins = gmtMinsOrg - depOffHrs * 60;
      // The row is created from a key, and its text is then extended with the hour and minute
      // parts by replacing the user object.
      m_main = this.addSingleArgNode(deploymentInfoNode,"launch.0.offset",UIMessageLibrary.getMessage(505));
      StringBuilder temp = new StringBuilder((String)m_main.getUserObject());
      temp.append(depOffHrs);
      temp.append(' ');
      temp.append(UIMessageLibrary.getMessage(845));
      temp.append(' ');
      temp.append(depOffMins);
      temp.append(' ');
      temp.append(UIMessageLibrary.getMessage(847));
      m_main.setUserObject(temp.toString());
		
      // Negative infinity means no launch battery reading, so no row is added; zero or less shows
      // unknown, and other values get two decimals, e.g. 3.6 becomes 3.60.
      if(hoboSeriesX.getBattLnch() != Float.NEGATIVE_INFINITY) {
          if (hoboSeriesX.getBattLnch() > 0) {
               this.addSingleArgNode(deploymentInfoNode, "battery.at.launch.0.volts", new DecimalFormat("##.00").format(hoboSeriesX.getBattLnch()));
          } else {
               this.addSingleArgNode(deploymentInfoNode, "battery.at.launch.0", OPlotManager.UNKNOWN_STRING);
          }
      }
		
      if (hoboSeriesX.getBattType() != null && !isEvent) {
            this.addSingleArgNode(deploymentInfoNode, "battery.type.0", hoboSeriesX.getBattType());
      }
      
      // The launcher row is plain text and is skipped when the launcher string is null.
      if (hoboSeriesX.getLauncherString() != null) {
            this.addTextNode(deploymentInfoNode, this.plotBundle.getString("launching.program.colon") + " " + hoboSeriesX.getLauncherString());
      }
		
      // Relay and alarm flags appear only for loggers with extra alarm support, each shown as a
      // localized true or false word.
      if (hoboSeriesX.getExtraAlarmSupport() && !isEvent) {
            this.addSingleArgNode(deploymentInfoNode, "relay.contacts.normally.closed.0", this.m_rb.getString(hoboSeriesX.getContactsNormallyClosed() ? "true" : "false"));
            this.addSingleArgNode(deploymentInfoNode, "alarm.until.relaunch.0", this.m_rb.getString(hoboSeriesX.getAlarmUntilHostContact() ? "true" : "false"));
            this.addSingleArgNode(deploymentInfoNode, "alarm.on.low.battery.0", this.m_rb.getString(hoboSeriesX.getAlarmOnLowBattery() ? "true" : "false"));
            this.addSingleArgNode(deploymentInfoNode, "lcd.temperature.in.fahrenheit.0", this.m_rb.getString(hoboSeriesX.getUSUnits() ? "true" : "false"));
      }
		
      // Alarm settings are shown when either alarm is enabled on a non-event series without active
      // burst logging.
      if ((hoboSeriesX.getAlHiEnLaunch() || hoboSeriesX.getAlLoEnLaunch()) && !isEvent && (!hoboSeriesX.isBurstLoggingSupported() || !hoboSeriesX.isBurstLoggingEnabled())) {
            m_main = this.addArgsNode(deploymentInfoNode, "alarm.settings", (Object[])null);
            df = new DecimalFormat(hoboSeriesX.getValPatt());
            // Loggers without UX100-style alarms list each enabled alarm with its own value and
            // sample count.
            if (!hoboSeriesX.isUX100StyleAlarmsSupported()) {
               if (hoboSeriesX.getAlHiEnLaunch()) {
                     this.addFormattedValueNode(m_main, "high.alarm.value.0", df, hoboSeriesX.getAlHiLaunch());
                     this.addSingleArgNode(m_main, "high.alarm.samples.0", hoboSeriesX.getAlHiSamples());
               }

               if (hoboSeriesX.getAlLoEnLaunch()) {
                     this.addFormattedValueNode(m_main, "low.alarm.value.0", df, hoboSeriesX.getAlLoLaunch());
                     this.addSingleArgNode(m_main, "low.alarm.samples.0", hoboSeriesX.getAlLoSamples());
               }
            } else if (hoboSeriesX.getAlHiEnLaunch() && hoboSeriesX.getAlLoEnLaunch()) {
               // Same water-level presentation as the burst rows: a level in the chosen unit,
               // followed by the raw value in parentheses.
               if(hoboSeriesX.isMXWaterLevelLogger() && hoboSeriesX.getOMName().contains("OMDiffPressure_Float")){
                    double hibatval = hoboSeriesX.getAlHiLaunch();
                    double hibativval = hoboSeriesX.getAlHiDisplay();
                    double waterRefLevel = hoboSeriesX.getWaterReferenceLevel();
                    hibativval += waterRefLevel;
                    int unitIndex = series.getCurrentUnitIndex();
                    DecimalFormat waterLevelDf;
                    String waterLevelUnit;
                    if(use_english){
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[1]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[1];
                        hibativval /= 0.3048;
                    }else{
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[0]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[0];

                    }
                    this.addTextNode(m_main, m_rb.getString("high.alarm.value") + " " + waterLevelDf.format(hibativval) + " " + waterLevelUnit + " (" + df.format(hibatval) + " " + series.getUnitName() + ")");

                    double lobatval = hoboSeriesX.getAlLoLaunch();
                    double lobativval = hoboSeriesX.getAlLoDisplay();
                    lobativval += waterRefLevel;

                    if(use_english){
                       lobativval /= 0.3048;
                    }
                    this.addTextNode(m_main, m_rb.getString("low.alarm.value") + " " + waterLevelDf.format(lobativval) + " " + waterLevelUnit + " (" + df.format(lobatval) + " " + series.getUnitName()+ ")");
               }
               else{
                     this.addFormattedValueNode(m_main, "high.alarm.value.0", df, hoboSeriesX.getAlHiLaunch());
                     this.addFormattedValueNode(m_main, "low.alarm.value.0", df, hoboSeriesX.getAlLoLaunch());

               }

               // UX100 and MX loggers show the sample count as a duration through
               // formatIntervalTime; other loggers show the raw count.
               if(hoboSeriesX.isUX100Logger() || hoboSeriesX.isMXLogger())
                  this.addSingleArgNode(m_main, "alarm.duration.0", formatIntervalTime(15, hoboSeriesX.getAlHiSamples()));
               else
                  this.addSingleArgNode(m_main, "alarm.samples.0", hoboSeriesX.getAlHiSamples());
            } else if (hoboSeriesX.getAlHiEnLaunch()) {
               double hibatval;
               if(hoboSeriesX.isMXWaterLevelLogger() && hoboSeriesX.getOMName().contains("OMDiffPressure_Float")){
                    hibatval = hoboSeriesX.getAlHiLaunch();
                    double hibativval = hoboSeriesX.getAlHiDisplay();
                    double waterRefLevel = hoboSeriesX.getWaterReferenceLevel();
                    hibativval += waterRefLevel;
                    int unitIndex = series.getCurrentUnitIndex();
                    DecimalFormat waterLevelDf;
                    String waterLevelUnit;
                    if(use_english){
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[1]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[1];
                        hibativval /= 0.3048;
                    }else{
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[0]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[0];

                    }

                    this.addTextNode(m_main, m_rb.getString("high.alarm.value") + " " + waterLevelDf.format(hibativval) + " " + waterLevelUnit + " (" + df.format(hibatval) + " " + series.getUnitName() + ")");
               }
               else {
                    hibatval = hoboSeriesX.getAlHiLaunch();
                  this.addFormattedValueNode(m_main, "high.alarm.value.0", df, hibatval);
               }

               if(hoboSeriesX.isUX100Logger() || hoboSeriesX.isMXLogger())
                  this.addSingleArgNode(m_main, "high.alarm.duration.0", formatIntervalTime(15, hoboSeriesX.getAlHiSamples()));
               else
                  this.addSingleArgNode(m_main, "high.alarm.samples.0", hoboSeriesX.getAlHiSamples());
            } else if (hoboSeriesX.getAlLoEnLaunch()) {
               double lobatval;
               if(hoboSeriesX.isMXWaterLevelLogger() && hoboSeriesX.getOMName().contains("OMDiffPressure_Float")){
                    lobatval = hoboSeriesX.getAlLoLaunch();
                    double lobativval = hoboSeriesX.getAlLoDisplay();
                    double waterRefLevel = hoboSeriesX.getWaterReferenceLevel();
                    lobativval += waterRefLevel;
                    int unitIndex = series.getCurrentUnitIndex();
                    DecimalFormat waterLevelDf;
                    String waterLevelUnit;
                    if(use_english){
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[1]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[1];
                        lobativval /= 0.3048;
                    }else{
                        waterLevelDf = new DecimalFormat((new OMDepth_DRWL()).getAllDisplayFormat()[0]);
                        waterLevelUnit = (new OMDepth_DRWL()).getUnitOptions()[0];

                    }
                    this.addTextNode(m_main, m_rb.getString("low.alarm.value") + " " + waterLevelDf.format(lobativval) + " " + waterLevelUnit + " (" + df.format(lobatval) + " " + series.getUnitName() + ")");
               }
               else {
                  lobatval = hoboSeriesX.getAlLoLaunch();
                  this.addFormattedValueNode(m_main, "low.alarm.value.0", df, lobatval);
               }

               if(hoboSeriesX.isUX100Logger() || hoboSeriesX.isMXLogger())
                  this.addSingleArgNode(m_main, "low.alarm.duration.0", formatIntervalTime(15, hoboSeriesX.getAlLoSamples()));
               else
                  this.addSingleArgNode(m_main, "low.alarm.samples.0", hoboSeriesX.getAlLoSamples());
            }
            // An alarm mode of 0 gives the cumulative text and any other value the consecutive
            // text.
            if (hoboSeriesX.getAlarmModeSupported() && !hoboSeriesX.isUX100StyleAlarmsSupported()) {
               strVAl = hoboSeriesX.getAlMode() == 0 ? AlarmsDialog.CUMUL_MODE : AlarmsDialog.CONSEC_MODE;
               this.addSingleArgNode(m_main, "alarm.mode.0", strVAl);
            }
            if (hoboSeriesX.isUX100StyleAlarmsSupported()) {
               String strAlarmHysteresisMode = this.plotBundle.getString("consecutive");
               // Hysteresis mode 0 reads cumulative; any other value keeps the consecutive text.
               if (hoboSeriesX.getUX100AlarmHysteresisMode() == 0) {
                     strAlarmHysteresisMode = this.plotBundle.getString("cumulative");
               }
               String strMaintainAlarmUntil = this.plotBundle.getString("sensor.reading.within.limits");
               // Maintain modes 1 and 2 each have their own text; any other value keeps the
               // within-limits text.
               if (hoboSeriesX.getUX100MaintainAlarmMode() == 1) {
                  strMaintainAlarmUntil = this.plotBundle.getString("cleared.with.button.press");
               } else if (hoboSeriesX.getUX100MaintainAlarmMode() == 2) {
                     strMaintainAlarmUntil = this.plotBundle.getString("host.has.relaunched.logger");
               }
               this.addTextNode(m_main, this.plotBundle.getString("sensor.alarm.mode") + " " + strAlarmHysteresisMode);
               this.addTextNode(m_main, this.plotBundle.getString("maintain.sensor.alarm.until") + " " + strMaintainAlarmUntil);
               if (hoboSeriesX.isMXLogger()) {
                     String strAudibleMode = hoboSeriesX.isAudibleAlarm() ? this.plotBundle.getString("enabled") : this.plotBundle.getString("disabled");
                     // The audible-alarm row goes into the deployment group itself, not under the
                     // alarm settings heading.
                     this.addTextNode(deploymentInfoNode, this.plotBundle.getString("audible.alarm.colon") + " " + strAudibleMode);
               }
            }
      }
      if (hoboSeriesX.getLinScaleEnable() && !isEvent) {
         m_main = this.addArgsNode(deploymentInfoNode, "scaling.parameters", (Object[])null);
         // Scaling values use grouping and up to five decimals, e.g. 1234.5 becomes 1,234.5.
         DecimalFormat fifthouDf = new DecimalFormat("#,###.#####");
         this.addArgsNode(m_main, "raw.values.0.1", new Object[]{fifthouDf.format(hoboSeriesX.getFstScaleRaw()), fifthouDf.format(hoboSeriesX.getScdScaleRaw())});
         this.addArgsNode(m_main, "scaled.values.0.1", new Object[]{fifthouDf.format(hoboSeriesX.getFstScaleReal()), fifthouDf.format(hoboSeriesX.getScdScaleReal())});
      }
      // DO calibration rows use plotBundle patterns; a null date gives the none row, and gain and
      // offset are printed with five decimals.
      if (hoboSeriesX.isDOCalSupported() && !isEvent) {
         if (hoboSeriesX.getDOCalDate() == null) {
            this.addTextNode(deploymentInfoNode, this.plotBundle.getString("calibration.date.none"));
         } else {
            this.addTextNode(deploymentInfoNode, MessageFormat.format(this.plotBundle.getString("calibration.date.0"), this.m_Format.format(hoboSeriesX.getDOCalDate())));
         }
         this.addTextNode(deploymentInfoNode, MessageFormat.format(this.plotBundle.getString("calibration.gain.0"), String.format("%.5f", hoboSeriesX.getDOCalGain())));
         this.addTextNode(deploymentInfoNode, MessageFormat.format(this.plotBundle.getString("calibration.offset.0"), String.format("%.5f", hoboSeriesX.getDOCalOffset())));
      }
      if (hoboSeriesX.isMXLogger()) {
         double value;
         int deg;
         int min;
         int sec;
         char dir;
         String str;
         // NaN coordinates are skipped. Degrees, minutes and seconds are taken from the absolute
         // value and truncated, and the sign becomes the letter (78 and 83 are 'N' and 'S').
         // Example: 42.3601 gives 42° 21' 36" N; exactly 0 gets 'S'.
         if (!Double.isNaN(hoboSeriesX.getLocationLatitude())) {
            value = hoboSeriesX.getLocationLatitude();
            deg = (int) Math.abs(value);
            min = Math.abs((int)((Math.abs(value) - deg) * 60.0D));
            sec = Math.abs((int)(((Math.abs(value) - deg) * 60.0D - min) * 60.0D));
            dir = (char) (value > 0.0D ? 78 : 83);
            str = String.format("%d° %d' %d" + "\" %c", new Object[]{Integer.valueOf(deg), Integer.valueOf(min), Integer.valueOf(sec), Character.valueOf(dir)});
            this.addTextNode(deploymentInfoNode, this.plotBundle.getString("location.latitude.colon") + " " + str);
         }
         // Longitude uses the same split, with 69 and 87, which are 'E' and 'W'.
         if (!Double.isNaN(hoboSeriesX.getLocationLongitude())) {
            value = hoboSeriesX.getLocationLongitude();
            deg = (int) Math.abs(value);
            min = Math.abs((int)((Math.abs(value) - deg) * 60.0D));
            sec = Math.abs((int)(((Math.abs(value) - deg) * 60.0D - min) * 60.0D));
            dir = (char) (value > 0.0D ? 69 : 87);
            str = String.format("%d° %d' %d" + "\" %c", new Object[]{Integer.valueOf(deg), Integer.valueOf(min), Integer.valueOf(sec), Character.valueOf(dir)});
            this.addTextNode(deploymentInfoNode, this.plotBundle.getString("location.longitude.colon") + " " + str);
         }
         if (hoboSeriesX.getBluetoothGroupName() != null) {
            this.addTextNode(deploymentInfoNode, this.plotBundle.getString("bluetooth.group.name.colon") + " " + hoboSeriesX.getBluetoothGroupName());
         }
         // CO2 rows show the auto and manual calibration flags, then either the altitude with one
         // decimal in feet or metres, chosen by the series' own unit flag, or the disabled text.
         if (hoboSeriesX.isMXCO2Sensor()) {
            strVAl = hoboSeriesX.isAutoCalibration() ? this.plotBundle.getString("enabled") : this.plotBundle.getString("disabled");
            this.addTextNode(deploymentInfoNode, this.plotBundle.getString("co2.auto.calibration.colon") + " " + strVAl);
            strVAl = hoboSeriesX.isManualCalibration() ? this.plotBundle.getString("enabled") : this.plotBundle.getString("disabled");
            this.addTextNode(deploymentInfoNode, this.plotBundle.getString("co2.manual.calibration.colon") + " " + strVAl);
            String zeroCalValue;
            if (hoboSeriesX.isAltitudeCompensation()) {
               zeroCalValue = String.format("%.1f %s", new Object[]{Double.valueOf(hoboSeriesX.getAltitude()), hoboSeriesX.isAltitudeUnitsEnglish() ? this.plotBundle.getString("feet") : this.plotBundle.getString("meters")});
               this.addTextNode(deploymentInfoNode, this.plotBundle.getString("co2.altitude.compensation.colon") + " " + zeroCalValue);
            } else {
               this.addTextNode(deploymentInfoNode, this.plotBundle.getString("co2.altitude.compensation.colon") + " " + this.plotBundle.getString("disabled"));
            }
         }
         // Reference rows apply to MX water-level series measured as differential pressure or
         // depth, and not to logger-filtered channels. Units and formats follow the series' own
         // unit flags rather than the us_units preference, and values are converted to US units
         // only when those flags are set.
         if (hoboSeriesX.isMXWaterLevelLogger() && (hoboSeriesX.getOMName().contains("OMDiffPressure_Float") || hoboSeriesX.getOMName().contains("OMDepth_DRWL")) && !hoboSeriesX.getChannelIsLoggerFiltered()) {
            OMDepth_DRWL m_waterlevel = new OMDepth_DRWL();
            OMWaterDensity m_density = new OMWaterDensity();
            String sRefWaterLevelUnit = hoboSeriesX.getReferenceWaterLevelUnits() ? m_waterlevel.getUnitOptions()[m_waterlevel.getPrefUSUnitIndex()] : (m_waterlevel.getUnitOptions())[m_waterlevel.getPrefSIUnitIndex()];
            String sDensityUnit = hoboSeriesX.getWaterDensityUnits() ? m_density.getUnitOptions()[m_density.getPrefUSUnitIndex()] : m_density.getUnitOptions()[m_density.getPrefSIUnitIndex()];
            String sRefWaterLevelFormat = hoboSeriesX.getReferenceWaterLevelUnits() ? m_waterlevel.getDisplayFormat(m_waterlevel.getPrefUSUnitIndex()) : m_waterlevel.getDisplayFormat(m_waterlevel.getPrefSIUnitIndex());
            String sDensityFormat = hoboSeriesX.getWaterDensityUnits() ? m_density.getDisplayFormat(m_density.getPrefUSUnitIndex()) : m_density.getDisplayFormat(m_density.getPrefSIUnitIndex());
            double dRefWaterLevelValue = hoboSeriesX.getReferenceWaterLevelUnits() ? m_waterlevel.convertToUS(hoboSeriesX.getWaterReferenceLevel()) : hoboSeriesX.getWaterReferenceLevel();
            double dDensityValue = hoboSeriesX.getWaterDensityUnits() ? m_density.convertToUS(hoboSeriesX.getWaterDensity()) : hoboSeriesX.getWaterDensity();
            this.addFormattedUnitNode(deploymentInfoNode, "reference.water.level.colon.0.1", new DecimalFormat(sRefWaterLevelFormat), dRefWaterLevelValue, sRefWaterLevelUnit);
            // A stored density of exactly 0 is shown as the fresh-water text instead of a number.
            if (hoboSeriesX.getWaterDensity() == 0) {
               this.addTextNode(deploymentInfoNode, this.m_rb.getString("water.density.colon") + " " + this.m_rb.getString("fresh.water.adj.for.temp"));
            } else {
               this.addFormattedUnitNode(deploymentInfoNode, "water.density.colon.0.1", new DecimalFormat(sDensityFormat), dDensityValue, sDensityUnit);
            }
            // Cloned so that adding the offset leaves calLogger unchanged; the offset is cast to
            // whole seconds, and the unknown test uses the launch year.
            Calendar refwctime = (Calendar)calLogger.clone();
            refwctime.add(Calendar.SECOND, (int) hoboSeriesX.getReferenceWaterLevelTime());
            this.addSingleArgNode(deploymentInfoNode, "reference.water.level.time.colon", calLogger.get(1) > 1980 ? this.m_Format.format(refwctime.getTime()) : this.m_rb.getString("unknown"));
         }
      }
   }

   /**
    * Writes the sample count, then either value statistics or on/off statistics depending on the
    * series ID, then the user time offset and the first and last sample times. For ID 10 the
    * on/off figures are computed from the series data when all six are still zero and are stored
    * back into hoboSeriesX, so later calls reuse them.
    */
   public void addStatsNode(LGSeries series, DefaultMutableTreeNode parent) {
      DefaultMutableTreeNode statsNode = null;
      statsNode = new DefaultMutableTreeNode(this.m_rb.getString("series.statistics"));
      statsNode.setAllowsChildren(true);
      parent.add(statsNode);
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      boolean isEvent = series.GetSpecialCase(2);
		
      if(hoboSeriesX.getTotalSamples() > 0 && hoboSeriesX.getID() == 10 &&
        hoboSeriesX.getTotalOffTime() == 0 && hoboSeriesX.getTotalOnTime() == 0 && hoboSeriesX.getPercentTimeOff() == 0 && hoboSeriesX.getPercentTimeOn() == 0 && hoboSeriesX.getNumberTransitionsToOff() == 0 &&hoboSeriesX.getNumberTransitionsToOn() == 0)
      {
         // The result is read in order as total on time, total off time, percent on, percent off,
         // transitions to on and transitions to off; the two counts are cast to long.
         double[] OnOffStats = OSwingUtilities.getOnOffStatistics(hoboSeriesX.getSeries().getValueData().getDataArray(), hoboSeriesX.getSeries().GetTimeData());
         hoboSeriesX.setTotalOnTime(OnOffStats[0]);
         hoboSeriesX.setTotalOffTime(OnOffStats[1]);
         hoboSeriesX.setPercentTimeOn(OnOffStats[2]);
         hoboSeriesX.setPercentTimeOff(OnOffStats[3]);
         hoboSeriesX.setNumberTransitionsToOn((long)OnOffStats[4]);
         hoboSeriesX.setNumberTransitionsToOff((long)OnOffStats[5]);
      }

      this.addSingleArgNode(statsNode, "samples.0", hoboSeriesX.getTotalSamples());
      // Value statistics are skipped for IDs 10, 9, 46 and 47, for event series and when there are
      // no samples.
      if(hoboSeriesX.getTotalSamples() > 0 && hoboSeriesX.getID() != 10 && hoboSeriesX.getID() != 9 && hoboSeriesX.getID() != 46 && hoboSeriesX.getID() != 47  && !isEvent)
      {
         DecimalFormat dataformat = new DecimalFormat(hoboSeriesX.getValPatt());
         // ID 45 with time runtime units shows max, min and average as hours/minutes/seconds text
         // instead of using the value pattern.
         if(!(hoboSeriesX.getID() == 45 &&  hoboSeriesX.getRuntimeUnits() == OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME))
         {
           this.addFormattedValueNode(statsNode, "max.0", dataformat, hoboSeriesX.getMax());
           this.addFormattedValueNode(statsNode, "min.0", dataformat, hoboSeriesX.getMin());
           this.addFormattedValueNode(statsNode, "avg.0", dataformat, hoboSeriesX.getAvg());
         }
         else
         {
           this.addSingleArgNode(statsNode,"max.0",OSwingUtilities.secondsToHMS(hoboSeriesX.getMax(),false));
           this.addSingleArgNode(statsNode,"min.0",OSwingUtilities.secondsToHMS(hoboSeriesX.getMin(),false));
           this.addSingleArgNode(statsNode,"avg.0",OSwingUtilities.secondsToHMS(hoboSeriesX.getAvg(),true));
         }
         // Double.MIN_VALUE marks a missing standard deviation, so no row is added for it.
         if (hoboSeriesX.getStdDev() != Double.MIN_VALUE) {
            this.addFormattedValueNode(statsNode, "std.dev.0", dataformat, hoboSeriesX.getStdDev());
         }
      }
      else if(hoboSeriesX.getTotalSamples() > 0 && hoboSeriesX.getID() == 10)      //State Off/State On
      {
          Locale loc = Locale.getDefault();
          String onStateName ="";
          String offStateName ="";
          // For a French locale a trailing space is appended to each state name, which puts a
          // space before the colon in the rows below. Index 1 is the on name and index 0 the off
          // name.
          if(loc.getLanguage().toUpperCase().contains("FR")){
              onStateName = hoboSeriesX.getSeries().getStateNames()[1]+" ";
              offStateName = hoboSeriesX.getSeries().getStateNames()[0]+" ";
          }
          else{
              onStateName = hoboSeriesX.getSeries().getStateNames()[1];
              offStateName = hoboSeriesX.getSeries().getStateNames()[0];
          }

          addTextNode(statsNode, String.format("%s %s: %s", this.m_rb.getString("total.time"),onStateName,OSwingUtilities.secondsToHMS(hoboSeriesX.getTotalOnTime(),false)));
          addTextNode(statsNode, String.format("%s %s: %s", this.m_rb.getString("total.time"), offStateName, OSwingUtilities.secondsToHMS(hoboSeriesX.getTotalOffTime(),false)));
          addTextNode(statsNode, String.format("%s %s: %.2f", this.m_rb.getString("percent.time"),onStateName,hoboSeriesX.getPercentTimeOn()));
          addTextNode(statsNode, String.format("%s %s: %.2f", this.m_rb.getString("percent.time"), offStateName,hoboSeriesX.getPercentTimeOff()));
          addTextNode(statsNode,String.format("%s %s: %d",this.m_rb.getString("number.of.transitions.to"),onStateName,hoboSeriesX.getNumberTransitionsToOn()));
          addTextNode(statsNode, String.format("%s %s: %d", this.m_rb.getString("number.of.transitions.to"),offStateName,hoboSeriesX.getNumberTransitionsToOff()));
      }

      // Shows the combined offset, original plus user, in hours and minutes with the same sign on
      // both, e.g. -300 + 60 = -240 gives -4 h 0 min.
      if (hoboSeriesX.getGMTMinsUser() != 0) {
         DefaultMutableTreeNode temp = this.addSingleArgNode(statsNode, "user.adjusted.0.offset", UIMessageLibrary.getMessage(505));
				
         int totalOffMins = hoboSeriesX.getGMTMinsOrig() + hoboSeriesX.getGMTMinsUser();
         int totalOffHrs = (int) (totalOffMins / 60.0D);
				
         StringBuilder userOffsetText = new StringBuilder((String)temp.getUserObject());
         userOffsetText.append(' ');
         userOffsetText.append(totalOffHrs);
         userOffsetText.append(' ');
         userOffsetText.append(UIMessageLibrary.getMessage(845));
         userOffsetText.append(' ');
         userOffsetText.append(totalOffMins - totalOffHrs * 60);
         userOffsetText.append(' ');
         userOffsetText.append(UIMessageLibrary.getMessage(847));
         temp.setUserObject(userOffsetText.toString());
      }
		
      // Without points both times use the n/a keys.
      if (series.GetNumPoints() == 0) {
         this.addArgsNode(statsNode, "first.sample.time.n.a", (Object[])null);
         this.addArgsNode(statsNode, "last.sample.time.n.a", (Object[])null);
      } else {
         Calendar calLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getFstSampleTime(), hoboSeriesX.getTimeZoneID());
         this.addSingleArgNode(statsNode, "first.sample.time.0", ULGHelp.formatSpecial(this.m_Format, calLogger.getTime()));
         // The first time comes from hoboSeriesX, while the last comes from the final element of
         // the series' own time data.
         int LastPos = series.getSeriesLength() - 1;
         double lastTime = series.getTimeData().get(LastPos);
         calLogger = ULGHelp.DoubleMillisToDateTime(lastTime, hoboSeriesX.getTimeZoneID());
         this.addSingleArgNode(statsNode, "last.sample.time.0", ULGHelp.formatSpecial(this.m_Format, calLogger.getTime()));
      }

   }

   /**
    * Adds the filter group (not for events), the custom info group and the signature group; each
    * adds nothing when its data is absent.
    */
   public void addMinorNodes(LGSeries series, DefaultMutableTreeNode parent) {
      boolean isEvent = series.GetSpecialCase(2);
      if(!isEvent)
        this.addFilterNode(series, parent);
      this.addCustomInfoNode(series, parent);
      this.addSignedNode(series, parent);
   }

   public void addFilterNode(LGSeries series, DefaultMutableTreeNode parent){
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      // Merged series never show filter parameters.
      if(hoboSeriesX.getFilterType()!=null && !hoboSeriesX.getMerged()){
         DefaultMutableTreeNode filterParameterNode = new DefaultMutableTreeNode(this.m_rb.getString("filter.parameters"));
         filterParameterNode.setAllowsChildren(true);
         parent.add(filterParameterNode);
         this.addSingleArgNode(filterParameterNode, "filter.type.0", hoboSeriesX.getFilterType());
         this.addSingleArgNode(filterParameterNode, "filter.interval.0", hoboSeriesX.getFilterInterval());
         this.addSingleArgNode(filterParameterNode, "original.series.0", hoboSeriesX.getFilterOriginalSeries());
      }
   }

   /**
    * The first custom string becomes the parent row and the rest become its children, e.g. {Site,
    * North, 2 m} gives Site with two children. A null or empty array, or a merged series, adds
    * nothing.
    */
   public void addCustomInfoNode(LGSeries series, DefaultMutableTreeNode parent){
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      String[] customInfo = hoboSeriesX.getCustomInfo();
      if(customInfo!=null && Array.getLength(customInfo) != 0 && !hoboSeriesX.getMerged()){
        DefaultMutableTreeNode customNode = this.addTextNode(parent, customInfo[0]);
        customNode.setAllowsChildren(true);
        for( int i=1; i<Array.getLength(customInfo); i++){
           this.addTextNode(customNode, customInfo[i]);
        }
      }
   }

   public void addSignedNode(LGSeries series, DefaultMutableTreeNode parent) {
      DefaultMutableTreeNode user_info;
      // Only signed, non-merged series get the verification group; a null launch user shows the
      // not-stored text, while the readout user is passed as is.
      if (series.isSigned && !series.m_HOBOseries.getMerged()) {
         user_info = new DefaultMutableTreeNode(this.m_rb.getString("data.verification"));
         user_info.setAllowsChildren(true);
         parent.add(user_info);
         String username = series.strLaunchUser;
         if (username == null) {
            username = this.m_rb.getString("not.stored.in.datafile");
         }
         this.addSingleArgNode(user_info, "launch.user.0", username);
         this.addSingleArgNode(user_info, "readout.user.0", series.strReadoutUser);
         this.addSingleArgNode(user_info, "readout.time.0", ULGHelp.formatSpecial(this.m_Format, series.calSignTimestamp.getTime()));
      }

   }

   /**
    * Writes one interval row, or a heading with one row per interval when getMultiIntvl is true.
    * An empty array adds nothing, and a first value of -1 or less shows unknown.
    */
   private void addLoggingIntervalNode(LGSeries LGSeries, DefaultMutableTreeNode deploymentInfoNode) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = LGSeries.m_HOBOseries;
      double[] interval = hoboSeriesX.getInterval();
      if (Array.getLength(interval) == 0) {
         return;
      }
      if (interval[0] <= -1) {
         this.addSingleArgNode(deploymentInfoNode, "logging.interval.0",OPlotManager.UNKNOWN_STRING);
         return ;

      }
		
      DecimalFormat wholeFormater = new DecimalFormat("00");

      DecimalFormat triimFormater = new DecimalFormat("0.00");
		
      if (!hoboSeriesX.getMultiIntvl()) {
          // A single sub-second interval uses a two-decimal format and the two-placeholder key.
          // Only the seconds value and its unit are filled, so the key text decides what is shown.
          if(interval[0] > 0 && interval[0] < 1.0){
               List<String> hms = splitHms(interval[0], triimFormater);
               // Example: 0.5 s through splitHms with 0.00 gives 0.00, 0.00 and 0.50, so the row
               // receives 0.50 and the unit message that follows it.
               this.addArgsNode(deploymentInfoNode, "logging.interval.0.1", new Object[]{hms.get(4), hms.get(5)});
          }
          else{
              // Whole intervals use two-digit parts, e.g. 3725 s gives 01, 02 and 05, each
              // followed by its unit message.
              this.addArgsNode(deploymentInfoNode, "logging.interval.0.1.2.3.4.5", splitHms(interval[0], wholeFormater).toArray());
          }
          return ;
      }
		
      // The first row's key fixes the number 1 in its own text, and a positive sample count is
      // appended as a seventh argument.
      DefaultMutableTreeNode m_main = this.addArgsNode(deploymentInfoNode, "logging.intervals", (Object[])null);
      // samples is indexed with the same i as interval, so it must be at least as long as
      // interval.
      int[] samples = hoboSeriesX.getSamplesN();
      List intervals = splitHms(interval[0], wholeFormater);
      if (samples[0] > 0) {
         intervals.add(samples[0]);
         this.addArgsNode(m_main, "1.0.1.2.3.4.5.samples.6", intervals.toArray());
      } else {
         this.addArgsNode(m_main, "1.0.1.2.3.4.5", intervals.toArray());
      }
		
      // Later rows put the 1-based interval number first (i = 1 becomes 2) and append the count as
      // text when it is positive. Example: intervals [60, 300] with samples [100, 0] give a first
      // row 00, 01, 00 with 100 samples and a second row numbered 2 with 00, 05, 00 and no count.
      for (int i = 1; i < Array.getLength(interval); ++i) {
         List laterIntervals = splitHms(interval[i], wholeFormater);
         laterIntervals.add(0, i + 1);
         if (samples[i] > 0) {
            laterIntervals.add(Integer.toString(samples[i]));
            this.addArgsNode(m_main, "0.1.2.3.4.5.6.samples.7", laterIntervals.toArray());
         } else {
            this.addArgsNode(m_main, "0.1.2.3.4.5.6", laterIntervals.toArray());
         }
      }

   }

   /**
    * Splits seconds into hours, minutes and remaining seconds, formats each with df and follows
    * each with a library message, giving a six-element list in the order the interval keys expect.
    * Example with 00: 3725 gives [01, msg, 02, msg, 05, msg]. The seconds keep their fraction
    * until formatting, so df decides the rounding.
    */
   private static List splitHms(double dSecs, DecimalFormat df) {
      int intHours = (int) (dSecs / 3600.0D);
      double dTemp = dSecs - (double) (intHours * 3600);
      int intMins = (int) (dTemp / 60.0D);
      double dSTemp = dTemp - (double) (intMins * 60);
      ArrayList intervals = new ArrayList(6);
      intervals.add(df.format(intHours));
      intervals.add(UIMessageLibrary.getMessage(845));
      intervals.add(df.format(intMins));
      intervals.add(UIMessageLibrary.getMessage(847));
      intervals.add(df.format(dSTemp));
      intervals.add(UIMessageLibrary.getMessage(849));
      return intervals;
   }

   /**
    * Formats one number with df and uses it as the single argument of the strLabel pattern.
    */
   private DefaultMutableTreeNode addFormattedValueNode(DefaultMutableTreeNode parentNode, String strLabel, DecimalFormat df, double dValue) {
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(MessageFormat.format(this.m_rb.getString(strLabel), new Object[]{df.format(dValue)}));
      parentNode.add(child);
      return child;
   }

   /**
    * Wraps one value as the sole MessageFormat argument and returns the new child, so callers can
    * extend its text or add rows under it.
    */
   private DefaultMutableTreeNode addSingleArgNode(DefaultMutableTreeNode parentNode, String strVar, Object Value) {
      return this.addArgsNode(parentNode, strVar, new Object[]{Value});
   }

   /**
    * Callers pass null for keys without placeholders, such as headings, and then use the returned
    * child as the parent of that heading's rows.
    */
   private DefaultMutableTreeNode addArgsNode(DefaultMutableTreeNode parentNode, String strVar, Object[] oValues) {
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(MessageFormat.format(this.m_rb.getString(strVar), oValues));
      parentNode.add(child);
      return child;
   }

   /**
    * Adds ready-made text without a bundle lookup; the update helpers can find such a row only if
    * its text contains their label.
    */
   private static DefaultMutableTreeNode addTextNode(DefaultMutableTreeNode parentNode, String value) {
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(value);
      parentNode.add(child);
      return child;
   }

   /**
    * Fills a two-placeholder pattern with the formatted value followed by the unit string.
    */
   private DefaultMutableTreeNode addFormattedUnitNode(DefaultMutableTreeNode parentNode, String strLabel, DecimalFormat df, double dValue, String unit) {
      Object[] args = new Object[]{df.format(dValue), unit};
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(MessageFormat.format(this.m_rb.getString(strLabel), args));
      parentNode.add(child);
      return child;
   }

   /**
    * Rewrites the changeable values of existing channel nodes in place. Root child i must belong
    * to the series at list index i; the index comes from indexOf, which returns the first equal
    * entry. Each series gets its own builder so its dates use its own zone. Event and network-mode
    * series refresh fewer groups, matching what updateDetailsTree built for them.
    */
   public void refreshDetailsTree(JTree m_Details, ArrayList seriesLst) {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_Details.getModel().getRoot();
      LGSeries series = null;
      HOBOViewX.HOBOSeriesX hoboSeriesX = null;
      boolean isEvent = false;
      int index = 0;
      Iterator i$ = seriesLst.iterator();

      while (i$.hasNext()) {
         series = (LGSeries) i$.next();
         hoboSeriesX = series.m_HOBOseries;
         isEvent = series.GetSpecialCase(2);
      
         index = seriesLst.indexOf(series);
         ChannelDetailsNodeBuilder channelNodeBuilder = new ChannelDetailsNodeBuilder(this.plotManager, hoboSeriesX.getTimeZoneID());
         DefaultMutableTreeNode m_Channel = (DefaultMutableTreeNode) root.getChildAt(index);
         if (isEvent) {
               m_Channel.setUserObject(channelNodeBuilder.createEventTextNodeString(series));
               channelNodeBuilder.refreshLoggerDeviceInfoNode(series, m_Channel);
               channelNodeBuilder.refreshDeploymentInfoNode(series, m_Channel);
               channelNodeBuilder.refreshStatsNode(series, m_Channel);
         } else {
               m_Channel.setUserObject(channelNodeBuilder.createChannelTextNodeString(series));
               if(hoboSeriesX.getChannelDisplayMode() == ChannelDisplayModes.NETWORK){
                  channelNodeBuilder.refreshQuerySensorInfoNode(series, m_Channel);
                  channelNodeBuilder.refreshQueryDeviceInfoNode(series, m_Channel);
               }
               else{
                  channelNodeBuilder.refreshLoggerSensorInfoNode(series, m_Channel);
                  channelNodeBuilder.refreshLoggerDeviceInfoNode(series, m_Channel);
                  channelNodeBuilder.refreshDeploymentInfoNode(series, m_Channel);
               }

               channelNodeBuilder.refreshStatsNode(series, m_Channel);
               channelNodeBuilder.refreshMinorNodes(series, m_Channel);
         }
      }

   }

   /**
    * Moves newSeries to just after the last non-event series in seriesLst, builds a full subtree
    * for it and inserts that subtree into the tree at the matching position. Example: for [A, E,
    * F, C] with events E and F and new C, C is removed, the last non-event is A at 0, so C goes to
    * index 1, giving [A, C, E, F], and its node goes to root index 1. A series not found in the
    * list is ignored.
    */
   public void updateDetailsTree(JTree m_Details, ArrayList seriesLst, LGSeries newSeries){
       int index = seriesLst.indexOf(newSeries);
       if( index == -1){
         return;
      }
      // The series is removed first so that the search for the last non-event series does not
      // count it.
      LGSeries series = (LGSeries) seriesLst.get(index);
      seriesLst.remove(index);
      // res stays -1 when every remaining series is an event, which puts the new series first in
      // the list and the tree.
      int res = -1;
   	  Iterator it = seriesLst.iterator();

      while(it.hasNext())
      {
          LGSeries ser = (LGSeries) it.next();
          if(!ser.GetSpecialCase(2))
            res = seriesLst.indexOf(ser) > res ? seriesLst.indexOf(ser) : res;
      }

      if(res == -1)
          seriesLst.add(0, series);
      else
          if(m_Details.getRowCount() >= res+1)
            seriesLst.add(res+1,series);
          else
            seriesLst.add(series);
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_Details.getModel().getRoot();
      ChannelDetailsNodeBuilder channelNodeBuilder = new ChannelDetailsNodeBuilder(this.plotManager, hoboSeriesX.getTimeZoneID());
      DefaultMutableTreeNode m_Channel;
      // Event series get only device, deployment and statistics groups; network-mode channels get
      // the query groups, and other channels get the logger and deployment groups, followed by
      // statistics and the minor groups.
      if (series.GetSpecialCase(2)) {
          m_Channel = channelNodeBuilder.createEventTextNode(series);
          channelNodeBuilder.addLoggerDeviceInfoNode(series, m_Channel);
          channelNodeBuilder.addDeploymentInfoNode(series, m_Channel);
          channelNodeBuilder.addStatsNode(series, m_Channel);
      } else {
          m_Channel = channelNodeBuilder.createChannelTextNode(series);
          if(hoboSeriesX.getChannelDisplayMode() == ChannelDisplayModes.NETWORK){
            channelNodeBuilder.addQuerySensorInfoNode(series, m_Channel);
            channelNodeBuilder.addQueryDeviceInfoNode(series, m_Channel);
          }
          else{
            channelNodeBuilder.addLoggerSensorInfoNode(series, m_Channel);
            channelNodeBuilder.addLoggerDeviceInfoNode(series, m_Channel);
            channelNodeBuilder.addDeploymentInfoNode(series, m_Channel);
          }

          channelNodeBuilder.addStatsNode(series, m_Channel);
          channelNodeBuilder.addMinorNodes(series, m_Channel);
      }
      m_Channel.setAllowsChildren(true);

      DefaultTreeModel treeModel = (DefaultTreeModel) m_Details.getModel();
      int childCount = root.getChildCount();
      // Inserting through the model notifies its listeners; the index falls back to the end when
      // the root has too few children.
      if(root.getChildCount() >= res+1){
        treeModel.insertNodeInto(m_Channel, root, res + 1);
      }
      else{
        treeModel.insertNodeInto(m_Channel, root, root.getChildCount());
      }
      // Hidden-series bookkeeping is shifted for the insertion at res+1 before the model is
      // reloaded.
      plotManager.realignHiddenSeriesIndices((OTree) m_Details, res+1, OPlotManager.DetailsRendererActions.ADD);
      treeModel.reload();
   }

   /**
    * Updates only the header and calibration dates of existing device nodes. It repeats the
    * duplicate marking of addLoggerDeviceInfoNode and advances deviceIndex only for serials that
    * are not marked, so the k-th distinct serial updates the k-th device node. Nothing happens
    * when the devices group is missing, and serials beyond the existing children are skipped.
    */
   public void refreshLoggerDeviceInfoNode(LGSeries series, DefaultMutableTreeNode parent) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      ArrayList snlist = hoboSeriesX.getSNArray();
      DefaultMutableTreeNode devicesNode = findChildNode(parent, this.m_rb.getString("devices"));
      if(devicesNode != null){
         int deviceIndex = 0;
         for (int i = 0; i < snlist.size(); ++i) {
            for (int j = i; j < hoboSeriesX.getSNArray().size(); ++j) {
               if (i != j && snlist.get(i).equals(snlist.get(j)) && snlist.get(j) != "duplicate") {
                  snlist.set(j, "duplicate");
               }
            }
            // A child is taken only for a serial that is not marked and only while unused children
            // remain.
            DefaultMutableTreeNode deviceInfoNode = snlist.get(i) != "duplicate" && deviceIndex < devicesNode.getChildCount() ? (DefaultMutableTreeNode) devicesNode.getChildAt(deviceIndex++) : null;

            if (deviceInfoNode != null && snlist.get(i) != "duplicate") {
               Calendar calLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getHdrDate(i), hoboSeriesX.getTimeZoneID());
               this.updateSingleArgNode(deviceInfoNode, "header.created", "header.created.0", calLogger.get(1) > 1980 ? this.m_Format.format(calLogger.getTime()) : this.m_rb.getString("unknown"));
               if(hoboSeriesX.getCalDateArray() != null && hoboSeriesX.getCalDateArray().size()>i && hoboSeriesX.getCalDate(i)!= 0){
                     Calendar calDataLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getCalDate(i), hoboSeriesX.getTimeZoneID());
                     this.updateSingleArgNode(deviceInfoNode, "calibration.date", "calibration.date.0", this.m_Format.format(calDataLogger.getTime()));
               }
            }
         }
      }
   }

   /**
    * Rewrites the series name, the launch time and the burst or alarm values inside an existing
    * deployment group. For a merged or cropped series the group's children are replaced by the
    * not-available row.
    */
   public void refreshDeploymentInfoNode(LGSeries series, DefaultMutableTreeNode parent) {
      DefaultMutableTreeNode deploymentInfoNode = findChildNode(parent, this.m_rb.getString("deployment.info"));
      HOBOViewX.HOBOSeriesX hoboSeriesX;
      if (deploymentInfoNode != null) {
         hoboSeriesX = series.m_HOBOseries;
         boolean isEvent = series.GetSpecialCase(2);
         if (hoboSeriesX.getMerged() || hoboSeriesX.getCropped()) {
            deploymentInfoNode.removeAllChildren();
            this.addTextNode(deploymentInfoNode, this.m_rb.getString("deployment.info.is.not.available"));
            return;
         }
			
         String strLabel;
         Object[] values;
         if (series.getUnitName().length() > 0) {
               strLabel = "full.series.name.0.1";
               values = new Object[]{hoboSeriesX.getLDesc(), series.getUnitName()};
         } else {
               strLabel = "full.series.name.0";
               values = new Object[]{hoboSeriesX.getLDesc()};
         }
			
         this.updateArgsNode(deploymentInfoNode, "full.series.name", strLabel, values);
         // Notifies the model about the deployment node only when a details tree and its model
         // exist.
         if (this.plotManager != null && this.plotManager.getDetailsPaneTree() != null && this.plotManager.getDetailsPaneTree().getModel() != null) {
            ((DefaultTreeModel) this.plotManager.getDetailsPaneTree().getModel()).nodeChanged(deploymentInfoNode);
         }
			
         Calendar calLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getLnchTime(), hoboSeriesX.getTimeZoneID());
         // The label searched for matches the key that addDeploymentInfoNode chose for the same
         // user offset.
         if (hoboSeriesX.getGMTMinsUser() != 0) {
               this.updateSingleArgNode(deploymentInfoNode, "adjusted.launch.time", "adjusted.launch.time.0", calLogger.get(1) > 1980 ? this.m_Format.format(calLogger.getTime()) : this.m_rb.getString("unknown"));
         } else {
               this.updateSingleArgNode(deploymentInfoNode, "launch.time", "launch.time.0", calLogger.get(1) > 1980 ? this.m_Format.format(calLogger.getTime()) : this.m_rb.getString("unknown"));
         }
			
         if (hoboSeriesX.isBurstLoggingSupported() && hoboSeriesX.isBurstLoggingEnabled() && !isEvent && !hoboSeriesX.isFilterSeries()) {
            DecimalFormat df = new DecimalFormat(hoboSeriesX.getValPatt());
            // Burst values are rewritten in the rows under the existing node.
            DefaultMutableTreeNode m_main = findChildNode(deploymentInfoNode, this.m_rb.getString("burst.logging.settings"));
            if (m_main != null) {
               if (hoboSeriesX.getAlHiEnLaunch()) {
                     this.updateFormattedValueNode(m_main, "high.burst.value", "high.burst.value.0", df,hoboSeriesX.getAlHiLaunch());
               }
					
               if (hoboSeriesX.getAlLoEnLaunch()) {
                     this.updateFormattedValueNode(m_main, "low.burst.value", "low.burst.value.0", df, hoboSeriesX.getAlLoLaunch());
               }
            }
         }
			
         if ((hoboSeriesX.getAlHiEnLaunch() || hoboSeriesX.getAlLoEnLaunch()) && !isEvent && (!hoboSeriesX.isBurstLoggingSupported() || !hoboSeriesX.isBurstLoggingEnabled())) {
            // The existing "alarm.settings" node is looked up and its values rewritten.
            DefaultMutableTreeNode m_main = findChildNode(deploymentInfoNode, this.m_rb.getString("alarm.settings"));
            // Without the alarm settings heading there are no rows to rewrite.
            if (m_main == null) {
               return;
            }
            DecimalFormat df = new DecimalFormat(hoboSeriesX.getValPatt());
            if (!hoboSeriesX.isUX100StyleAlarmsSupported()) {
               if (hoboSeriesX.getAlHiEnLaunch()) {
                     this.updateFormattedValueNode(m_main, "high.alarm.value", "high.alarm.value.0", df,hoboSeriesX.getAlHiLaunch());
               }
					
				if (hoboSeriesX.getAlLoEnLaunch()) {
                     this.updateFormattedValueNode(m_main, "low.alarm.value", "low.alarm.value.0", df,hoboSeriesX.getAlLoLaunch());
				}
            } else if (hoboSeriesX.getAlHiEnLaunch() && hoboSeriesX.getAlLoEnLaunch()) {
               this.updateFormattedValueNode(m_main, "high.alarm.value", "high.alarm.value.0", df,hoboSeriesX.getAlHiLaunch());
               this.updateFormattedValueNode(m_main, "low.alarm.value", "low.alarm.value.0", df,hoboSeriesX.getAlLoLaunch());
            } else if (hoboSeriesX.getAlHiEnLaunch()) {
               this.updateFormattedValueNode(m_main, "high.alarm.value", "high.alarm.value.0", df,hoboSeriesX.getAlHiLaunch());
            } else if (hoboSeriesX.getAlLoEnLaunch()) {
               this.updateFormattedValueNode(m_main, "low.alarm.value", "low.alarm.value.0", df,hoboSeriesX.getAlLoLaunch());
            }
         }
      }
   }

   /**
    * Updates the count, the value statistics and the first and last times of an existing
    * statistics group; the on/off and offset rows are left as they are. Each update needs a row
    * whose text contains its label, so rows that addStatsNode skipped stay absent.
    */
   public void refreshStatsNode(LGSeries series, DefaultMutableTreeNode parent) {
      DefaultMutableTreeNode statsNode = findChildNode(parent, this.m_rb.getString("series.statistics"));
      HOBOViewX.HOBOSeriesX hoboSeriesX;
      if (statsNode != null) {
         hoboSeriesX = series.m_HOBOseries;
			
         boolean isEvent = series.GetSpecialCase(2);
         this.updateSingleArgNode(statsNode, "samples", "samples.0", hoboSeriesX.getTotalSamples());
				
         if(hoboSeriesX.getTotalSamples() > 0 && hoboSeriesX.getID() != 10 && hoboSeriesX.getID() != 9 && hoboSeriesX.getID() != 46 && hoboSeriesX.getID() != 47 && !isEvent){
            DecimalFormat dataformat = new DecimalFormat(hoboSeriesX.getValPatt());
            if(!(hoboSeriesX.getID() == 45 &&  hoboSeriesX.getRuntimeUnits() == OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME))
               {
                  this.updateFormattedValueNode(statsNode, "max", "max.0", dataformat, hoboSeriesX.getMax());
                  this.updateFormattedValueNode(statsNode, "min", "min.0", dataformat, hoboSeriesX.getMin());
                  this.updateFormattedValueNode(statsNode, "avg", "avg.0", dataformat, hoboSeriesX.getAvg());
               }
               else
               {
                  this.updateSingleArgNode(statsNode,"max","max.0",OSwingUtilities.secondsToHMS(hoboSeriesX.getMax(),false));
                  this.updateSingleArgNode(statsNode,"min","min.0",OSwingUtilities.secondsToHMS(hoboSeriesX.getMin(),false));
                  this.updateSingleArgNode(statsNode,"avg","avg.0",OSwingUtilities.secondsToHMS(hoboSeriesX.getAvg(),true));
               }
            // There is no Double.MIN_VALUE test here, but the row is rewritten only if
            // addStatsNode created it.
            this.updateFormattedValueNode(statsNode, "std.dev", "std.dev.0", dataformat, hoboSeriesX.getStdDev());
				}
        if (series.GetNumPoints() > 0) {
            Calendar calLogger = ULGHelp.DoubleMillisToDateTime(hoboSeriesX.getFstSampleTime(), hoboSeriesX.getTimeZoneID());
            this.updateSingleArgNode(statsNode, "first.sample.time", "first.sample.time.0", ULGHelp.formatSpecial(this.m_Format, calLogger.getTime()));
            int i = series.getSeriesLength() - 1;
            double lastTime = series.getTimeData().get(i);
            calLogger = ULGHelp.DoubleMillisToDateTime(lastTime, hoboSeriesX.getTimeZoneID());
            this.updateSingleArgNode(statsNode, "last.sample.time", "last.sample.time.0", ULGHelp.formatSpecial(this.m_Format, calLogger.getTime()));
         }

      }
   }

    public void refreshQuerySensorInfoNode(LGSeries series, DefaultMutableTreeNode parent){

   }

   public void refreshQueryDeviceInfoNode(LGSeries series, DefaultMutableTreeNode parent){

   }

   /**
    * Updates only the scaled low and high limits, whose text includes the series' current unit.
    */
   public void refreshLoggerSensorInfoNode(LGSeries series, DefaultMutableTreeNode parent) {
      HOBOViewX.HOBOSeriesX hoboSeriesX = series.m_HOBOseries;
      DefaultMutableTreeNode sensorsNode;
      DefaultMutableTreeNode sensorInfoNode;

      if (hoboSeriesX.getMerged()) {
         if (hoboSeriesX.getChanSerialArray() != null) {
            boolean getinfofile = false;
            for (int i = 0; i < (hoboSeriesX.getChanSerialArray()).size(); i++) {
               getinfofile = getinfofile || hoboSeriesX.isSensorInfoSupported(i);
            }
            if (getinfofile == false) {
               return;
            } else {
               // The merged path needs the sensors group built by addLoggerSensorInfoNode; if it
               // is missing, nothing is updated.
               sensorsNode = findChildNode(parent, this.m_rb.getString("sensors"));

               if (sensorsNode != null) {
                  for (int i = 0; i < (hoboSeriesX.getChanSerialArray()).size(); i++) {
                     if (!hoboSeriesX.isSensorInfoSupported(i)) {
                           break;
                     }
                     // Channel i writes to the i-th "sensor info" child, matching the build order.
                     sensorInfoNode = i < sensorsNode.getChildCount() ? (DefaultMutableTreeNode) sensorsNode.getChildAt(i) : null;
                     if (sensorInfoNode != null) {
                        // No negative-infinity test on this path; only rows that the label lookup
                        // finds are rewritten.
                        this.updateFormattedUnitNode(sensorInfoNode, "scaled.low.value", "scaled.low.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMin(i), series.getUnitName());
                        this.updateFormattedUnitNode(sensorInfoNode, "scaled.high.value", "scaled.high.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMax(i), series.getUnitName());
                     }
               }
               }
               return;
            }
         }
      } else {
         if (!hoboSeriesX.isSensorInfoSupported()) {
            return;
         }
         // The non-merged path targets the single sensor-info child and skips unset limits as the
         // build did.
         sensorInfoNode = findChildNode(parent,this.m_rb.getString("sensor.info"));
         if(sensorInfoNode != null){
           if(hoboSeriesX.getUserConfigurationMin() != Float.NEGATIVE_INFINITY)
             this.updateFormattedUnitNode(sensorInfoNode, "scaled.low.value", "scaled.low.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMin(), series.getUnitName());
           if(hoboSeriesX.getUserConfigurationMax() != Float.NEGATIVE_INFINITY)
             this.updateFormattedUnitNode(sensorInfoNode, "scaled.high.value", "scaled.high.value.0.1", new DecimalFormat("#########0.0#######"), hoboSeriesX.getUserConfigurationMax(), series.getUnitName());
         }
      }
   }

    /**
     * Only the signature group is refreshed; the filter and custom info rows stay unchanged.
     */
    public void refreshMinorNodes(LGSeries series, DefaultMutableTreeNode parent) {
        this.refreshSignedNode(series, parent);
   }

   /**
    * Only the readout time is rewritten; the launch and readout users are left as built.
    */
   public void refreshSignedNode(LGSeries series, DefaultMutableTreeNode parent) {
      DefaultMutableTreeNode user_info;
      if (series.isSigned && !series.m_HOBOseries.getMerged()) {
         user_info = findChildNode(parent, this.m_rb.getString("data.verification"));
         if (user_info != null) {
            this.updateSingleArgNode(user_info, "readout.time", "readout.time.0", ULGHelp.formatSpecial(this.m_Format, series.calSignTimestamp.getTime()));
         }
      }

   }

   /**
    * Finds the row by strLabel's text, then replaces its whole text with the strFormat pattern
    * filled with the formatted value.
    */
   private void updateFormattedValueNode(DefaultMutableTreeNode parentNode, String strLabel, String strFormat, DecimalFormat df, double dValue) {
      DefaultMutableTreeNode temp = null;
      temp = findChildNode(parentNode, this.m_rb.getString(strLabel));
      if (temp != null) {
         temp.setUserObject(MessageFormat.format(this.m_rb.getString(strFormat), new Object[]{df.format(dValue)}));
      }
   }

   /**
    * Checks that the row exists, after which updateArgsNode repeats the same lookup before
    * writing.
    */
   private void updateSingleArgNode(DefaultMutableTreeNode parentNode, String strLabel, String sKey, Object Value) {
      DefaultMutableTreeNode temp = null;
      temp = findChildNode(parentNode, this.m_rb.getString(strLabel));
      if (temp != null) {
          this.updateArgsNode(parentNode, strLabel, sKey, new Object[]{Value});
      }
   }

   /**
    * Replaces the text of the first matching row; a missing row is skipped without notice.
    */
   private void updateArgsNode(DefaultMutableTreeNode parentNode, String strLabel, String sKey,Object[] oValues) {
      DefaultMutableTreeNode temp = null;
      temp = findChildNode(parentNode, this.m_rb.getString(strLabel));
      if (temp != null) {
            temp.setUserObject(MessageFormat.format(this.m_rb.getString(sKey), oValues));
      }
   }

   /**
    * Like updateFormattedValueNode, but it fills a value and a unit into a two-placeholder
    * pattern.
    */
   private void updateFormattedUnitNode(DefaultMutableTreeNode parentNode, String strLabel, String strFormat, DecimalFormat df, double dValue, String sUnit) {
      DefaultMutableTreeNode temp = null;
      temp = findChildNode(parentNode, this.m_rb.getString(strLabel));
      if (temp != null) {
            Object[] args = new Object[]{df.format(dValue), sUnit};
            temp.setUserObject(MessageFormat.format(this.m_rb.getString(strFormat), args));
      }
   }

   /**
    * Returns the first direct child whose text contains strValue, or null. Matching is by
    * substring, so a label that also occurs inside an earlier row's text matches that earlier row.
    */
   private static DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parentNode, String strValue) {
      if (parentNode.getChildCount() > 0) {
         for (int i = 0; i < parentNode.getChildCount(); ++i) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            if (c.toString().contains(strValue)) {
               return c;
            }
         }
      }
      return null;
   }

   /**
    * Converts position - 1 steps of samplingC seconds into hours and minutes, dropping whole days
    * and leftover seconds. Examples with 15: position 5 gives 60 s, shown as 00 and 01; position
    * 241 gives 3600 s, shown as 01 and 00; position 5761 gives 86400 s, shown as 00 and 00.
    */
   private static String formatIntervalTime(int samplingC, int position) {
        DecimalFormat wholeFormater = new DecimalFormat("00");
        double secs = (double) (samplingC * (position - 1));
        double dTemp = secs - (long) (secs / 86400d) * 86400L;
        long depSampleHrs = (long) (dTemp / 3600.0D);
        dTemp = dTemp - depSampleHrs * 3600L;
        long depSampleMins = (long) (dTemp / 60.0D);
        // The pattern is literal rather than taken from the bundle: hours, message, minutes and
        // message, separated by spaces.
        return MessageFormat.format("{0} {1} {2} {3}", new Object[] { wholeFormater.format(depSampleHrs), UIMessageLibrary.getMessage(845), wholeFormater.format(depSampleMins), UIMessageLibrary.getMessage(847)});
    }


    /**
     * Finds the first JTree among the button's siblings and collapses every non-leaf node except
     * the root, visiting children before their parents. A ClassCastException, such as when the
     * button's parent is not a JPanel, is caught and ignored.
     */
    protected void jButtonCollapseAllDetailsActionPerformed(ActionEvent evt) {

        try {
            JPanel parentPanel = (JPanel)((JComponent) evt.getSource()).getParent();
            JTree tree = null;
            for(int i=0; i<parentPanel.getComponents().length; i++)
            {
                if(parentPanel.getComponent(i) instanceof JTree)
                {
                    tree = (JTree)parentPanel.getComponent(i);
                    break;
                }
            }
            TreeModel model = tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            Enumeration eNode = root.postorderEnumeration();
            DefaultMutableTreeNode node;
            while(eNode.hasMoreElements())
            {
                node = (DefaultMutableTreeNode) eNode.nextElement();
                
                // Skipping the root leaves it expanded, so its direct children stay listed.
                if(!node.isLeaf() && !node.equals(root))
                {
                    tree.collapsePath(new TreePath(node.getPath()));
                }
                
            }
        } catch (ClassCastException ex) {/* swallow*/}

    }

    /**
     * Expands, in preorder, each node whose children are all leaves (its leaf count equals its
     * child count); expanding such a node also expands its ancestors, so the tree opens down to
     * the last level. Leaves themselves are skipped because their leaf count is 1 and their child
     * count is 0.
     */
    protected void jButtonExpandAllDetailsActionPerformed(ActionEvent evt) {

        try {
            JPanel parentPanel = (JPanel)((JComponent) evt.getSource()).getParent();
            JTree tree = null;
            for(int i=0; i<parentPanel.getComponents().length; i++)
            {
                if(parentPanel.getComponent(i) instanceof JTree)
                {
                    tree = (JTree)parentPanel.getComponent(i);
                    break;
                }
            }
            TreeModel model = tree.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            Enumeration eNode = root.preorderEnumeration();
            DefaultMutableTreeNode node;
            while(eNode.hasMoreElements())
            {
                node = (DefaultMutableTreeNode) eNode.nextElement();

                if(node.getLeafCount() == node.getChildCount())
                {
                    tree.expandPath(new TreePath(node.getPath()));
                }

            }
        } catch (ClassCastException ex) {/* swallow*/}

    }

    /**
     * Adds the fixed base below to the given seconds, sets that instant with the calendar in GMT,
     * then switches the calendar to timeZone, which keeps the instant and recomputes the fields.
     * Example: 86400 gives one day after the base, shown in the target zone.
     */
    protected Calendar convertIOSTimeToCalendar(long seconds_since_2001, TimeZone timeZone){
       // 946684800 + 31622400 seconds is the Unix time of 2001-01-01 00:00 GMT
       long iPhone = 946684800 + 31622400L + seconds_since_2001;

       Calendar convertedTime = Calendar.getInstance();
       convertedTime.setTimeZone(TimeZone.getTimeZone("GMT"));
       // The multiplication by 1000 is done in long, so large second counts do not overflow int.
       convertedTime.setTimeInMillis(iPhone * 1000);
       convertedTime.setTimeZone( timeZone );
      return convertedTime;
    }
}
