package Milebex.Command;

import Milebex.MilebexFrame;

import Graphing.LGAbsTimeAxis;
import Graphing.LGLegend;
import Graphing.LGPane;
import Graphing.LGTitle;
import Graphing.LGValueAxis;
import Graphing.LGView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

/**
 * Creates the command for the settings to toggle
 * show grid, vertical or horizontal.
 * 
 */
public class ToggleCommand extends Command
{
  // Toggle the vertical measure grid
  public static final int COMMAND_TYPE_VERTICAL = 1;
  // Toggle the horizontal measure grid
  public static final int COMMAND_TYPE_HORIZANTAL = 2;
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
   * Master method class from which execute() and restore() draw logic
   * Constructor for initializing the command to toggle various swing objects
   * @param t - name of command
   * @param v - view of the graph object
   * @param toggleFlag - boolean value indicating whether to toggle "on" or "off"
   * @param _frame - frame object where user interface components are
   * @param commandType - type of toggle command used to distinguish between the 
   * different toggles used in this command object
   */
  public ToggleCommand(String t, LGView v, boolean toggleFlag, MilebexFrame _frame, int commandType)
  {
    super(t);
    view = v;
    this.toggleFlag = toggleFlag;
    frame = _frame;
    this.commandType = commandType;
  }
  
  /**
   * Execute the toggle method which updates the swing object indicated by
   * this.commandType
   */
  @Override
public void execute()
  {
		  // The stored flag is the inverse of the constructor flag; restore() applies it, so the
		  // value reapplied on undo is !toggleFlag.
		  properties.put ("TOGGLE_FLAG", !toggleFlag);
		  ArrayList<LGPane> al = view.getPanes();		
		  ListIterator<LGPane> iterator = al.listIterator();
		  while(iterator.hasNext())
		  {
		     LGPane pane = iterator.next();
		     
		     //The command type will determine which of the following 
		     //operations will be executed.
		     switch (commandType)
		     {
		     // Vertical grid lines belong to the time axis and horizontal to the value axis; panes
		     // of other types are passed over.
		     case COMMAND_TYPE_VERTICAL:
		        if(pane instanceof LGAbsTimeAxis)
		        { 
		           ((LGAbsTimeAxis)pane).setGrid(frame.jToggleGridVert.isSelected());
		        }
		        break;
		        
			  case COMMAND_TYPE_HORIZANTAL:
		        if(pane instanceof LGValueAxis)
		        {
		           ((LGValueAxis)pane).setGrid(frame.jToggleGridHoriz.isSelected());
		        }
		        break; 
		        
			  // Title and legend cases flip the view's current visibility rather than reading a
			  // frame control, so two title panes in one view would flip it twice.
			  case COMMAND_TYPE_SHOW_TITLE:
				  if (pane instanceof LGTitle)
				  {
					  if (view.isShowTitle())
						  view.setTitleVisible(false);
					  else
						  view.setTitleVisible(true);
				  }
			     break;
		        
			  case COMMAND_TYPE_SHOW_LEGEND:
		        if(pane instanceof LGLegend)
		        {
		           if (view.isShowLegend())
		               view.setLegendVisible(false);
		           else
		               view.setLegendVisible(true);
		        }
		        break;
		        
			  // The details and points cases do not test the pane type, so they run once per pane
			  // in the view; an empty pane list runs them not at all.
			  case COMMAND_TYPE_DETAILS_PANE:
				  frame.m_PlotManager.getTopMostPlot().setShowDetails(frame.getJMenuViewDetails().isSelected());
				  // The trailing 2 selects the details pane and 1 the points table, matching the
				  // two cases here.
				  frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 2);
			      break;

		     case COMMAND_TYPE_POINTS_TABLE:
			      frame.m_PlotManager.getTopMostPlot().setShowPoints(frame.getJMenuViewPoints().isSelected());
			      frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 1);
			      break;
		     }
		  }
	  
	  // The command is marked valid even when no pane matched the command type.
	  setValid(true);
  }
  
  /**
   * Restore the toggle method which updates the swing object indicated by
   * this.commandType
   */    
  @Override
void restore()
  {
	  HashMap old = new HashMap<String, Object>();
	  old.put ("TOGGLE_FLAG", toggleFlag);
	     
	  // The saved value is read back through toString and parseBoolean, so it works whether it was
	  // stored as a Boolean or a String.
	  String sOutcome = properties.get("TOGGLE_FLAG").toString();
	  boolean toggle = Boolean.parseBoolean (sOutcome); 
	  
	  ArrayList<LGPane> al = view.getPanes();		
	  ListIterator<LGPane> iterator = al.listIterator();
	  while(iterator.hasNext())
	  {
	     LGPane pane = iterator.next();

	     switch (commandType)
	     {
	     case COMMAND_TYPE_VERTICAL:
	        if(pane instanceof LGAbsTimeAxis)
	        { 
	           ((LGAbsTimeAxis)pane).setGrid(toggle);
	        }
	        break;
	        
		  case COMMAND_TYPE_HORIZANTAL:
	        if(pane instanceof LGValueAxis)
	        {
	           ((LGValueAxis)pane).setGrid(toggle);
	        }
	        break; 

		  // Unlike execute(), title and legend are set on every pane pass without a type check,
		  // which sets the same value repeatedly.
		  case COMMAND_TYPE_SHOW_TITLE:
		     view.setTitleVisible(toggle);
		     break;
	        
		  case COMMAND_TYPE_SHOW_LEGEND:
		     view.setLegendVisible(toggle);
	        break;

		  case COMMAND_TYPE_DETAILS_PANE:
			  frame.m_PlotManager.getTopMostPlot().setShowDetails(toggle);
			  frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 2);
		      break;

	     case COMMAND_TYPE_POINTS_TABLE:
		      frame.m_PlotManager.getTopMostPlot().setShowPoints(toggle);
		      frame.m_PlotManager.setPlotInfoState(frame.m_PlotManager.getFocusedIndex(), false, 1);
		      break;
	     }
	  }
	  
	  // Only the grid toggles have frame buttons to resync here; the other types leave frame
	  // controls as they are.
	  switch (commandType)
	  {
	  case COMMAND_TYPE_VERTICAL:
		  frame.setJToggleGridVert(toggle);
		  break;
		  
	  case COMMAND_TYPE_HORIZANTAL:
		  frame.setJToggleGridHoriz(toggle);
		  break;
	  }

  	 // Keeping the applied value and storing the prior flag makes the next restore() reverse this
  	 // one, so undo and redo alternate.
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
