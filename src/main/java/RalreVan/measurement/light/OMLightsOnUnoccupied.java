package RalreVan.measurement.light;

import RalreVan.OEvent;
import RalreVan.OEventStates;
import RalreVan.OEventStates.LastStates;
import RalreVan.channel.OChannel;
import RalreVan.measurement.OMeasurementPhoenix;

/**
 * Measurement class for a Phoenix logger.
 * Measures lights on/unoccupied.
 */
public class OMLightsOnUnoccupied extends OMeasurementPhoenix
{
	/** 
	 * Provide default values.
	 */
	public OMLightsOnUnoccupied()
	{
		m_strLongProp = olmessageBundle.getString("lights.on.unoccupied");
		m_strProp = olmessageBundle.getString("lton.unocc");
	}
	
    /**
     * Set data array to 1 if in desired state and 0 if it is not.
     * 
     * @param pOChannel	The channel being collected
     * @param pEs The event states array associated with the Channel.
     * 
     * @return true when completed
     */
    @Override
    public boolean establishInitialState(OChannel pOChannel, OEventStates pEs)
    {
    	// A 1.0 sample means line 1 reads ON and line 2 reads OFF; every other combination starts
    	// at 0.0.
    	if ((pEs.getLine1State()==LastStates.ON)&&(pEs.getLine2State()==LastStates.OFF))
        	pOChannel.getDataOArray().addItem(1.0);
        else
        	pOChannel.getDataOArray().addItem(0.0);
        
        // The first sample is pinned to time offset 0 so the data and time arrays stay the same
        // length.
        pOChannel.getEventTimeOArray().addItem(0.0);
        
        return true;
    }
	
    /**
     * Toggle based on state changes and event types.
     *     
     * @param pOChannel	The channel being collected.
     * @param pOEChannel The event that is being handled.
     * @param pEs The event states array associated with this Channel.
     * @param pTS Event time offset.
     * @return false for an unhandled event type, true otherwise.
     */
    @Override
    public boolean Xfer(OChannel pOChannel, OEvent pOEChannel, OEventStates pEs, long pTS)
    {
        switch(pOEChannel.getEventType())
        {
            // Each case writes a value only when the line states match; the data and time arrays
            // always grow together.
            case 6:
            	if ((pEs.getLine1State()==LastStates.ON)&&(pEs.getLine2State()==LastStates.OFF))
                {
                    // A sample at the same timestamp as the last one replaces it instead of being
                    // appended.
                    if ((pEs.getEventTimeOffset()==pTS)&&(pOChannel.getEventTimeOArray().getTopItem()==pTS))
                		pOChannel.getDataOArray().getArray()[pOChannel.getDataOArray().getTail()-1] = 0.0;
                    else {
                    	pOChannel.getDataOArray().addItem(0.0);
                    	pOChannel.getEventTimeOArray().addItem(pTS);
                    }
                }
                break;
            case 7:
            	if ((pEs.getLine1State()==LastStates.OFF)&&(pEs.getLine2State()==LastStates.OFF))
	            {
            		if ((pEs.getEventTimeOffset()==pTS)&&(pOChannel.getEventTimeOArray().getTopItem()==pTS))
                		pOChannel.getDataOArray().getArray()[pOChannel.getDataOArray().getTail()-1] = 1.0;
	                else {
	                	pOChannel.getDataOArray().addItem(1.0);
	                	pOChannel.getEventTimeOArray().addItem(pTS);
	                }
	            }
                break;
            case 8:
            	if ((pEs.getLine1State()==LastStates.ON)&&(pEs.getLine2State()==LastStates.ON))
                {
                	if ((pEs.getEventTimeOffset()==pTS)&&(pOChannel.getEventTimeOArray().getTopItem()==pTS))
                		pOChannel.getDataOArray().getArray()[pOChannel.getDataOArray().getTail()-1] = 1.0;
                	else {
	                	pOChannel.getDataOArray().addItem(1.0);
	                	pOChannel.getEventTimeOArray().addItem(pTS);
                	}
                }
                break;
            case 9:
            	if ((pEs.getLine1State()==LastStates.ON)&&(pEs.getLine2State()==LastStates.OFF))
                {
                	if ((pEs.getEventTimeOffset()==pTS)&&(pOChannel.getEventTimeOArray().getTopItem()==pTS))
                		pOChannel.getDataOArray().getArray()[pOChannel.getDataOArray().getTail()-1] = 0.0;
                	else {
	                	pOChannel.getDataOArray().addItem(0.0);
	                	pOChannel.getEventTimeOArray().addItem(pTS);
                	}
                }
                break;
            default:
                // An unhandled event type adds nothing to either array.
                return false;
        }
        return true;
	}
}
