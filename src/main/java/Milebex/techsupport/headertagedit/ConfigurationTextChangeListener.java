package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener for text changes to the config form.
 */
final class ConfigurationTextChangeListener implements
        DocumentListener {

	private TagEditConfiguration configuration; // config form object
	
    /**
     * Default the configuration text change listener
     */
    ConfigurationTextChangeListener(TagEditConfiguration c) {
        this.configuration = c;
    } // ConfigurationTextChangeListener()

    /**
     * Fired when an update occurs
     * 
     * @param event - change event
     */
    @Override
    public final void insertUpdate(DocumentEvent event) {
        // Inserts mark the form unsaved; this listener only sets the flag and never resets it.
        this.configuration.modified = true;
    } // insertUpdate()

    /**
     * Fired when an update occurs
     */
    @Override
    public final void removeUpdate(DocumentEvent event) {
        // Removing text counts as an edit, even when it undoes an earlier insert.
        this.configuration.modified = true;
    } // removeUpdate()

    /**
     * Fired when an update occurs
     */
    @Override
    public final void changedUpdate(DocumentEvent event) {
        // Style or attribute changes also set the flag, matching the other two callbacks exactly.
        this.configuration.modified = true;
    } // changedUpdate()

} // ConfigurationTextChangeListener
