package Milebex.Command;

import Milebex.MilebexFrame;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * Creates the command for the toggle setting of marking the
 * points of the plot
 */
public class ToggleCommandForMarkers extends Command
{
    // Toggle the vertical measure grid
    public static final int COMMAND_TYPE_VERTICAL = 1;
    // Toggle the horizontal measure grid
    public static final int COMMAND_TYPE_HORIZANTAL = 2;
    // Toggle the series points on or off
    public static final int COMMAND_TYPE_POINTS = 3;
    // Toggle the title on or off 
    public static final int COMMAND_TYPE_SHOW_TITLE = 4;
    // Toggle the legend labels on or off
    public static final int COMMAND_TYPE_SHOW_LEGEND = 5;
    // Toggle the Details Pane on or off 
    public static final int COMMAND_TYPE_DETAILS_PANE = 6;
    // Toggle the Points Table on or off 
    public static final int COMMAND_TYPE_POINTS_TABLE = 7;

  
  // The frame that contains all the user interface components
  // for the Main Frame.
  private MilebexFrame frame;
  /**
   * The view object on which the property is being changed
   */
  private LGView view;
  /***
   * Value indicating whether toggle functionality should be "on" or "off"
   */
  private boolean toggleFlag;
  
  private int commandType;
    
  /***
   * Master method for toggle logic
   * Constructor for initializing the command to toggle various swing objects
   * @param t - name of command
   * @param v - view of the graph object
   * @param toggleFlag - boolean value indicating whether to toggle "on" or "off"
   * @param _frame - frame object where user interface components are
   * @param commandType - type of toggle command used to distinguish between the 
   * different toggles used in this command object
   */
  public ToggleCommandForMarkers(String t, LGView v, boolean toggleFlag, MilebexFrame _frame, int commandType)
  {
    super(t);
    view = v;
    this.toggleFlag = toggleFlag;
    frame = _frame;
    this.commandType = commandType;
  }
  
  /**
   * Method which updates the point markers of every series
   * from the mark points toggle of the frame
   */
  @Override
public void execute()
  {
	  // Each series' current marker state is stored so that it can be restored
	  
	  properties.put ("TOGGLE_FLAG", !toggleFlag);
	  ArrayList<LGPane> al = view.getPanes();		
	  int boxNumber = 0;
	  
	  for(int i = 0; i < al.size(); i++)
	  {
	     LGPane pane = al.get(i);
	     if (pane instanceof LGSeries)
	     {
	        LGSeries series =(LGSeries)pane;
	        boxNumber++;
	        // Series are numbered from 1 in pane-list order; restore() relies on the same order to
	        // match each saved state to its series.
	        properties.put("TOGGLE_FLAG_SERIES_MARKED_" + boxNumber, series.getShowPoints());
	     }
	  }
	  
      //iterator object
	  ListIterator<LGPane> iterator = view.getPanes().listIterator();
	  while(iterator.hasNext())
	  {
	     LGPane pane = iterator.next();
	    if(pane instanceof LGSeries)
	    {
	       LGSeries s = (LGSeries)pane;
	       // Every series is set from the frame's mark-points button, not from toggleFlag.
	       s.setShowPoints(frame.jToggleMarkPoints.isSelected());
	    }
	  }
	  setValid(true);
  }
  
  /**
   * Restore the toggle method which updates the swing object indicated by
   * this.commandType
   */    
  @Override
void restore()
  {
      // The current marker state of each series is stored for the next undo/redo
      
      HashMap old = new HashMap<String, Object>();
      old.put ("TOGGLE_FLAG", toggleFlag);
     
	  ArrayList<LGPane> alOld = view.getPanes();	
	  int oldBoxNumber = 0;
	  // The current per-series state is captured before it is changed, so the following restore()
	  // can swap back to it.
	  for(int i = 0; i < alOld.size(); i++)
	  {
	     LGPane pane = alOld.get(i);
	     if (pane instanceof LGSeries)
	     {
	        LGSeries series =(LGSeries)pane;
	        oldBoxNumber++;
	        old.put("TOGGLE_FLAG_SERIES_MARKED_" + oldBoxNumber, series.getShowPoints());
	     }
	  }

	     
      String sOutcome = properties.get("TOGGLE_FLAG").toString();
      boolean toggle = Boolean.parseBoolean (sOutcome);
      
      //reset boxNumber.
	  int boxNumber = 0;
      
      //Get a list of LGPane instances.
      ArrayList<LGPane> al = view.getPanes(); 
      //Create an Iterator object.
      ListIterator<LGPane> iterator = al.listIterator();
      while(iterator.hasNext())
      {
         LGPane pane = iterator.next();

         if(pane instanceof LGSeries)
         {
	       boxNumber++;
	       LGSeries series =(LGSeries)pane;
	       // This assumes the series count and order are unchanged since the properties were
	       // saved; an extra series finds no entry and fails on toString.
	       String seriesOutcome = properties.get("TOGGLE_FLAG_SERIES_MARKED_" + boxNumber).toString();
	       boolean selectedOutcome = Boolean.parseBoolean (seriesOutcome);
	       // A series is updated only when its saved state equals the global flag, so series whose
	       // saved state differs keep their current markers.
	       if (selectedOutcome == toggle)
	          series.setShowPoints(toggle);
          }
      }
      
      // Only the points type resyncs the frame button; the other type constants are not handled in
      // this class.
      switch (commandType)
      {
      case COMMAND_TYPE_POINTS:
           frame.setJToggleMarkPoints(toggle);
           break;
      }
      toggleFlag = toggle;
      replaceProperties(old);
  }

/**
 * 
 * @return commandType
 */
public int getCommandType()
{
    return commandType;
}

/**
 * 
 * @param commandType new value for commandType
 */
public void setCommandType(int commandType)
{
    this.commandType = commandType;
}
}
