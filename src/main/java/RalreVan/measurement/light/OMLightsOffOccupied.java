package RalreVan.measurement.light;

import RalreVan.OEvent;
import RalreVan.OEventStates;
import RalreVan.OEventStates.LastStates;
import RalreVan.channel.OChannel;
import RalreVan.measurement.OMeasurementPhoenix;

/**
 * This is a derived event channel: the value is 1 while the lights are off and the space is
 * occupied, and 0 otherwise. Line 1 is the lights input and line 2 the occupancy input.
 */
public class OMLightsOffOccupied extends OMeasurementPhoenix{

    public OMLightsOffOccupied() {


        // No units or value patterns are set here.
        m_strLongProp = olmessageBundle.getString("lights.off.occupied");
        m_strProp = olmessageBundle.getString("ltoff.occ");

    }


	/**
	* Sets the initial state of the channel from the last states of the inputs.
	* @param oChannel channel being used
	* @param oEventStates last states of inputs
	*/
	public boolean establishInitialState(OChannel oChannel, OEventStates oEventStates) {

		// Set initial conditions with respect to input points
		if (oEventStates.getLine1State() == LastStates.OFF && oEventStates.getLine2State() == LastStates.ON)
			oChannel.getDataOArray().addItem((double)1);  
		else
			oChannel.getDataOArray().addItem((double)0);  
			
		// Need to set this as well
		oChannel.getEventTimeOArray().addItem((double)0);
			
		// The data array and the time array each get one item, which keeps them the same length.
		return true;
	
	}


	/**
	* Updates the dataset with event information, considering the event type and the
	* last states of the inputs.
	* @param oChannel channel being used
	* @param oEvent event being processed
	* @param oEventStates last states of inputs
	* @param lEventTime event time
	* @return true if the event type is handled
	*/ 
	public boolean Xfer(OChannel oChannel, OEvent oEvent, OEventStates oEventStates, long lEventTime) 
	{
				
		// Only event types 6 through 9 change the channel; other types return false and leave it
		// alone.
		switch (oEvent.getEventType())
		{
		// Both lines are ON.
		case 6 :
			if(oEventStates.getLine1State() == LastStates.ON && oEventStates.getLine2State() == LastStates.ON) {
				// If the previous entry has the same time as this event, that entry is overwritten
				// instead of adding a duplicate timestamp. The data and time arrays must stay in
				// step.
				if (oEventStates.getEventTimeOffset() == lEventTime && oChannel.getEventTimeOArray().getTopItem() == lEventTime) 
					(oChannel.getDataOArray().getArray())[oChannel.getDataOArray().getTail()-1] = (double) 1;  
				else {
					oChannel.getDataOArray().addItem((double)1);  
					oChannel.getEventTimeOArray().addItem((double) lEventTime);	
				}
			}
			break;				
									
		// Line 1 is OFF and line 2 is ON.
		case 7 :
			if(oEventStates.getLine1State() == LastStates.OFF && oEventStates.getLine2State() == LastStates.ON) {
				if (oEventStates.getEventTimeOffset() == lEventTime && oChannel.getEventTimeOArray().getTopItem() == lEventTime) 
					(oChannel.getDataOArray().getArray())[oChannel.getDataOArray().getTail()-1] = (double) 0;  
				else {
					oChannel.getDataOArray().addItem((double)0);
					oChannel.getEventTimeOArray().addItem((double) lEventTime);	
				}
			}
			break;											

		// This has the same condition and result as case 7.
		case 8 :
			if(oEventStates.getLine1State() == LastStates.OFF && oEventStates.getLine2State() == LastStates.ON) {
				if (oEventStates.getEventTimeOffset() == lEventTime && oChannel.getEventTimeOArray().getTopItem() == lEventTime) 
					(oChannel.getDataOArray().getArray())[oChannel.getDataOArray().getTail()-1] = (double) 0;  
				else {
					oChannel.getDataOArray().addItem((double)0);
					oChannel.getEventTimeOArray().addItem((double) lEventTime);	
				}
			}
			break;											

		// Both lines are OFF.
		case 9 :
			if(oEventStates.getLine1State() == LastStates.OFF && oEventStates.getLine2State() == LastStates.OFF) {
				if (oEventStates.getEventTimeOffset() == lEventTime && oChannel.getEventTimeOArray().getTopItem() == lEventTime) 
					(oChannel.getDataOArray().getArray())[oChannel.getDataOArray().getTail()-1] = (double) 1;  
				else {
					oChannel.getDataOArray().addItem((double)1);  
					oChannel.getEventTimeOArray().addItem((double) lEventTime);	
				}
			}
			break;										

								
		default:
			return false; 
      	}
       			
		return true;
	}


}
