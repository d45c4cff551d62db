package RalreVan;

import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p> ODataSet represents the properties and available channel configuration of a logger at the time
 * it is launched.  It also contains a structure to hold the latest response data payload last received
 * from the logger.</p>
 */

public class ODataSet {
  private int m_enabledSize;
  public OResponseData m_loggerImage;
  private ODataSetSource channelSource;
  private ArrayList channels, events;
  private Calendar lastLaunchTime, firstSampleTime;
  private TimeZone originalTimeZone;
  private int tzOffset;    // Time zone offset.
  private int rawTZOffset; // The raw time zone offset.
  
  private double interval = 0.0;

  private ArrayList startTimes;
    
  
   /**
	* Copies the given channels; each enabled channel gets its bit offset within the channel data
	* and is counted in the enabled size.
	*/
  public ODataSet(ArrayList channels, ODataSetSource channelSource){
	// Each channel is cloned so the source list's channels are never changed here.
	this.channels = new ArrayList(channels.size());
	
	int i=0;
	int bitStart = 0;
	while(i < channels.size()){
		OChannel oldChan = (OChannel) channels.get(i);
		OChannel newChan = (OChannel) oldChan.clone();

		// Only enabled channels get an offset; each offset is the sum of the bit sizes of the
		// enabled channels before it. For example, with bit sizes 16 and 8, the offsets are 0 and
		// 16.
		if (oldChan.isEnabled()){
			newChan.setBitOffsetInChanData(bitStart);
			bitStart += oldChan.getBitSize();
			m_enabledSize++;
		}
		this.channels.add(newChan);
		i++;
	}
	
	lastLaunchTime = Calendar.getInstance();
	firstSampleTime = Calendar.getInstance();
    this.channelSource = channelSource ;
    this.setStartTimes(new ArrayList());
    // The start-time list always begins with a 0 entry.
    this.addStartTime(0L);
    events=new ArrayList();
    originalTimeZone=null;


  }

  /**
	* Creates a new time shift data info instance.
	*/
  public TimeShiftDataInfo createTimeShiftDataInfoInstance()
  {
	return(new TimeShiftDataInfo(this));
  }

  //
  /**
	* TimeShiftInData members to contain info about the time shifting of the data returned from
	*   the current logger
	*/
  private TimeShiftDataInfo timeShiftInData = null;
  /**
   * Null until a caller sets one.
   */
  public TimeShiftDataInfo getTimeShiftInData(){
	return timeShiftInData;
  }
  public void setTimeShiftInData(TimeShiftDataInfo timeShiftDataInfo){
	timeShiftInData = timeShiftDataInfo;
  }

  /**
	* Time shift code for the UX100 burst wrap event case.
	*/
  public static final int UX100_BURST_WRAP_EVENT_SHIFT_CASE = 1;

  
  /**
   * Afterwards the event and channel methods throw NullPointerException.
   */
  public void deleteCollections() {
	channels=null;
	events=null;
	m_loggerImage = null;
  }
  
  public OLogger getLogger() {
	  // Null when the source is not a logger.
	  return ((channelSource instanceof OLogger) ? (OLogger)channelSource : null);
  }
  
  public ODataSetSource getChannelSource() {
	  return(channelSource);
  }
  
  public ArrayList<OChannel> getChannels() {
    return(channels);
  }

  public boolean addEvent(OEvent e){
  	events.add(e);
  	return true;
  }
  
  public ArrayList getEvents(){
  	return events;
  }

  public OChannel getSensorDataChannel(int i) {
      // Any failure, including an index out of range or null channels, gives null instead of an
      // exception.
      try{
      	return ((OChannel) channels.get(i));
      } catch(Exception ex){
      	return null;
      }
  }
  
  public int addChannelObject(OChannel chan){
  	channels.add(chan);
  	return channels.size();
  }

  public int insertChannelObject(OChannel chan, int index){
  	channels.add(index, chan);
  	return channels.size();
  }

    public Calendar getLastLaunchTime() {
      return(lastLaunchTime);
    }
  
    public void setLastLaunchTime(Calendar time) {
        // The time zone is set before the time so the stored instant keeps the zone of the given
        // Calendar.
        lastLaunchTime.setTimeZone( time.getTimeZone() );
        lastLaunchTime.setTime( time.getTime() );
        recordOriginalTimeZone(time.getTimeZone());
    }
    
    private void recordOriginalTimeZone(TimeZone originalTz){
    	// Only the first zone seen by either setter is kept; later calls don't change it.
    	if(originalTimeZone == null){
    		originalTimeZone = originalTz;
    	}
    }
    
    public TimeZone getOriginalTimeZone(){
    	return originalTimeZone;
    }

    public double getInterval() {
      return(interval);
    }
  
    public void setInterval (double d) {
      interval = d;
	  OLogger logger = getLogger();
	  if( logger != null ){
		// Also sets index 0 of the logger's interval times when a logger is the source.
		logger.setIntervalTime(0, d);
	  }
    }
    
    /**
     * Only the logger is updated; the interval field here stays the same.
     */
    public void setIntervals(double v[]){
    	OLogger logger = getLogger();
    	if( logger != null){
    		for(int i = 0;i<v.length;i++){
    			logger.setIntervalTime(i, v[i]);
    		}
    	}    	
    }
  
    public OResponseData getLoggerImage() {
  	return(m_loggerImage);
    }

//enabled channels
	public int getEnabledSize() {
		return(m_enabledSize);
	}
  
	/**
	 * Overrides the count worked out in the constructor, which doesn't change when channels are
	 * added.
	 */
	public void setEnabledSize(int i) {
		m_enabledSize = i;
	}

	/**
	 * Returns the firstSampleTime.
	 */
	public Calendar getFirstSampleTime() {
		// Milliseconds are cleared on every read, changing the stored Calendar itself.
		firstSampleTime.set(Calendar.MILLISECOND, 0);
		return(firstSampleTime);
	}

	/**
	 * Sets the firstSampleTime.
	 */
	public void setFirstSampleTime(Calendar time) {
		firstSampleTime.setTimeZone(time.getTimeZone());
		firstSampleTime.setTime( time.getTime() );
		firstSampleTime.set(Calendar.MILLISECOND, 0);
		recordOriginalTimeZone(time.getTimeZone());
	}
	
	
	
	/**
	 * Returns the TZ Offset.
 	*/
	public int getTZOffset(){
		return(tzOffset);
	}
	
	
	
	/**
	 * Sets the TZ Offset.
	 */
	public void setTZOffset(int offset){
		tzOffset = offset;
	}
	
        
	/**
	* Returns the raw TZ Offset value.
 	*/
	public int getRawTZOffset(){
		return(rawTZOffset);
	}

	/**
	 * Sets the raw TZ Offset value.
	 */
	public void setRawTZOffset(int offset){
		rawTZOffset = offset;
	}
	
	public ArrayList getStartTimes(){
		return startTimes;
	}

	public void setStartTimes(ArrayList list){
		startTimes = list;
	}
	
	public int addStartTime(long time){
		this.getStartTimes().add(Long.valueOf(time));
		return(this.getStartTimes().size());
		
	}



public static class TimeShiftDataInfo
{
	/**
	 * Zero means no code is set; UX100_BURST_WRAP_EVENT_SHIFT_CASE is 1.
	 */
	private int code = 0;
	private Object information = null;

	/**
	 * The data set argument is not kept.
	 */
	TimeShiftDataInfo(ODataSet dataSet)
	{
		super();
	}
    
			/**
			* Return the code value
			*/
			public int getCode() 						{ return code; } 

			/**
			* Set the code value
			*/
			public void setCode(int code) 				{ this.code = code; }

			/**
			* Return the information object
			*/
			public Object getInformation()				{ return information; } 

			/**
			* Set the information object
			*/
			public void setInformation(Object information)	{ this.information = information; }

	// End of TimeShiftDataInfo class...
}
}
