package Milebex.Command;

import Graphing.LGView;
import Graphing.PlotControl;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The ViewScaleCommand class is a subclass of Command.
 * It changes the scale of the LGView object of a PlotControl
 * and restores the previous scale.
 */
public class ViewScaleCommand extends Command
{ 
  
  // Drag button has been pressed
  public static final int COMMAND_TYPE_DRAG = 1;
  // Marquee Zoom has done
  public static final int COMMAND_TYPE_MARQUEE_ZOOM = 2;
  // Click Zoom has done
  public static final int COMMAND_TYPE_CLICK_ZOOM = 3;
  // Zoom in has done - zoom in to increase the scale
  public static final int COMMAND_TYPE_ZOOM_IN = 4;
  // Zoom out has done - zoom out to decrease the scale
  public static final int COMMAND_TYPE_ZOOM_OUT = 5;
  // Restore button has done - restore the default scale
  public static final int COMMAND_TYPE_RESTORE = 6;
  // Smart scale has done
  public static final int COMMAND_TYPE_SAMRT_SCALE = 7;
  // This is not implemented.
  public static final int COMMAND_TYPE_LONG_ZOOM = 8;
  
  private static Logger log = LogManager.getLogger( ViewScaleCommand.class );

  //The instance of PlotControl
  private PlotControl plotControl;
  
  //The type of the command.
  private int commandType;
  
  /**
   * Construct an instance of the ViewScaleCommand which handles the user
   * interface actions for the LGView object.
   * @param t - The name of the command
   * @param plotControl - The instance of the PlotControl object.
   * @param commandType -  The command for can be one of the following:
   * ViewScaleCommand.COMMAND_TYPE_DRAG, ViewScaleCommand.COMMAND_TYPE_MARQUEE_ZOOM,
   * ViewScaleCommand.COMMAND_TYPE_CLICK_ZOOM, ViewScaleCommand.COMMAND_TYPE_ZOOM_IN,
   * ViewScaleCommand.COMMAND_TYPE_ZOOM_OUT, ViewScaleCommand.COMMAND_TYPE_RESTORE,
   * ViewScaleCommand.COMMAND_TYPE_SAMRT_SCALE, ViewScaleCommand.COMMAND_TYPE_LONG_ZOOM
   * 
   */
  public ViewScaleCommand(String t, PlotControl plotControl, int commandType)
  {
    super(t);
    this.plotControl = plotControl;
    this.commandType = commandType;
  }
  
 
  /**
   * The execute() method is called when there is new command to 
   * exectue. The type of command that will be executed is based on
   * the commandType instance variable.
   */
  @Override
public void execute()
  {
	// The scale before the change is captured first, so restore() can return to it whatever the
	// command type.
	properties.putAll(plotControl.plotViewState.view.getViewScaleProperties());
	  
	switch (commandType)
	{
	      // Dragging only starts here and does not set the command valid, so it is not treated as
	      // a completed change.
	      case COMMAND_TYPE_DRAG:
		    //handle the Drag command.	 
	        plotControl.plotViewState.StartHandDrag();
		    break;
	      case COMMAND_TYPE_MARQUEE_ZOOM:
		    //handle the Marquee Zoom command.
	        plotControl.plotViewState.DoMarqueeZoom();
	        setValid(true);
		    break;
	      case COMMAND_TYPE_CLICK_ZOOM:
		    //handle the Click Zoom command. 
		    plotControl.plotViewState.DoClickZoom();
		    setValid(true);
		    break;
	      case COMMAND_TYPE_ZOOM_IN:
		    //handle the Zoom In command.
	    	plotControl.plotViewState.view.SetSeriesBorderRealBounds(-0.5, 0.5, -0.5, 0.5);
		    setValid(true);
		    break;
	      case COMMAND_TYPE_ZOOM_OUT:
		    //handle the Zoom Out command.
	        plotControl.plotViewState.view.SetSeriesBorderRealBounds(-2, 2, -2, 2);
		    setValid(true);
		    break;       
	      case COMMAND_TYPE_RESTORE:
		    //handle the Restore command. 
		    plotControl.RestorePlot();
		    setValid(true);
		    break; 
	      case COMMAND_TYPE_SAMRT_SCALE:
	    	   plotControl.SmartScale();
		       setValid(true);
		       break;     
	      case COMMAND_TYPE_LONG_ZOOM:
	        // Not inplemented.        
	    	
	        setValid(true);
		    break;             
	      // An unknown type is logged and leaves the command invalid, though the scale properties
	      // have already been stored.
	      default:
	    	log.debug("An error in execute of ViewScaleCommand; the command must be associated with a command type before execution.");
		    break;
	 }
  }

 
  /**
   * The restore() method is used to restore the state of the command.
   * It retrieves the state that will need to be retored through the
   * LGView object.
   */
  @Override
       void restore()
  {
    // The current scale is taken before restoring and then kept as the properties, so repeated
    // restore() calls switch between the two scales.
    HashMap<String, Object> newState = plotControl.plotViewState.view.getViewScaleProperties();
    plotControl.plotViewState.view.restoreScaleLevel(properties);
    replaceProperties(newState);
  }
}
