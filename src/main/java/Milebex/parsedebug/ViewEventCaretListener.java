package Milebex.parsedebug;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Selects the stop-at-date option of the event viewer when the caret of its date field moves.
 */
final class ViewEventCaretListener implements CaretListener {

    ViewEventCaretListener(ViewEventDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Any caret move counts, a click without typing included; the event is passed on unchanged.
     */
    public final void caretUpdate(CaretEvent e) { ViewEventDialog.selectStopDate(dialog, e); }

    private ViewEventDialog dialog;
}
