/*
 * Attaches a series to a time axis and a value axis in a view, either by reusing an axis already
 * in the view or by creating and adding a new one. The time axis is handled first and the value
 * axis second. On each path the axis is bound to the series with SetAxis, and then the view fits
 * its series to that axis. The series flags timeAxisbuilt and valueAxisbuilt record whether this
 * call added a new axis pane. Preferences are read from the lite or the full package node, chosen
 * by HOBOware.isLiteVersion.
 */
package Milebex.builders;

import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import MilebexLite.MilebexLite;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.ULGMarker;

import java.util.ResourceBundle;
import java.util.prefs.Preferences;

public class ChannelAxisBuilder
{
	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/OPlot");

	public void buildAxes( LGView view, LGSeries series, LGAxis timeAxis, LGAxis valueAxis )
	{
		series.valueAxisbuilt	= false; 
		series.timeAxisbuilt	= false;
		// months is a two-element scratch range that is refilled before each SetRealBounds call;
		// fullCoors receives the series base bounds, with indexes 0-1 seeding a new time axis and
		// 2-3 a new value axis.
		double months[]			= { 0.0,0.0 };
		double fullCoors[]		= { 0.0,0.0,0.0,0.0 };
		series.GetRealBaseBounds( fullCoors );

		Preferences prefs = null; 
		if(HOBOware.isLiteVersion() ==true)
		{
			prefs = Preferences.userNodeForPackage(MilebexLite.class).node(PreferencesDialog.GENERAL);
		}
		else
		{
			prefs = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);
			
		}
		// The label stays empty unless time_axis_label is set, and it is also the key used to look
		// up an existing time axis.
		String wpref = "";
		boolean timeOn = prefs.getBoolean("time_axis_label", false);
		if (timeOn)
		{
			wpref = bundle.getString("time");
		}

		double boundsX		= series.GetTimeAtIndex( 0 );
		LGAxis savedxAxis	= timeAxis;

		if(timeAxis == null)
		{
			try
			{
				timeAxis	= view.FindAxisType( wpref, (short) 0, false, boundsX);				
			}
			catch(ArrayIndexOutOfBoundsException ex)
			{
				timeAxis = null;
			}

			if(timeAxis == null)
			{
				timeAxis = new LGAbsTimeAxis(view.SmartPickLocation(0), wpref, fullCoors[0], fullCoors[1], series.getTimeZoneID());
				view.AddPane( timeAxis );
				series.timeAxisbuilt = true;
			}

			series.SetAxis( 0, timeAxis );
			// The range is taken over every series attached to the axis, which is why SetAxis must
			// come first so this series is included.
			view.UnionAttachedSeries( timeAxis , months );
			ULGMarker.SmartScaleTime( months );
			timeAxis.SetRealBounds( months[0], months[1] );
		}
		else
		{
			// A caller-supplied axis is first matched by unique ID so an equivalent axis already
			// in the view is shared; the supplied one is added only when none is found.
			timeAxis = view.FindAxisType( savedxAxis.GetUniqID(), (short) 0 );

			if(timeAxis == null)
			{
				timeAxis = savedxAxis;
				((LGAbsTimeAxis)timeAxis).SetTimeZoneID(series.getTimeZoneID());
				view.AddPane(timeAxis);
				series.timeAxisbuilt = true;
			}
			series.SetAxis( 0, timeAxis );
		}
		view.UpdateSeriesToAxisBounds(timeAxis);

		LGAxis savedyAxis	= valueAxis;

		if(valueAxis == null)
		{
			if( series.mValueAxisName == null )
				series.mValueAxisName= series.getUnitName();

			valueAxis = view.FindAxisType( series.mValueAxisName, (short) 1, false, 0 );
			// Sharing an existing axis with the colour preference on gives the series the axis
			// colour and a line style by how many series already use it: 0 gives 1, 1 gives 2, 3
			// gives 4, and from four onward point markers are shown instead.
			if( valueAxis != null && !series.GetSpecialCase(0) )
			{
				if( prefs.getBoolean("use_same_series_color", PreferencesDialog.bUSE_SAME_SERIES_COLOR) && !series.GetSpecialCase( 2 ) )
				{
					int linetype = 0;
					for( int a=0; a<view.GetNumPanes(); a++ )
					{
						LGPane pane = view.GetPaneAtIndex(a);
						if( pane instanceof LGSeries && valueAxis == ((LGSeries)pane).GetAxis( 1 ) )
							linetype++;
					}

					switch( linetype )
					{
						case 0: 
							series.mLineStyle = 1; 
							break;
						case 1: 
							series.mLineStyle = 2; 
							break;
						case 2: 
							series.mLineStyle = 3;	
							break;
						case 3: 
							series.mLineStyle = 4;	
							break;
						default: 
							view.SmartPickPointType( series );
							series.setShowPoints( true );
							break;
					}

					series.setPaneColor( valueAxis.getPaneColor() );
				}
			}
			else
			{
				// This reads state names [0] and [1], so a state series needs at least two names.
				if( series.GetSpecialCase(0) && series.getStateNames()!=null && series.getStateNames().length>0 )
					series.mValueAxisName= series.getStateNames()[0]+ "/" + series.getStateNames()[1];
				valueAxis = new LGValueAxis( view.SmartPickLocation(1) , series.mValueAxisName, fullCoors[2], fullCoors[3],series.getCustomFormatter() );
				if( series.GetSpecialCase(0) )
				{
					// A state axis gets bounds from the view, ticks every 1.0, and is locked and
					// hidden.
					view.SemiSmartPickStateBounds( months, null );
					valueAxis.SetRealBounds( months[0], months[1] );
					valueAxis.mCustomTicksFlag	= true;
					valueAxis.mMajorTickValue	= 1.0;
					valueAxis.mMinorTickValue	= 1.0;
					valueAxis.setLocked( true );
					valueAxis.mHidden			= true;
				}

				if( series.GetSpecialCase(2) )
				{
					// Event values are drawn on a fixed -0.1 to 1.1 range with the axis locked and
					// hidden.
					valueAxis.SetRealBounds( -0.1,1.1 );
					valueAxis.mCustomTicksFlag	= true;
					valueAxis.mMajorTickValue	= 0.0;
					valueAxis.mMinorTickValue	= 0.0;
					valueAxis.setLocked( true );
					valueAxis.mHidden			= true;
				}
				
				valueAxis.setPaneColor(series.getPaneColor());
				
				view.AddPane(valueAxis);
				series.valueAxisbuilt = true;
			}
			series.SetAxis(1, valueAxis	);
			view.UnionAttachedSeries( valueAxis, months );
			ULGMarker.SmartScaleValue(months);
			valueAxis.SetRealBounds(months[0],months[1]);
		}
		else
		{
			valueAxis = view.FindAxisType( savedyAxis.GetUniqID(), (short) 1 );
			if( valueAxis == null )
			{
				valueAxis = savedyAxis;		
				((LGValueAxis)valueAxis).mUniqID = valueAxis.mUniqID;
				view.AddPane(valueAxis);
				series.valueAxisbuilt = true;
			}
			// A reused state axis is renamed to this series' low/high state names.
			if( series.GetSpecialCase(0) && series.getStateNames()!=null && series.getStateNames().length > 0 )
				valueAxis.setName(series.getStateNames()[0] + "/" + series.getStateNames()[1]);
			series.SetAxis(1, valueAxis);					
		}
		view.UpdateSeriesToAxisBounds(valueAxis);
	}
}
