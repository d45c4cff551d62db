package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for the close of the configuration window and calls the event.
 */
final class ConfigurationWindowCloseListener extends WindowAdapter {

    // Instance attributes
    private TagEditConfiguration configuration; // config form

    /**
     * Default on the configuration window close listener
     */
    ConfigurationWindowCloseListener(TagEditConfiguration c) {
        super();
        // Held for the listener's lifetime; a null form fails only at close time.
        this.configuration = c;
    } // ConfigurationWindowCloseListener()

    /**
     * Fired when the window is closing.
     * 
     * @param event the window event
     */
    @Override
    public final void windowClosing(WindowEvent event) {
        // The form decides in handleWindowClosing whether to dispose; the dirty flag the document
        // listeners set is the form's to consult.
        TagEditConfiguration.handleWindowClosing(this.configuration, event);
    } // windowClosing()

} // ConfigurationWindowCloseListener
