package RalreVan.logger;

/**
 * Holds the end-of-file, wrap and deployment counts before and after a partial readout, plus 16
 * event flags. The logger argument is not kept.
 */
public class OLogger$OPartialReadoutInfo
{

  public OLogger$OPartialReadoutInfo ( OLogger logger )
  {

  }

  public long getPreviousEOF()
  {
    return previousEof;
  }

  public void setPreviousEOF( long eof)
  {
    previousEof = eof; 
  }
  private long previousEof;

  public int getPreviousDepCount()
  {
    return previousDepCount;
  }

  public void setPreviousDepCount ( int previousCount)
  {
    previousDepCount = previousCount; 
  }
  private int previousDepCount;

  public int getPreviousWrapCount()
  {
    return previousWrapCount;
  }

  public void setPreviousWrapCount ( int previousCount)
  {
    previousWrapCount = previousCount;
  }
  private int previousWrapCount;


  public long getNewEOF()
  {
    return newEof;
  }

  public void setNewEOF( long eof)
  {
    newEof = eof; 
  }
  private long newEof;


  public int getNewWrapCount()
  {
    return newWrapCount;
  }

  public void setNewWrapCount( int wrapCount)
  {
    newWrapCount = wrapCount; 
  }
  private int newWrapCount;


  public int getNewDepCount()
  {
    return newDepCount;
  }

  public void setNewDepCount( int deploymentCount)
  {
    newDepCount = deploymentCount; 
  }
  private int newDepCount;


  public boolean isStopped()
  {
    return stopped;
  }

  public void setStopped( boolean isStopped)
  {
    stopped = isStopped; 
  }
  private boolean stopped;


  public int getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCode( int error)
  {
    errorCode = error; 
  }
  private int errorCode;


  public long getLastSampleTime()
  {
    return lastSampleTime;
  }

  public void setLastSampleTime( long sampleTime)
  {
    lastSampleTime = sampleTime; 
  }
  private long lastSampleTime;


  public long getLastEventTime()
  {
    return lastEventTime;
  }

  public void setLastEventTime( long eventTime)
  {
    lastEventTime = eventTime; 
  }
  private long lastEventTime;

  public int getEOFBitSize()
  {
    return eofBitSize;
  }

  public void setEOFBitSize ( int size )
  {
    eofBitSize = size; 
  }
  private int eofBitSize;

  /**
   * Only indexes 0 to 15 are stored. Any other index is silently ignored.
   */
  public void setEventFlag ( int index, boolean val )
  {
    if ( ( index >=0 ) && ( index <= 15 ) )
    {
      eventFlags [ index ] = val; 
    }
  }

  /**
   * An index out of range reads as false.
   */
  public boolean getEventFlag ( int index )
  {
    if ( ( index >=0 ) && ( index <= 15 ) )
    {
      return eventFlags[index]; 
    }
    else
    {
      return false;
    }
  }
  private boolean eventFlags [] = new boolean [16];
}
