package Milebex;

import java.text.DecimalFormat;
import java.text.MessageFormat;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Updates the memory usage menu item text whenever the menu is selected.
 */
final class MemoryMenuListener implements MenuListener {

	private MilebexFrame frame;
	
	/**
	 * Link to the application frame
	 */
	MemoryMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}

    /* (non-Javadoc)
     * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
     */
    @Override
    public final void menuSelected(MenuEvent e) {
    	// totalMemory is the heap currently reserved by the JVM, not the part in use; 1048576
    	// converts bytes to MB, e.g. 268435456 bytes shows as 256.00.
    	double megaMem = Runtime.getRuntime().totalMemory() / 1048576.0;
    	// Always two decimal places; a value under 1 MB shows with no leading digit, e.g. ".50".
    	DecimalFormat d = new DecimalFormat("####.00");
    	frame.helpMenuItem.setText(MessageFormat.format(MilebexFrame.uimessageBundle.getString("run.garbage.coll.mem.used.0.mb"),d.format(megaMem)));
    }

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
	 */
	@Override
	public final void menuDeselected(MenuEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
	 */
	@Override
	public final void menuCanceled(MenuEvent e) {

	}
}
