package Milebex.launch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sample template member for a pulse count channel. Its bit width depends on the
 * maximum pulse rate and the logging interval.
 */
public class PulseCountMember extends SampleTemplateMember {
    
    private double maxPulseRate;
    
    /** the pulse count width increment */
    public static final int BIT_WIDTH_INCREMENT = 4;
    
    public static Logger logWriter = LogManager.getLogger(PulseCountMember.class);
        
    /**
     * Constructor for the PulseCountMember class
     * @param theMaxPulseRate The maximum pulse rate for this channel, which should be user-defined
     */
    public PulseCountMember(double theMaxPulseRate){
        // Negative rates are rejected; zero is allowed and gives a bit width of 0.
        if(theMaxPulseRate < 0)
            throw new IllegalArgumentException("Max pulse rate "+theMaxPulseRate+" is out of range");
        maxPulseRate = theMaxPulseRate;
    }

    /**
     * Computes the bit width for the segment's logging interval.
     * @param memSeg The memory segment that we would like ot get the bit width from.
     * @return 0 if no pulses are expected, otherwise a bit width greater than 0.
     */
    @Override
    public int getBitWidth(MemoryUsageSegment memSeg) {	       
        // Both bit width methods return the same value, as a pulse count member has no extra
        // parts.
        return computeBitWidth(memSeg.getLoggingInterval());
    }

    /**
     * Computes the bit width for the segment's logging interval.
     * @param memSeg The memory segment that we would like ot get the bit width from.
     * @return 0 if no pulses are expected, otherwise a bit width greater than 0.
     */
    @Override
    public int getTotalBitWidth(MemoryUsageSegment memSeg){
        return computeBitWidth(memSeg.getLoggingInterval());
    }
    
    /**
     * Getter for the maximum pulse rate
     * @return A double value
     */
    public double getMaxPulseRate(){ return maxPulseRate; }
    
    /**
     * Setter for the maximum pulse rate
     * @param newMaxPulseRate The new pulse rate we want to set
     */
    public void setMaxPulseRate(double newMaxPulseRate){
        // Pulse rate input validation code here        
        if(newMaxPulseRate < 0)
            throw new IllegalArgumentException("Max pulse rate "+newMaxPulseRate+" is out of range");
        maxPulseRate = newMaxPulseRate;
    }
    
    /**
     * Overridden toString() method
     * @return A string representation of this member.
     */
    @Override
    public String toString(){
        return "PulseCountMember[maxPulseRate "+maxPulseRate+", metadataSize "+getMetadataSize()+"]";
    }
    
    /** This method will calculate the number of bits needed for the logging interval & max pulse rate 
     * @param loggingInterval The current selected logging intervaol
     * @return bitwidth - the size needed for that pulse count channel */
    private int computeBitWidth(double loggingInterval){
        // Here we will multiply the maxPulseRate by the logging interval. 
        double pulseCount = Math.ceil(maxPulseRate * loggingInterval);

        // A pulse count of zero needs no bits.            
        if(pulseCount == 0){
            return 0;
        } else {
            int bitWidth;
            bitWidth = 0;
            // The width grows in steps of 4 bits until 2^width - 2 reaches the pulse count, e.g. 8
            // needs 4 bits since 2^4 - 2 = 14, while 15 needs 8.
            do{
                bitWidth += BIT_WIDTH_INCREMENT;
            }while(pulseCount > ( Math.pow(2, bitWidth) - 2 ) );
            return bitWidth;
        }
    }
}
