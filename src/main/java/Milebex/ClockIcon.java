package Milebex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Label showing the shuttle clock face icon with hour and minute hands drawn at the time set.
 */
class ClockIcon extends JLabel
{
    /**
     * Holds the shown time. It starts at the current time until setTime is called.
     */
    private Calendar time = Calendar.getInstance();

    ClockIcon()
    {
    }

    public void setTime(Calendar calendar)
    {
        // Cloned, so later changes to the caller's Calendar do not move the hands until setTime is
        // called again.
        time = (Calendar)calendar.clone();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Icon icon = getIcon();
        if(icon == null)
            return;
        // The hands are drawn from the centre of the face; the hour hand is half the radius long.
        int size = Math.min(icon.getIconWidth(), icon.getIconHeight());
        // The icon is taken to sit at the left inset and to be centred vertically in the label.
        int cx = getInsets().left + icon.getIconWidth() / 2;
        int cy = (getHeight() - icon.getIconHeight()) / 2 + icon.getIconHeight() / 2;
        double radius = size * 0.4D;
        int minutes = time.get(Calendar.MINUTE);
        // HOUR runs 0 to 11, and the minutes move the hour hand between marks. For 3:30 this gives
        // hours 3.5, or 3.5/12 ≈ 0.29 of a turn.
        double hours = time.get(Calendar.HOUR) + minutes / 60D;
        // A copy of the Graphics, so the stroke and antialiasing set here do not change the
        // Graphics the caller goes on using.
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.black);
        // The stroke scales with the face. For size 50 the radius is 20, the hour hand 10 px, the
        // minute hand 16 px and the stroke 2.5 px.
        g2.setStroke(new BasicStroke(Math.max(1F, size / 20F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        drawHand(g2, cx, cy, hours / 12D, radius * 0.5D);
        drawHand(g2, cx, cy, minutes / 60D, radius * 0.8D);
        g2.dispose();
    }

    // draws a hand at the given fraction of a full turn, clockwise from 12 o'clock
    private static void drawHand(Graphics2D g2, int cx, int cy, double turn, double length)
    {
        double angle = turn * 2D * Math.PI;
        // Screen y grows downward, so cos is subtracted. A turn of 0 points up, and 0.25 gives sin
        // 1, cos 0, which points to 3 o'clock.
        g2.drawLine(cx, cy, cx + (int)Math.round(Math.sin(angle) * length), cy - (int)Math.round(Math.cos(angle) * length));
    }
}
