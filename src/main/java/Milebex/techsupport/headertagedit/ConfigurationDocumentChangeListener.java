package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to events upon configuration form document.
 */
final class ConfigurationDocumentChangeListener implements
        DocumentListener {

    private TagEditConfiguration configuration; // config form object
    
    /**
     * Default for the configuration document listener
     */
    ConfigurationDocumentChangeListener(TagEditConfiguration c) {
        this.configuration = c;
    } // ConfigurationDocumentChangeListener()

    /**
     * Fired when an update occurs
     * 
     * @param event the change event
     */
    @Override
    public final void insertUpdate(DocumentEvent event) {
        // Inserted text marks the form unsaved; clearing the flag is left to the form itself.
        this.configuration.modified = true;
    } // insertUpdate()

    /**
     * Fired when an update occurs
     */
    @Override
    public final void removeUpdate(DocumentEvent event) {
        // A removal sets the same flag, so undoing an insert still leaves the form dirty.
        this.configuration.modified = true;
    } // removeUpdate()

    /**
     * Fired when an update occurs
     */
    @Override
    public final void changedUpdate(DocumentEvent event) {
        // Attribute changes set the flag as well; every callback has the same effect.
        this.configuration.modified = true;
    } // changedUpdate()

} // ConfigurationDocumentChangeListener
