/*
 * Renders an alarm's limit column as text in the user's unit system and sorts rows by numeric
 * limit. For display, the first condition's high and low limits are each converted to text with
 * units through BeltarixUtilities.convertValueForSensor. The condition modifier then picks which
 * to show: the high limit for above, the low for below, or both joined for outside. The tooltip
 * adds the sample count and a duration derived from the device's logging interval. Sorting reads
 * the us_units flag from the Preferences given to the constructor, while rendering reads it from
 * the application's user preferences node.
 */
package beltarix.hobonodemanager.alarms.renderers;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import RalreVan.measurement.OMeasurement;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The renderer for the {@link com.quanora.cosmos.persistence.pojos.Alarms}.
 * Display a limit using units and format that match the sensor's actual
 * value from {@link Preferences}.
 **/
public class SensorAlarmLimitRenderer extends DefaultAlarmTableCellRenderer implements Comparator 
{
	private static Logger logger = LogManager.getLogger(SensorAlarmLimitRenderer.class);

	private JLabel label;
	/**
	 * Only compare reads this; rendering reads its unit flag from HOBOware's user preferences
	 * instead.
	 */
	private Preferences preferences;

	public SensorAlarmLimitRenderer(final Preferences preferences) 
	{
		super();
		// One label is reused for every cell, so each render call resets its colors, font, text
		// and tooltip.
		label = new JLabel();
		this.preferences = preferences;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) 
	{		
		if (isSelected) 
		{
			label.setBackground(table.getSelectionBackground());
			label.setForeground(Color.WHITE);
		} 
		else
		{
			label.setBackground(table.getBackground());
			label.setForeground(Color.BLACK);
		}
		label.setFont(label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		label.setOpaque(true);

		final Alarms a = (Alarms) value;

		String highString = null, 
		       lowString = null, 
		       setString = null;
		// Read on every render, so a change to the unit preference appears on the next repaint
		// without rebuilding the renderer.
		final boolean usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);
		final AlarmConditions ac = a.getAlarmConditions().get(0);
				
		//Set the High Limit String
		if (ac.getHighLimit() != null)
		{
			try 
			{
				// With getUnitsString true the conversion is cast to String as text with its unit;
				// a cast failure is caught and logged below, and highString stays null.
				highString = (String) BeltarixUtilities.convertValueForSensor(ac.getHighLimit().doubleValue(),
						                                                      ac.getDeploymentDeviceSensorId(), 
						                                                      null, 
						                                                      false, /*formatWithSensorPrecision*/ 
						                                                      usUnits, 
						                                                      true, /*getUnitsString*/
						                                                      true /*isForSensorLabel*/);	
			   } 
			catch (final ClassCastException e) 
			{
				// give a clue about what's happening
				logger.error("ClassCastException thrown on highValue in SensorAlarmLimitRenderer.getTableCellRendererComponent");
			}
		}
		
		//Set the Low Limit String
		if (ac.getLowLimit() != null) 
		{
			try 
			{
				// Unlike the high limit, any exception is caught here, not only a cast failure,
				// and lowString then stays null.
				lowString = (String) BeltarixUtilities.convertValueForSensor(ac.getLowLimit().doubleValue(), 
						                                                     ac.getDeploymentDeviceSensorId(), null, 
						                                                     false, /*formatWithSensorPrecision*/ 
						                                                     usUnits, 
						                                                     true, /*getUnitsString*/
						                                                     true /*isForSensorLabel*/);	
			} 
			catch (final Exception e) 
			{
				// give a clue about what's happening
				logger.error("ClassCastException thrown on lowValue in SensorAlarmLimitRenderer.getTableCellRendererComponent");
			}
		}
		
		// Fall back to a placeholder for limits that are missing or could not be converted
		if (lowString == null)
		{
			lowString = "Unknown";
		}
		if (highString == null)
		{
			highString = "Unknown";
		}
		
		// A modifier that is none of above, below or outside leaves setString null, so the label
		// gets no text.
		if (ac.getAlarmConditionModifierId().isAbove()) 
		{
			setString = highString;
		} 
		else if (ac.getAlarmConditionModifierId().isBelow()) 
		{
			setString = lowString;
		} 
		else if (ac.getAlarmConditionModifierId().isOutside()) 
		{
			// For an outside alarm with limits 10 and 30, the cell reads the converted low text,
			// then " to ", then the converted high text.
			setString = lowString + " to " + highString;
		}
		label.setText(setString);

		// The duration.tooltip pattern from the inherited resourceBundle gets three arguments: the
		// shown limit text, the condition's sample count, and the duration BeltarixUtilities
		// derives from the device logging interval and that sample count.
		label.setToolTipText(MessageFormat.format(
				resourceBundle.getString("duration.tooltip"), 
				setString, 
				ac.getSampleCount(),
				BeltarixUtilities.getAlarmDuration(a.getDeploymentDeviceId().getDeviceId().getLoggingInterval().floatValue(), 
				                                   ac.getSampleCount().intValue())
				                                   ));
		return label;
	}

  /**
   * Sorts by the first condition's high limit, or its low limit when it has no high limit, in
   * descending order: the larger limit comes first.
   */
  @Override
  public int compare(final Object o1, final Object o2) 
  {
    Alarms alarm1, alarm2;
    AlarmConditions ac1, ac2;
    
    // A cast failure or an unreadable condition list makes the pair compare as equal instead of
    // stopping the sort.
    try 
    {
        alarm1 = (Alarms) o1;
        alarm2 = (Alarms) o2;
        
        ac1 = alarm1.getAlarmConditions().get(0);
        ac2 = alarm2.getAlarmConditions().get(0);
      } 
      catch (final Exception e) 
      {
        e.printStackTrace();
        return 0;
      }

      double alarm1Double, alarm2Double;
      // This flag comes from the constructor's Preferences, not the user node used when rendering;
      // both default to true.
      final boolean isUS = preferences.getBoolean("us_units", true);
      
      if (isUS) 
      {
        OMeasurement measurement1, measurement2;
        
        // The measurement objects feed the numeric conversion below; if a sensor type is not
        // selected, the pair compares as equal.
        try 
        {
          measurement1 = BeltarixUtilities.getSmokeSignalsMeasurementObject(ac1.getDeploymentDeviceSensorId());
          measurement2 = BeltarixUtilities.getSmokeSignalsMeasurementObject(ac2.getDeploymentDeviceSensorId());
          
        } 
        catch (final SensorTypeNotSelectedException whoCares) 
        {
          whoCares.printStackTrace();
          return 0;
        }
        
        // With getUnitsString and isForSensorLabel false, the conversion returns a number, which
        // is why the result is cast to Double rather than String.
        alarm1Double = (Double) BeltarixUtilities.convertValueForSensor((ac1.getHighLimit() != null ? ac1.getHighLimit() : ac1.getLowLimit()).doubleValue(), 
        		                                                        ac1.getDeploymentDeviceSensorId(), 
        		                                                        measurement1, 
        		                                                        false /* formatWithSensorPrecision */, 
        		                                                        isUS, 
        		                                                        false /* getUnitsString */, 
        		                                                        false /* isForSensorLabel */);
        
        alarm2Double = (Double) BeltarixUtilities.convertValueForSensor((ac2.getHighLimit() != null ? ac2.getHighLimit() : ac2.getLowLimit()).doubleValue(), 
        		                                                        ac2.getDeploymentDeviceSensorId(), 
        		                                                        measurement2, 
        		                                                        false /* formatWithSensorPrecision */, 
        		                                                        isUS, 
        		                                                        false /* getUnitsString */, 
        		                                                        false /* isForSensorLabel */);
      } 
      else 
      {
        // Outside US units the raw limits are compared unconverted, narrowed to float
        // precision.
        alarm1Double = (ac1.getHighLimit() != null ? ac1.getHighLimit() : ac1.getLowLimit()).floatValue();
        alarm2Double = (ac2.getHighLimit() != null ? ac2.getHighLimit() : ac2.getLowLimit()).floatValue();
      }
      
      // A missing high limit is replaced by the low limit, so a 'below' alarm sorts by the limit it shows.
      if (alarm1Double == alarm2Double) 
      {
        return 0;
      } 
      else if (alarm1Double < alarm2Double) 
      {
        // Example: limits 5.0 and 10.0 give 1, which places the first alarm after the second.
        return 1;
      } 
      else 
      {
        return -1;
      }

  }

}
