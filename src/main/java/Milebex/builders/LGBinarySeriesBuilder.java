package Milebex.builders;

import Milebex.HOBOViewX;
import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.PreferencesDialog;

import Data.AbsoluteDateOffset;
import Data.DateOffset;
import Data.FirstDateOffset;
import Data.IData;
import Data.IntervalDateOffset;

import Graphing.AppletGraphLinker;
import Graphing.DesktopGraphLinker;
import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.SeriesChannel;
import Graphing.ULGGraphMaker;
import Graphing.ULGHelp;

import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * This class is responsible for building binary series. 
 * In addition to the standard logic inherited from <code>LGSeriesBuilder</code>,
 * <code>LGBinarySeriesBuilder</code> performs linear scaling of named event values.
 * @see LGSeriesBuilder
 */
public class LGBinarySeriesBuilder extends LGSeriesBuilder
{
	/** Enumeration of supported data sources. */
	public enum BinarySource { CHANNEL_DATA, NAMED_EVENT }

	/** The data source for this builder. */
	private BinarySource source;

	/**
	 * These are static, but every constructor sets them again, so the most recently built instance
	 * decides their values.
	 */
	private static int baseSpacing;

	private static int altSpacing;

	private static double timeScale=1.3;
	/** The number of samples in the raw data. */
	private int sampleCount;
	

	/** The maximum of <code>baseSpacing</code> and <code>altSpacing</code>. */
	private int spacing;

	/*** Creates a new binary series builder.
			@param view 		Target view.*/
	public LGBinarySeriesBuilder( LGView view, LGSeries series, OnsetSystem system, BinarySource source, OPlotManager plotManager)
	{ this(view, series, null, null, system, source, plotManager ); }

	/**
	 * Creates a new binary series builder.
	 * 
	 * @param view 		Target view.
	 * @param timeAxis 	The preconfigured time axis.
	 * @param valueAxis 	The preconfigured value axis.
	 * @param system		The system this series is built from		 
	 */
	public LGBinarySeriesBuilder(LGView view,
								LGSeries series,
								LGAxis timeAxis,
								LGAxis valueAxis,
								OnsetSystem system,
								BinarySource source,
								OPlotManager plotManager)
	{
		super(view, series, timeAxis, valueAxis, system, plotManager);
		this.source = source;
		sampleCount = hoboSeries.getTotalSamples();
		// spacing takes the larger of the two values, here 0xAB (171).
		baseSpacing = 0x29;
		altSpacing = 0xAB;
		spacing = Math.max(baseSpacing, altSpacing);
	}

	/**
	 * Draw a HOBOseries binary based on the base series,
	 * the appended series, the OChannel and the OnsetSystem driver.
	 * 
	 * @param 	view			the LGView the series will be drawn on
	 * @param 	series			the base series
	 * @param 	appendedChannel	the appended OChannel
	 * @param 	appendedTimeAxis	the LGAxis which should be used by the series
	 * 			if null one is created
	 * @param 	appendedValueAxis	the LGAxis which should be used by the series
	 * 			if null one is created
	 * @param 	system the OnsetSystem the appended OChannel is related to
	 * @param 	appendedIndex	the index of the series to appended within
	 * 			the two series array
	 * @param	twoSeries		a array of the two series	 			
	 * 
	 * @return the merged LGSeries, or null when the series was added as a new pane
	 */
	@Override
	public LGSeries appendSeries(LGView view,
									LGSeries series,
									OChannel appendedChannel, 
									LGAxis appendedTimeAxis, 
									LGAxis appendedValueAxis,
									OnsetSystem system,
									int appendedIndex, 
									LGSeries twoSeries[])
	{
		// The desktop or applet linker is picked on each call, because it is used later to compute
		// merged statistics.
		if (System.getProperty("HOBOware.inDesktop") != null)
		{
			graphLinker = new DesktopGraphLinker();
		}
		else
		{
			graphLinker = new AppletGraphLinker();
		}
		
		HOBOViewX.HOBOSeriesX h = series.m_HOBOseries;
		int totalSamples = h.getTotalSamples();
		// Both arrays are sized from the base series' sample count; the appended channel's arrays
		// replace or fill them further down.
		double curT[] = new double[totalSamples];
		double curD[] = new double[totalSamples];
		int typeID = h.getID();
		if(h.getEvent())
		{
			if ( null == appendedChannel )
			{
				// For event series, the data stream decodes to event times, and every value is the
				// same scaled event type.
				curT = h.decode(h.getData());
			}				
			else
			{
				curT = appendedChannel.getTimeArray();
			}
			for(int j=0;j<curD.length;j++)
				curD[j] = scaleEventValue(series.getFullEventType());	
		}
		else
		{
			// Type 9 and type 10 are the only non-event types that get data here; for any other
			// type both arrays stay zero-filled.
			if(typeID ==10||typeID ==9)
			{
				if ( null == appendedChannel )
				{					
					curT = h.decode(h.getTime());
					curD = h.decode(h.getData());
					if (typeID == 10)
						series.setStateNames(new String[] { h.getSeries().getStateNames()[0], h.getSeries().getStateNames()[1] });
				}				
				else
				{
					double temT[] = appendedChannel.getTimeArray();
					// curT is still all zeros at this point, so this branch is taken only when a
					// nonzero value has already been written into it.
					if(typeID == 9 && curT[0] != 0.0)
					{
						double tData[] = new double[curD.length + 1];
						double tTime[] = new double[temT.length + 1];
						tData[0] = 0.0;
						tTime[0] = 0.0;
						System.arraycopy(curD, 0, tData, 1, curD.length-1);
						System.arraycopy(temT, 0, tTime, 1, temT.length-1);
						curD = new double[tData.length];
						curT = new double[tTime.length];
						System.arraycopy(tData, 0, curD, 0, tData.length-1);
						System.arraycopy(tTime, 0, temT, 0, tTime.length-1);
					}					
					else if (typeID == 10)
						series.setStateNames(new String[] { appendedChannel.getChannelLowDescription(), appendedChannel.getChannelHighDescription() });
					
					// Channel times are relative offsets, so the base series' first sample time is
					// added to each one; curT has to hold at least getDataSampleCount entries.
					for(int a = 0;a<appendedChannel.getDataSampleCount();a++)
					{
						curT[a] = temT[a]+h.getFstSampleTime();
					}
					curD = appendedChannel.getSensorData().getDataArray();
				}
			}
		}
		SeriesChannel tC = series.GetChannel( (short) 0 );
		SeriesChannel vC = series.GetChannel( (short) 1 );
		
		if ( null != appendedChannel )
		{
			series.SetName( h.getSDesc() );
			series.SetUnitOptions( appendedChannel.getUnitOptions() );
			series.setCurrentUnitIndex( appendedChannel.getUnitIndex() );
			series.setUnitName(appendedChannel.getCurrentUnit());
			
			
			series.setShowAlarmHigh( appendedChannel.isHighAlarmEnabled() );
			series.setShowAlarmLow( appendedChannel.isLowAlarmEnabled() );

			series.setAlarmHigh( appendedChannel.getAlarmHigh() );
			series.setAlarmLow( appendedChannel.getAlarmLow() );
			series.setAlarmLowDisplay( appendedChannel.getAlarmLowDisplay() );
			series.setAlarmHighDisplay( appendedChannel.getAlarmHighDisplay() );
		}		
		else
		{
			// With no channel to take units from, the current unit name is the only option
			// offered.
			String unitOptions[] = { series.getUnitName() };
			series.SetUnitOptions( unitOptions );
			series.setCurrentUnitIndex( 0 );
		}
		if( h.getEvent() )
		{
			series.SetSpecialCase( 2, true );
			if( appendedValueAxis == null )
				series.mValueAxisName = h.getSDesc();
			else
				series.mValueAxisName = appendedValueAxis.getName();
		}		
		else
		{
			switch( typeID )
			{
				case 9 :		
													series.SetSpecialCase( 1, true );
													if( appendedValueAxis == null )
														series.mValueAxisName = series.GetUnitOptions()[series.getCurrentUnitIndex()];
													else
														series.mValueAxisName = appendedValueAxis.getName();
													
													break;
				case 10:
													series.SetSpecialCase( 0, true );
													// Needs stateNames to already hold two entries, set
													// either from the decoded series or from the channel
													// descriptions above.
													series.mValueAxisName = series.getStateNames()[0] + "/" + series.getStateNames()[1];
													break;

				default			:	
					break;				
			}
		}
		// If the number of samples is zero then set the no point time
		if ( totalSamples == 0 )
		{
			// An empty series is anchored at the current time in its own time zone, so the view
			// still has a time to position it by.
			Calendar now = Calendar.getInstance();
			now.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
			double noPointTime = ULGHelp.DateTimeToDoubleMillis(now, null);
			series.SetNoPointsTime(noPointTime);
		}
		else
		{
			series.SetNoPointsTime(curT[0]);	
		}
		for( int j = 0; j < totalSamples; j++ )
		{
			double time = 0.0;
			try
			{
				time = tC.GetValueAtIndex(j);
			}
			catch (Exception e)
			{
				logger.writeLoggingMessage("There is no existing offset in time array for " + series.getShortDescription());
			}							
			tC.SetValueAtIndex( j, curT[j] + time );
			vC.SetValueAtIndex( j, curD[j] );
		}
		series.CalcBaseBounds();
		// Event series and series with nothing in this slot become new panes; anything else is
		// merged into the series already there.
		if( series.m_HOBOseries.getEvent() || twoSeries[appendedIndex] == null )
		{
			view.AddPane(series);

			if( null != appendedChannel )
			{
				view.SmartPickColor( series );
				view.SmartPickPointType( series );
				Preferences prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
				boolean markboo = prefs.getBoolean( "mark_all_points", false );
				series.setShowPoints( markboo );
				if( series.GetSpecialCase(0) || series.GetSpecialCase(1) )
					series.mStepFlag = true;
					
				if( series.GetSpecialCase( 2 ) )
					OPlotManager.formatNamedEvent( series );				
			}
			// count number of state channels
			if( series.GetSpecialCase( 0 ) )
			{
				plotManager.getTopMostPlot().plotViewState.view.mNumStateSeries++;
			}
		
			ChannelAxisBuilder builder = new ChannelAxisBuilder();
			builder.buildAxes( view, series, appendedTimeAxis, appendedValueAxis );
		}
		else
		{
			LGSeries mergedSeries = mergeSeries(series,twoSeries[appendedIndex], view, appendedIndex);
			// A failed merge returns null and leaves the view unchanged.
			if( mergedSeries == null )
				return null;
	
			if( null != appendedChannel )
			{
				Preferences prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
				boolean markboo = prefs.getBoolean( "mark_all_points", false );
				series.setShowPoints( markboo );
				if( series.GetSpecialCase(0) || series.GetSpecialCase(1) )
					series.mStepFlag = true;
				
				if( series.GetSpecialCase( 2 ) )
					OPlotManager.formatNamedEvent( series );				

				boolean sameIntervals = true;		
				// The merged series is marked multi-interval if either input was multi-interval or
				// if their single logging intervals differ.
				if( twoSeries[appendedIndex].m_HOBOseries.getMultiIntvl() || mergedSeries.m_HOBOseries.getMultiIntvl() )
				{
					mergedSeries.m_HOBOseries.setMultiIntvl(true);				
				}
				else
				{
					if(twoSeries[appendedIndex].m_HOBOseries.getInterval().length == 1 && mergedSeries.m_HOBOseries.getInterval().length == 1)
					{
						// check if two intervals are the same
						if( twoSeries[appendedIndex].m_HOBOseries.getInterval()[0] != mergedSeries.m_HOBOseries.getInterval()[0] )
							sameIntervals = false;
						mergedSeries.m_HOBOseries.setMultiIntvl( !sameIntervals );
					}
					else if( mergedSeries.m_HOBOseries.getInterval().length != 0 )
					{
						mergedSeries.m_HOBOseries.setMultiIntvl(true);
					}
				}		
			}
			// Statistics are recomputed and the old pane is removed only after the merged series
			// has actually been appended.
			if( ULGGraphMaker.AppendSeriesToView(mergedSeries, view) )
			{
				mergedSeries.setLineStyle(twoSeries[appendedIndex].getLineStyle());
	
				LGAxis axis = mergedSeries.GetAxis(0);
				axis.setStatsFlag(twoSeries[appendedIndex].GetAxis(0).getStatsFlag());
				if( mergedSeries.getChannelTypeIdentifier() == 10 )
				{
					SeriesChannel vChannel = mergedSeries.GetChannel( (short) 1 );
	
					// The results are read in the order total on, total off, percent on, percent
					// off, transitions to on, transitions to off.
					double temStat[] = graphLinker.getOnOffStatistics( vChannel.getDataArray(),
												mergedSeries.GetTimeData(), mergedSeries.m_HOBOseries.getTotalSamples(), false );
												
					mergedSeries.m_HOBOseries.setTotalOnTime( temStat[0] );
					mergedSeries.m_HOBOseries.setTotalOffTime( temStat[1] );
					mergedSeries.m_HOBOseries.setPercentTimeOn( temStat[2] );
					mergedSeries.m_HOBOseries.setPercentTimeOff( temStat[3] );
					mergedSeries.m_HOBOseries.setNumberTransitionsToOn( (long)temStat[4] );
					mergedSeries.m_HOBOseries.setNumberTransitionsToOff( (long)temStat[5] );
				}
				// other types
				else
				{
					vC = mergedSeries.GetChannel( (short) 1 );
					double[] tst = graphLinker.getStatistics( vC.getDataArray(), mergedSeries.m_HOBOseries.getTotalSamples() );
					mergedSeries.m_HOBOseries.setMin( tst[0] );
					mergedSeries.m_HOBOseries.setMax( tst[1] );
					mergedSeries.m_HOBOseries.setAvg( tst[2] );
					mergedSeries.m_HOBOseries.setStdDev( tst[3] );	 
				}		
				// The replaced series is removed only after its line style and stats flag have
				// been copied to the merged series.
				view.TryRemovePane(twoSeries[appendedIndex]);
		
			}
			return mergedSeries;		
		}
		return null;
	}

	/**
	 * Builds the series straight from a live channel, taking alarm and unit settings from the
	 * channel.
	 */
	@Override
	public void buildForChannel(OChannel channel)
	{
		series.dataSetId = channel.getDataSetId();
		series.SetName(hoboSeries.getSDesc());
		series.SetUnitOptions(channel.getUnitOptions());
		series.setCurrentUnitIndex(channel.getUnitIndex());

		series.setShowAlarmHigh(channel.isHighAlarmEnabled());
		series.setShowAlarmLow(channel.isLowAlarmEnabled());

		series.setAlarmHigh(channel.getAlarmHigh());
		series.setAlarmLow(channel.getAlarmLow());
		series.setAlarmLowDisplay(channel.getAlarmLowDisplay());
		series.setAlarmHighDisplay(channel.getAlarmHighDisplay());

		// Must run after the unit options are set, because type 9 names its axis from the current
		// unit option.
		configureSource();

		if (source == BinarySource.NAMED_EVENT)
		{
			IData tData = channel.getTimeData();
			IData vData = channel.getSensorData();
			// Named events have no sample values, so every sample gets the same scaled event type.
			double[] curD = new double[sampleCount];
			for (int j = 0; j < curD.length; j++)
				curD[j] = scaleEventValue(series.getFullEventType());
			vData.setDataArray(curD);
			series.SetValueData(vData);
			series.SetTimeData(tData);
		}
		else if (source == BinarySource.CHANNEL_DATA)
		{
			int typeId = hoboSeries.getID();

			// If the channel is a state channel, grab its state names
			if (typeId == 10)
				series.setStateNames(new String[] { channel.getChannelLowDescription(), channel.getChannelHighDescription() });

			IData vData = channel.getSensorData();
			boolean isBurst = channel.isUsingIntervalForTime();
			boolean isAbsolute = channel.isStoringAbsoluteTime();

			// instantiate the time offset object depending on which datastream we are dealing with
			DateOffset tData;
			if (isBurst)
			{
				tData = new IntervalDateOffset(channel, sampleCount);
			}
			else if (isAbsolute)
			{
				tData = new AbsoluteDateOffset(channel, sampleCount);
			}
			else
			{
				tData = new FirstDateOffset(channel, sampleCount);
			}

			series.SetValueData(vData);
			series.SetTimeData(tData);
		}
		else
		{
			// Only the two enum constants are handled; any other value is rejected.
			throw new IllegalStateException("Unexpected data source");
		}
		if (sampleCount == 0)
		{
			Calendar now = Calendar.getInstance();
			now.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
			double noPointTime = ULGHelp.DateTimeToDoubleMillis(now, null);
			series.SetNoPointsTime(noPointTime);
		}
		else
		{
			IData time_iData = series.getTimeData();
			double noPointTime = time_iData.get(0);
			series.SetNoPointsTime(noPointTime);
		}
		series.CalcBaseBounds();
		view.AddPane(series);

		view.SmartPickColor(series);
		view.SmartPickPointType(series);
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		series.setShowPoints(prefs.getBoolean("mark_all_points", false));
		if (series.GetSpecialCase(0) || series.GetSpecialCase(1))
			series.mStepFlag = true;
	}				

	/*
	 * Build the series based on the name and value in the data set.
	 */	
	@Override
	public void buildForProject()
	{
		series.SetUnitOptions(new String[] { series.getUnitName() });
		series.setCurrentUnitIndex(0);
		configureSource();

		double[] curT;
		double[] curD;
		
		if (source == BinarySource.NAMED_EVENT)
		{
			curT = hoboSeries.decode(hoboSeries.getData());
			curD = new double[sampleCount];
			for (int i = 0; i < curD.length; ++i)
			{
				curD[i] = scaleEventValue(series.getFullEventType());
			}
		}
		else if (source == BinarySource.CHANNEL_DATA)
		{
			curT = hoboSeries.decode(hoboSeries.getTime());
			curD = hoboSeries.decode(hoboSeries.getData());
		}
		else
		{
			throw new IllegalStateException("Unexpected data source");
		}
		IData tData = series.getTimeData();
		IData vData = series.getValueData();
		tData.setDataArray(curT);
		vData.setDataArray(curD);
		series.CalcBaseBounds();
		view.AddPane(series);
	}
	/**
	 * Configure this series to handle the appropriate data source.
	 *
	 * @throws IllegalStateException in the event of an unknown data source
	 */
	private void configureSource()
	{
		if (source == BinarySource.NAMED_EVENT)
		{
			series.SetSpecialCase(2, true );
			// A supplied value axis keeps its own name, so the series can attach to it by that
			// name.
			if( valueAxis == null )
			{
				series.mValueAxisName = hoboSeries.getSDesc();
			}
			else
			{
				series.mValueAxisName = valueAxis.getName();
			}
		}
		else if (source == BinarySource.CHANNEL_DATA)
			configureChannel(hoboSeries.getID());
		else
			throw new IllegalStateException("Unexpected data source");
	}

	/**
	 * Configure this series to handle the specified channel.
	 *
	 * @param channel the id of the channel
	 * @throws IllegalStateException in the event of an unknown channel
	 */
	private void configureChannel(int channel)
	{
		// Channel ID 10 is shown as states with the axis named "low/high"; this needs two state
		// names to be set beforehand.
		if( channel == 10 )
		{
			series.SetSpecialCase( 0, true );
			if( valueAxis == null)
			{
				series.mValueAxisName = series.getStateNames()[0] + "/" + series.getStateNames()[1];
			}
			else
			{
				series.mValueAxisName = valueAxis.getName();
			}
		}
		else if( channel == 9 )
		{
			series.SetSpecialCase(1, true);
			if( valueAxis == null )
			{
				series.mValueAxisName = series.GetUnitOptions()[series.getCurrentUnitIndex()];
				series.setUnitName(series.mValueAxisName);
			}
			else
			{
				series.mValueAxisName = valueAxis.getName();
				// Takes the axis name as the unit only when the unit name is empty.
				if( series.getUnitName().equals("") )
					series.setUnitName(valueAxis.getName());
			}
		}
		else
		{
			throw new IllegalStateException("Unexpected channel ID: " + channel);
		}
	}

	/**
	 * Scales a binary event value for display on the value axis.
	 *
	 * @param data the event type
	 * @return a scaled version of the data suitable for display
	 */
	private double scaleEventValue(int data)
	{
		// Divides by the spacing and then by 1.3, for example 171 gives 171 / 171 / 1.3, which is
		// about 0.77, inside the -0.1 to 1.1 event axis band.
		return (double) data / spacing / timeScale;
	}
}
