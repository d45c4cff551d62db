package Milebex.launch;

import RalreVan.OSensorChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.sensor.ILaunchSensorView;

/**
 * Memory model for OLoggerOSER devices, adding per-channel label metadata to the sample template
 * members.
 */
public class OSERLoggerMemoryModel extends LoggerMemoryModel {

    /**
     * Constructor for the OSERLoggerMemoryModel class
     * @param logger_type The value handed to the LoggerMemoryModel constructor
     */
    public OSERLoggerMemoryModel(long logger_type){
        super(logger_type);
    }

    /**
     * Constructor for the OSERLoggerMemoryModel class
     * @param targetLogger The logger that we are preparing for deployment.
     */
    public OSERLoggerMemoryModel(OLoggerOSER targetLogger) {
        super(targetLogger);  
        // Only the constructor taking a logger sets this reserved amount; the long-argument
        // constructor used by cloning does not.
        this.setBaseReservedMemory(415);
    }

    /**
     * Computes the metadata size of a channel: its block size, plus the label length and 5 more if it has a label.
     * @param osc The channel to measure
     * @return The metadata size
     */
    public long calcMetadataSize(OSensorChannel osc) {
        long metadataSize = osc.getSizeOfBlock();
        // The label costs its length plus 5, e.g. a block size of 10 and label "Temp" give 10 + 4
        // + 5 = 19.
        if(!osc.getLabel().isEmpty())
            metadataSize += osc.getLabel().length() + 5;

        return metadataSize;
    }

    /**
     * Used when cloning a LoggerMemoryModel object via clone().
     * @param newFlashSize The value handed to the new model's constructor.
     * @return A new OSERLoggerMemoryModel object.
     */
    @Override
    protected LoggerMemoryModel createCloneBase(long newFlashSize) {
        // The constructor taking a long is used here, so the clone skips the base reserved memory
        // set by the logger constructor.
        return new OSERLoggerMemoryModel(newFlashSize);
    }

    /**
     * Factory method for creating sample template member objects. Sets the metadata size
     * for members that represent an OSensorChannel.
     * @param targetLogger The logger that we are preparing for deployment
     * @param selectedSensor The sensor this member will represent
     * @return A SampleTemplateMember object
     */
    @Override
    public SampleTemplateMember createMember(OLogger targetLogger, ILaunchSensorView selectedSensor) {
        SampleTemplateMember theMember = super.createMember(targetLogger, selectedSensor);
        // Members for sensors that are not channels keep whatever metadata size the base class
        // gave them.
        if(selectedSensor instanceof OSensorChannel) {
            theMember.setMetadataSize(calcMetadataSize((OSensorChannel) selectedSensor));
        }
        return theMember;
    }
}
