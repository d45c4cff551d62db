package Milebex;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

/**
 * Inner class for printer setup.
 * 
 *
 */
final class PrinterSetupTask implements Runnable {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	PrinterSetupTask(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.lang.Runnable#run()
 */
final public void run()
    {

        MilebexFrame.logger.info("Setting up printer job");
        //set up printer objects
        frame.m_PrinterJob = PrinterJob.getPrinterJob();
        MilebexFrame.logger.info("Setting up default page format");
        frame.m_PageFormat = frame.m_PrinterJob.defaultPage();
        MilebexFrame.logger.info("Setting up orientation");
        // Orientation is set on the frame's shared format, so later printing uses landscape unless
        // changed again.
        frame.m_PageFormat.setOrientation(PageFormat.LANDSCAPE);

    }
    
}
