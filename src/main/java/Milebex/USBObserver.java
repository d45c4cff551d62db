package Milebex;

import java.util.Observable;
import java.util.Observer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class USBObserver implements Observer {

	private MilebexFrame frame;
	private static Logger logger = LogManager.getLogger(USBObserver.class);
	
	public USBObserver(MilebexFrame frame) {
		super();
		this.frame = frame;
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Change the Receiver Icon Status when the USB Reader is cycled On and Off.
		boolean cycled = false; 
		try {
			// arg is expected to be a Boolean telling whether the reader is on; a null or
			// non-Boolean arg is logged and the icon is left unchanged.
			cycled = ((Boolean) arg).booleanValue();
			frame.setReceiverIconStatus(cycled);
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
