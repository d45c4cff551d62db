package RalreVan.measurement;

import java.util.ArrayList;

/**
 * Each record in our multicalibration file is an instance of this object.<br>
 * <p>
 * Each contains the data from each multicalibration (time, slope, offset, etc),<br>
 * its buffers, and where it was stored (header/beh/event).
 */
public class pHCalibrationEntry implements Comparable
{
    /**
     * Records where the calibration was stored; NONE is used until a location is assigned.
     */
    public enum CalibrationLocation
    {
        NONE,
        HEADER,
        BEH,
        EVENT
    }

    //to compare the pHCalibrationEntries
    public int compareTo( pHCalibrationEntry o )
    {
        // Entries are ordered by time only, so two entries with the same time compare as equal
        // even if their slopes differ.
        if ( this.getTime() < o.getTime() )
        {
            return -1;
        }
        else if ( this.getTime() == o.getTime() )
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    //the instance variables
    private double slope;
    private double offset;
    private long time;
    private ArrayList bufferList;
    private boolean valid;
    private CalibrationLocation location;

    //basic constructor
    public pHCalibrationEntry()
    {
        //initialize with our basic variables
        slope = 1.0;
        offset = 0.0;
        // A time of -1 marks an entry with no time set, and such entries sort before any entry
        // with a non-negative time.
        time = -1;
        bufferList = new ArrayList();
        // An entry starts out invalid and stays invalid until setValid(true) is called.
        valid = false;
        location = CalibrationLocation.NONE; //no location to start
    }

    //setter for the slope
    public void setSlope( double slp )
    {
        slope = slp;
    }

    //getter for the slope
    public double getSlope()
    {
        return slope;
    }

    //setter for the offset
    public void setOffset( double offs )
    {
        offset = offs;
    }

    //getter for the offset
    public double getOffset()
    {
        return offset;
    }

    //setter for the time
    public void setTime( long t )
    {
        time = t;
    }

    //getter for the time
    public long getTime()
    {
        return time;
    }

    //adds a buffer, at most three are kept
    public void addBufferItem( pHCalibrationBuffers pb )
    {
        // Only three buffers are kept; a fourth and any later buffers are dropped without notice.
        if ( bufferList.size() < 3 )
        {
            bufferList.add( pb );
        }
    }

    //getter for the buffer list
    public ArrayList getBufferList()
    {
        // This returns the internal list itself, so adding to it directly bypasses the
        // three-buffer limit.
        return bufferList;
    }

    //setter for the validity
    public void setValid( boolean val )
    {
        valid = val;
    }

    //getter for the validity
    public boolean isValid()
    {
        return valid;
    }

    //setter for the location
    public void setLocation( CalibrationLocation loc )
    {
        location = loc;
    }

    //getter for the location
    public CalibrationLocation getLocation()
    {
        return location;
    }

    @Override
    public int compareTo( Object o )
    {
        // The raw Comparable form casts its argument, so passing a non-entry throws
        // ClassCastException.
        return compareTo( ( pHCalibrationEntry ) o );
    }
}
