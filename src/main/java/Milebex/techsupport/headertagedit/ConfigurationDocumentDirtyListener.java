package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens to the document and fires when changes are made.
 */
final class ConfigurationDocumentDirtyListener implements
        DocumentListener {

	private TagEditConfiguration configuration; // config form object
	
    /**
     * Default for the configuration document listener
     */
    ConfigurationDocumentDirtyListener(TagEditConfiguration c) {
        this.configuration = c;
    } // ConfigurationDocumentDirtyListener()

    /**
     * Fired when an update occurs
     * 
     * @param event - event
     */
    @Override
    public final void insertUpdate(DocumentEvent event) {
        // Any insert marks the form unsaved; the flag is only ever set to true here, never
        // cleared.
        this.configuration.modified = true;
    } // insertUpdate()

    /**
     * Fired when an update occurs
     */
    @Override
    public final void removeUpdate(DocumentEvent event) {
        // Deletions count as edits too, even when the removed text is restored later.
        this.configuration.modified = true;
    } // removeUpdate()

    /**
     * Fired when an update occurs
     */
    @Override
    public final void changedUpdate(DocumentEvent event) {
        // Attribute changes also mark the form unsaved, so all three events behave alike.
        this.configuration.modified = true;
    } // changedUpdate()

} // ConfigurationDocumentDirtyListener
