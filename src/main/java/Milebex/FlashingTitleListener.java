/*
 * Drives a timed flashing effect on the frame. Each action event advances a counter and switches
 * the desktop pane, status toolbar and title between two looks; at the end it restores the
 * originals. The originals are captured once, at construction, so the listener must be built
 * before any flashing changes them. Once the finished flag is set, further events do nothing.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlashingTitleListener
    implements ActionListener
{
    private int flashCount;
    private Color originalButtonBackground;
    private Color originalLabelBackground;
    private String originalTitle;
    private boolean finished;
    private MilebexFrame frame = null;
    FlashingTitleListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
        flashCount = 0;
        originalButtonBackground = frame.desktopPane.getBackground();
        originalLabelBackground = frame.statusToolBar.getBackground();
        originalTitle = frame.getTitle();
        finished = false;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (!finished)
        {
            flashCount++;
            // Ticks 1 to 15 alternate, with odd ticks green and even ticks magenta; the sixteenth
            // tick restores the saved colours and title and stops the effect.
            if (flashCount > 15)
            {
                frame.desktopPane.setBackground(originalButtonBackground);
                frame.statusToolBar.setBackground(originalLabelBackground);
                frame.setTitle(originalTitle);
                finished = true;
            }
            else if (flashCount % 2 == 0)
            {
                frame.desktopPane.setBackground(Color.magenta.brighter());
                frame.statusToolBar.setBackground(Color.orange.brighter());
                frame.setTitle( MilebexFrame.uimessageBundle.getString("pc.load.letter"));
            } else
            {

                frame.desktopPane.setBackground(
                    Color.green.brighter().brighter());
                frame.statusToolBar.setBackground(Color.black);
                frame.setTitle( MilebexFrame.uimessageBundle.getString("do.that.do.just.that"));
            }
            // Requests a repaint after each change so the new colours are drawn.
            frame.repaint();
        }
    }

}
