/*
 * Keeps the user notes dialog's character count label current. After each key release it reads the
 * full length of the notes text and formats it through message 156 of the message library.
 */
package Milebex.launch;

import Milebex.UIMessageLibrary;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class NotesCharacterCounter implements KeyListener
{
    private UserNotesDialog owner;
    
    NotesCharacterCounter(final UserNotesDialog userNotesDialog) {
        super();
        this.owner = userNotesDialog;
    }
    
    @Override
    public final void keyPressed(final KeyEvent keyEvent) {
    }
    
    @Override
    public final void keyReleased(final KeyEvent keyEvent) {
        // Pasting from a menu or a programmatic text change fires no key release, so the count is
        // not refreshed then.
        this.owner.countLabel.setText(UIMessageLibrary.getMessage(156, Integer.toString(this.owner.notesArea.getText().length())));
    }
    
    @Override
    public final void keyTyped(final KeyEvent keyEvent) {
    }
}
