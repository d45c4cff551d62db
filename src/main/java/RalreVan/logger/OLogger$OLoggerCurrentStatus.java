package RalreVan.logger;

import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OParameters$OParamValues;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.u26.OLoggerUF297;

import java.util.Vector;

/**
 * Snapshot of a logger's live status: fill level, battery, current events and current readings. It
 * is taken when the object is built and on each reload.
 */
public class OLogger$OLoggerCurrentStatus {

  private boolean usUnits;
  private double statusInterval = 0;
  private double percentFull;
  private double batteryVoltage;
  private String[] currentEvents;
  private boolean full;
  private int batteryState;
  private OParameters parameters;
  private byte[] data;
  private boolean valid;
  private OLogger logger;
  private boolean adjacentDerived = false;

  /**
   * This constructor leaves logger null, and reload throws until a logger is assigned.
   */
  public OLogger$OLoggerCurrentStatus(OLogger initLogger)
  {
    super();
  }

  /**
   * This method is used to build the logger current status from the current logger data. It will reinitialize the status
   * if necessary
   * @param initLogger the logger whose status is read
   * @param statusInterval
   */
  public OLogger$OLoggerCurrentStatus(OLogger logger, OLogger initLogger, boolean usUnits, double statusInterval, boolean isAdjacentDerived)
  {

    super();

    this.logger = initLogger;

    setUSUnits(usUnits);
    setAdjacentDerived(isAdjacentDerived);

    this.statusInterval = statusInterval;

    this.reload();
  }

  /**
   * Returns true and sets valid on success. A failure below severity 3 returns false. Any other
   * failure is rethrown as an OException, unchecked because of sneakyThrow.
   */
  public boolean reload()
  {
    try 
    {
      valid = false;
      try 
      {
        if (logger instanceof OLoggerUSB)
        {
          if (logger instanceof OLoggerUF297)
          {
            // The UF297 reads its status packet with its own command. Other USB loggers use
            // NEWREAD.
            data = ((OLoggerUF297) logger).U26_NEWREAD(15);
          }
          else
          {

            // An extra NEWREAD is sent first when the status interval is longer than 3.
            if ( statusInterval > 3 )
            {
              //Sending extra NEWREAD & pause
              System.out.println ( "Sending extra NEWREAD command and pause is: " + ((OLoggerUSB) logger).getNEWREADPause() );
              ((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
            }

            data = ((OLoggerUSB) logger).executeNEWREADCommand(((OLoggerUSB) logger).getNEWREADPause());
          }
          if ( getData() == null )
          {
            logger.getOnsetSystem().writeLoggingMessage ("OLoggerCurrentStatus - failure of NEWREAD command, = "  + logger.getOConnect().getLastStatus());
          }

        }

        if (!logger.readLoggerStatus())
        {
          percentFull = 0;
          full = false;
          throw new OException(3, 2014,
                               OMessageLibrary.getMessage(2014));
        }

        // Pointer plus one over memory size gives a fraction, not a percentage. For example,
        // pointer 1023 on 4096 bytes gives 0.25.
        percentFull = ((double) (logger.getCachedDatafilePtr() + 1)) / logger.getMemorySize();
        full = logger.isLoggerFull(true);

        double voltage;
        // If a status packet was read, voltage and readings come from it. Otherwise the logger is
        // queried directly, and Double.MIN_VALUE from that query means failure.
        if(getData() != null){
            // the packet was already obtained, so read the voltage from it
            voltage = logger.getBatteryVoltageLevel(getData());
            batteryVoltage = voltage;
        }else if ((voltage = logger.getBatteryVoltageLevel() ) == Double.MIN_VALUE ) {
                throw new OException(3, 2014,
                                       OMessageLibrary.getMessage(2014));
        }
        batteryVoltage = voltage;
        batteryState = logger.getBatteryState(getBatteryVoltage());
        currentEvents = logger.getCurrentEvents();
        
        if(getData() != null)
        {
            parameters = logger.getCurrentReading(-1, isUSUnits(), getData());
        }else
        {
            parameters = logger.getCurrentReading(-1, isUSUnits());
        }

        if (isAdjacentDerived()){
          // Re-order the derived channel data so that it is adjacent to its sibling non-derived channel
          try {
            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User has requested re-ordering of derived channel data, to be integrated in list");

            // Stable regroup: each value is followed by later values with the same channel hash,
            // for example A1 B1 A2 becomes A1 A2 B1. The copied flags are set on the values and
            // are never cleared here.
            Vector newParamValuesList = new Vector(getParameters().getValueCollection().size());

            for (int i = 0; i < getParameters().getValueCollection().size(); i++) {
              OParameters$OParamValues currentParam = (OParameters$OParamValues) getParameters().getValueCollection().get(i);
              if (!currentParam.isCopied()){
                newParamValuesList.add(currentParam);
                currentParam.setCopied(true);
              }
              for (int j = i + 1; j < getParameters().getValueCollection().size(); j++) {
                OParameters$OParamValues compParam = (OParameters$OParamValues) getParameters().getValueCollection().get(j);
                if (!compParam.isCopied() && (compParam.getChannelHash() == currentParam.getChannelHash())) {
                  newParamValuesList.add(compParam);
                  compParam.setCopied(true);
                }
              }
            }
            getParameters().setValueCollection(newParamValuesList);
          }
          catch (Exception ex) {
            logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: Caught exception while re-ordering derived channel data, ex = " + ex.getLocalizedMessage());
          }

        }
        else
        {
          logger.getOnsetSystem().writeLoggingMessage("OLoggerCurrentStatus: User did not request re-ordering of derived channel data");
        }
      }
      catch (OException e)
      {
        logger.getOnsetSystem().writeLoggingMessage("OException inside OLoggerCurrentStatus, severity =" + e.getSeverity() +
                                            ", Status=" + e.getStatus() +
                                            ", message=" + e.getMessage());

        OLogger.log.error (e);

        // Severity 3 or higher is fatal and is rethrown. Lower severities make reload return
        // false.
        if (e.getSeverity() >= 3)
        {
          throw new OException(e);
        }
        else
        {
          return false;
        }
      }
      catch (Exception e)
      {
        logger.getOnsetSystem().writeLoggingMessage("Exception inside OLoggerCurrentStatus, message=" +
                                            e.getMessage());

        OLogger.log.error (e);

        throw new OException(3, 2013,
                             e.getMessage());
      }

      valid = true;
      return true;
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * @return the percentFull
   */
  public double getPercentFull()
  {
    return percentFull;
  }

  /**
   * @return the batteryVoltage
   */
  public double getBatteryVoltage()
  {
    return batteryVoltage;
  }

  /**
   * @return the currentEvents
   */
  public String[] getCurrentEvents()
  {
    return currentEvents;
  }

  /**
   * @return the full
   */
  public boolean isFull()
  {
    return full;
  }

  /**
   * @return the batteryState
   */
  public int getBatteryState()
  {
    return batteryState;
  }

  /**
   * @return the parameters
   */
  public OParameters getParameters()
  {
    return parameters;
  }

  /**
   * @return the currentData
   */
  public byte[] getData()
  {
    return data;
  }

  /**
   * @return the valid
   */
  public boolean isValid()
  {
    return valid;
  }

    /**
     * @return the usUnits
     */
    public boolean isUSUnits() {
        return usUnits;
    }

  /**
   * @param usUnits the usUnits to set
   */
  public void setUSUnits(boolean usUnits)
  {
    this.usUnits = usUnits;
  }

  /**
   * @return the statusInterval
   */
  public double getStatusInterval()
  {
    return statusInterval;
  }

  /**
   * @param statusInterval the statusInterval to set
   */
  public void setStatusInterval(double statusInterval)
  {
    this.statusInterval = statusInterval;
  }

  /**
   * @return the adjacentDerived
   */
  public boolean isAdjacentDerived()
  {
    return adjacentDerived;
  }

  /**
   * @param adjacentDerived the adjacentDerived to set
   */
  public void setAdjacentDerived(boolean adjacentDerived)
  {
    this.adjacentDerived = adjacentDerived;
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
