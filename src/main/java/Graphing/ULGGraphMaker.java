/*
 * Adds series to an LGView, styles them from their special cases and event codes, and then builds
 * their axes through a ChannelAxisBuilder. The three AppendSeriesToView overloads differ in
 * whether a value index is given, whether color and point type are smart-picked, how event code 14
 * is styled and which axes reach buildAxes. AddRFPointToView grows a named series one point at a
 * time: it rebuilds the series as a copy with the new point appended and re-adds it through the
 * first overload. BuildRFView creates a view that such points can be added to.
 */
package Graphing;

import Milebex.builders.ChannelAxisBuilder;

import java.awt.Color;

public abstract class ULGGraphMaker
{
    /**
     * Shared by every append; each overload replaces it with a fresh builder just before use, so
     * it only ever holds the builder from the latest append.
     */
    private static ChannelAxisBuilder axisBuilder;

   /**
	* Appends a series to the given view with default/auto styles.
    *
    * @param iSeries Series to Insert
    * @param iView   View to use
    * @return always true
    */
   public static boolean AppendSeriesToView(LGSeries iSeries, LGView iView)
   {
       iView.AddPane(iSeries);
       iView.SmartPickColor(iSeries);
       iView.SmartPickPointType(iSeries);
       // special cases 0 and 1 are drawn as steps
       if (iSeries.GetSpecialCase(0) || iSeries.GetSpecialCase(1))
           iSeries.mStepFlag = true;
       // special case 2 is drawn as points only, with a marker picked from the event code
       if (iSeries.GetSpecialCase(2))
       {
           iSeries.setPaneColor(Color.darkGray);
           iSeries.setShowPoints(true);
           iSeries.mLinesFlag = false;
           // Radius 4 with lines off shows each event as an isolated marker; the step flag is
           // cleared even when special case 0 or 1 set it just above.
           iSeries.mPtRadius = 4;
           iSeries.mStepFlag = false;
           // Event codes not listed here keep the point type that SmartPickPointType chose above.
           switch (iSeries.mEventCode)
           {
               case 0:
                   iSeries.mPointType = 3;
                   break;
               case 1:
                   iSeries.mPointType = 4;
                   break;				
			   case 2:
                   iSeries.mPointType = 0;
                   break;
               case 3:
                   iSeries.mPointType = 7;
                   break;
               case 4:
                   iSeries.mPointType = 1;
                   // Codes 4 and 5 replace the dark gray set above with red and green
                   // respectively.
                   iSeries.setPaneColor(Color.red);
                   break;
               case 5:
                   iSeries.mPointType = 8;
                   iSeries.setPaneColor(Color.green);
                   break;
               case 6:
                   iSeries.mPointType = 2;
                   break;
               case 14:
                   iSeries.mPointType = 9;
                   break;
               case 15:
                   iSeries.mPointType = 5;
                   break;
           }
       }
       // No base or y axis is supplied here, unlike the overload that takes baseAxis and yAxis.
       axisBuilder = new ChannelAxisBuilder();
       axisBuilder.buildAxes(iView, iSeries, null, null);
       return true;
   }
   
   /**
    * Same flow as the two-argument overload, except the pane is inserted at valueIndex and color
    * and point type are smart-picked only when useSmartColor is set; otherwise the series keeps
    * its own styling apart from the overrides below.
    */
   public static boolean AppendSeriesToView(LGSeries iSeries, LGView iView, int valueIndex, boolean useSmartColor)
   {
       iView.AddPane(iSeries, valueIndex);
       if (useSmartColor)
       {
       	iView.SmartPickColor(iSeries);
       	iView.SmartPickPointType(iSeries);
       }
       // special cases 0 and 1 are drawn as steps
       if (iSeries.GetSpecialCase(0) || iSeries.GetSpecialCase(1))
           iSeries.mStepFlag = true;
       // special case 2 is drawn as points only, with a marker picked from the event code
       if (iSeries.GetSpecialCase(2))
       {
           iSeries.setPaneColor(Color.darkGray);
           iSeries.setShowPoints(true);
           iSeries.mLinesFlag = false;
           iSeries.mPtRadius = 4;
           iSeries.mStepFlag = false;
           // Event codes not listed keep the point type the series already had, which without
           // useSmartColor is whatever was set before this call.
           switch (iSeries.mEventCode)
           {
               case 0:
                   iSeries.mPointType = 3;
                   break;
               case 1:
                   iSeries.mPointType = 4;
                   break;
               case 2:
                   iSeries.mPointType = 0;
                   break;
               case 3:
                   iSeries.mPointType = 7;
                   break;
               case 4:
                   iSeries.mPointType = 1;
                   iSeries.setPaneColor(Color.red);
                   break;
               case 5:
                   iSeries.mPointType = 8;
                   iSeries.setPaneColor(Color.green);
                   break;
               case 6:
                   iSeries.mPointType = 2;
                   break;
               case 14:
       			// the marker depends on the sub event type
       			switch(iSeries.getSubEventType()){
				case 0x00:
       				iSeries.mPointType = 2;
       				break;
				case 0x01:
       				iSeries.mPointType = 0;
       				break;
				case  0x02:
       				iSeries.mPointType = 7;
       				break;
				case  0x03:
       				iSeries.mPointType = 3;
       				break;
				case  0x04:
       				iSeries.mPointType = 4;
       				break;
				case  0x05:
       				iSeries.mPointType = 1;
       				iSeries.setPaneColor(Color.red);
       				break;
				case  0x06:
       				iSeries.mPointType = 8;
       				iSeries.setPaneColor(Color.green);
       				break;
				// 0x20 falls through to share the marker of 0x21.
				case  0x20:
				case  0x21:
       					iSeries.mPointType = 11;
       					break;
				case  0x22:
       				iSeries.mPointType = 4;
       				iSeries.setPaneColor(Color.red);
       				break;
				default:
       				iSeries.mPointType = 5;
       				break;
       			}
       			// This check runs after the sub type switch, so a series whose name contains Alarm
       			// gets darker red, overriding the dark gray or the red or green chosen for 0x05,
       			// 0x06 and 0x22.
       			if (iSeries.getName().indexOf("Alarm") != -1)
       				iSeries.setPaneColor(Color.red.darker());
       			break;
               case 15:
               	iSeries.mPointType = 5;
               	break;
           }
       }   	
       axisBuilder = new ChannelAxisBuilder();
       axisBuilder.buildAxes(iView, iSeries, null, null);
       return true;
   }

   /**
    * Same as the valueIndex overload, but code 14 always gets point type 9, as in the two-argument
    * form, and the caller's baseAxis and yAxis are handed to buildAxes.
    */
   public static boolean AppendSeriesToView(LGSeries iSeries, LGView iView, int valueIndex, boolean useSmartColor, LGAxis baseAxis, LGAxis yAxis)
   {
       iView.AddPane(iSeries, valueIndex);
       if (useSmartColor)
       {
           iView.SmartPickColor(iSeries);
           iView.SmartPickPointType(iSeries);
       }
       // special cases 0 and 1 are drawn as steps
       if (iSeries.GetSpecialCase(0) || iSeries.GetSpecialCase(1))
           iSeries.mStepFlag = true;
       // special case 2 is drawn as points only, with a marker picked from the event code
       if (iSeries.GetSpecialCase(2))
       {
           iSeries.setPaneColor(Color.darkGray);
           iSeries.setShowPoints(true);
           iSeries.mLinesFlag = false;
           iSeries.mPtRadius = 4;
           iSeries.mStepFlag = false;
           switch (iSeries.mEventCode)
           {
               case 0:
                   iSeries.mPointType = 3;
                   break;
               case 1:
                   iSeries.mPointType = 4;
                   break;
               case 2:
                   iSeries.mPointType = 0;
                   break;
               case 3:
                   iSeries.mPointType = 7;
                   break;
               case 4:
                   iSeries.mPointType = 1;
                   iSeries.setPaneColor(Color.red);
                   break;
               case 5:
                   iSeries.mPointType = 8;
                   iSeries.setPaneColor(Color.green);
                   break;
               case 6:
                   iSeries.mPointType = 2;
                   break;
               case 14:
                   iSeries.mPointType = 9;
                   break;
               case 15:
               	iSeries.mPointType = 5;
               	break;
           }
       }
       axisBuilder = new ChannelAxisBuilder();
       axisBuilder.buildAxes(iView, iSeries, baseAxis, yAxis);
       return true;
   }

   
   /**
    * Adds one (time, value) point to a series in view, either extending the matching series or
    * starting a new one, and restyles the result through AppendSeriesToView.
    */
   public static void AddRFPointToView(int ptIndex, double time, double value, String axisName, LGView view)
   {
       try
       {
       String nameToLookFor = null;
       // The body does not use j, and runs once, so the point is added once.
       for (int j = 0; j < 1; j++)
       {
               // A nonzero index gets a suffix: axisName T with ptIndex 2 targets the series named
               // T#2, while ptIndex 0 targets T itself.
               if (ptIndex != 0)
                   nameToLookFor = axisName + "#" + ptIndex;
               else
                   nameToLookFor = axisName;
               LGSeries seriesToDelete = null, newSer = null;
               String name = nameToLookFor;
               // replace an existing series of that name by a copy holding the new point
               for (short index = 0; index < view.GetNumPanes(); index++)
               {
                   try
                   {
                       // A pane that is not an LGSeries fails the cast, becomes null and is
                       // skipped by the check below.
                       seriesToDelete = (LGSeries)view.GetPaneAtIndex(index);
                   }
                   catch (ClassCastException ex)
                   {
                       seriesToDelete = null;
                   }
                   // A series named No Points also matches and is replaced by a series carrying
                   // the requested name; only the first match is rebuilt, because of the break
                   // below.
                   if (seriesToDelete != null && ((seriesToDelete.getName().compareTo(name) == 0) || seriesToDelete.getName().compareTo("No Points") == 0))
                   {
                   	// A series already holding more than 100000 points is refused, and the
                   	// exception leaves the method through the outer catch.
                   	if (seriesToDelete.GetNumPoints()>100000){
                   		throw new Exception("Too Many Points");
                   	}
                       // Channel 0 holds times and channel 1 holds values, sized one larger than
                       // the old series; for example, 5 old points give a 6-point series with the
                       // new point at index 5.
                       newSer = new LGSeries((short) 2, seriesToDelete.GetNumPoints() + 1);
                       
						newSer.SetName(name);
						newSer.SetUnitOptions(seriesToDelete.GetUnitOptions());
						newSer.setCurrentUnitIndex(seriesToDelete.getCurrentUnitIndex());
                       newSer.setUnitName(axisName);
                       
                       newSer.m_HOBOseries.getOMName();
                       
                       newSer.mValueAxisName = axisName;
                       
                       SeriesChannel TimeChannel = newSer.GetChannel((short) 0);
                       SeriesChannel ValChannel = newSer.GetChannel((short) 1);
                       // Old points are copied in their existing order and the new point is
                       // written last, so it ends up at the end whatever its time.
                       for (int i = 0; i < seriesToDelete.GetNumPoints() + 1; i++)
                       {
                           if (i == seriesToDelete.GetNumPoints())
                           {
                               TimeChannel.SetValueAtIndex(i, time);
                               ValChannel.SetValueAtIndex(i, value);
                           }
                           else
                           {
                               TimeChannel.SetValueAtIndex(i, seriesToDelete.GetTimeAtIndex(i));
                               ValChannel.SetValueAtIndex(i, seriesToDelete.GetValueAtIndex(i, 1));
                           }
                       }
                       // The no-points time is carried over from the old series, whereas a fresh
                       // series takes the time of its first point.
                       newSer.SetNoPointsTime(seriesToDelete.GetNoPointsTime());
                       newSer.CalcBaseBounds();
                       // Appending restyles the series from its special cases, so the old series'
                       // color, marker and line settings are copied back afterwards to keep its
                       // look.
                       AppendSeriesToView(newSer, view);
                       newSer.setPaneColor(seriesToDelete.getPaneColor());
                       newSer.mPointType = seriesToDelete.mPointType;
                       newSer.mLineStyle = seriesToDelete.mLineStyle;
                       newSer.mLineWidth = seriesToDelete.mLineWidth;
                       newSer.mPtRadius = seriesToDelete.mPtRadius;
                       newSer.mLinesFlag = seriesToDelete.mLinesFlag;
                       newSer.mPointIndicator = seriesToDelete.mPointIndicator;
                       newSer.mStepFlag = seriesToDelete.mStepFlag;
                       newSer.setShowPoints(seriesToDelete.getShowPoints());

                       // The old series is removed only after its replacement is in the view; the
                       // break ends the search because the pane list has just changed.
                       view.TryRemovePane(seriesToDelete);
                       break;
                   }
               }
               // When no series matched, a one-point series is started, and its no-points time is
               // the time of this point.
               if (newSer == null)
               {
                   newSer = new LGSeries((short) 2, 1);
                   SeriesChannel timeChannel = newSer.GetChannel((short) 0);
                   SeriesChannel valueChannel = newSer.GetChannel((short) 1);
                   newSer.SetName(name);
                   newSer.setUnitName(axisName);
                   timeChannel.SetValueAtIndex(0, time);
                   newSer.mValueAxisName = axisName;
                   valueChannel.SetValueAtIndex(0, value);
                   newSer.SetNoPointsTime(time);
                   newSer.CalcBaseBounds();
                   AppendSeriesToView(newSer, view);
               }
               // A series named LI is forced to steps after the append, overriding both the
               // append's styling and the step flag copied from the old series.
               if (name.equals("LI"))
                   newSer.mStepFlag = true;

    	}
       }
       catch (Throwable thrown)
       {
           // Too Many Points and any other throwable reach the caller unwrapped; the throw keyword
           // is there only for the compiler, since sneakyThrow never returns.
           throw sneakyThrow(thrown);
       }
    }

    /**
     * Creates the LG view for an RF report
     * 
     * @param title The RF report title
     * @return the new view holding a legend and the title
     */
    public static LGView BuildRFView(String title)
    {
        LGView view = new LGView();
        LGLegend legend = new LGLegend();
        LGTitle titleBar = new LGTitle(0, title);
        // The new view starts with only a legend and a title pane; AddRFPointToView later adds the
        // series to it.
        view.AddPane(legend);
        view.AddPane(titleBar);
        return view;  
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is,
        // unwrapped and without a runtime check.
        throw (T) thrown;
    }

}
