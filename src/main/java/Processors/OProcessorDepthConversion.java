package Processors;

import Milebex.MilebexFrame;
import Milebex.processors.MenuDepthConversion;

/**
 * The barometric compensation assistant as a data assistant plug-in: it adds a water level
 * channel computed from a data set's water pressure channel, compensated by a barometric data
 * file or a constant barometric pressure. MenuDepthConversion does the work (the Edit menu runs
 * it directly); this is the processor the plot setup dialog lists, and its images are found
 * beside this class.
 */
public class OProcessorDepthConversion extends MenuDepthConversion {

    /**
     * Both constructors only pass through; all setup lives in MenuDepthConversion.
     */
    public OProcessorDepthConversion() {
        super();
    }

    /**
     * The frame is handed on unchanged to MenuDepthConversion.
     */
    public OProcessorDepthConversion(MilebexFrame frame) {
        super(frame);
    }
}
