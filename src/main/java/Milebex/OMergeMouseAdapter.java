/*
 * Makes a double click run the merge dialog's process handler with a null event; only a click
 * count of exactly 2 acts, so a triple click runs it once.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OMergeMouseAdapter extends MouseAdapter 
{
    private OMergeDialog dialog;

    OMergeMouseAdapter(OMergeDialog dialog) 
    {
       this.dialog = dialog;
    }

    public void mousePressed(MouseEvent e) 
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e) 
    {
        if (e.getClickCount() == 2)
            dialog.JButtonProcessActionPerformed(null);
    }
}
