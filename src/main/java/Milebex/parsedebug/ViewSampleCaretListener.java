/*
 * Forwards every caret movement, unchanged, to the owning sample dialog, which decides how to show
 * the new caret position.
 */
package Milebex.parsedebug;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class ViewSampleCaretListener implements CaretListener {

    ViewSampleCaretListener(ViewSampleDialog parent) {
        this.dialog = parent;
    }

    public final void caretUpdate(CaretEvent e) { dialog.showCaretPosition(e); }

    //  Data members  ----------------------------------------------------------
    
    private ViewSampleDialog dialog;
    
}
