package beltarix.hobonodemanager;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import net.java.balloontip.BalloonTip;

/**
 * The balloon tip visibility listener listens for changes to the
 * map that might result in a balloon tip not being visible.
 */

final class BalloonTipVisibilityAdapter extends ComponentAdapter
{

    /**
     * Constructor.
     */

    BalloonTipVisibilityAdapter(MapViewerPanel adaptee, BalloonTip balloonTip)
    {
        this.adaptee = adaptee;
        this.balloonTip = balloonTip;
    }

    /**
     * Invoked when the component's position changes.
     *
     * @param e a ComponentEvent
     */

    @Override
    public final void componentMoved(ComponentEvent e)
    {
        // If the balloon tip is not contained in the rectangle of
        // the viewing area we need to make the balloon tip non-visible

        Rectangle rectangle = adaptee.mapViewer.getVisibleRect();

        // Only the component's top-left corner is tested, so a tip that is partly in view counts
        // as out of view.
        Point point = e.getComponent().getLocation();

        if (!rectangle.contains(point))
        {
            if (balloonTip.isVisible())
            {
                // Recording the tip in openBalloons marks it as hidden by scrolling, not by the
                // user, so it can be shown again.
                adaptee.openBalloons.add(balloonTip);
                balloonTip.setVisible(false);
            }
        }
        else
        {
            // If the balloon tip is contained within the rectangle of
            // the viewing area and the balloon tip is not visible then
            // we need to make it visible

            if (!balloonTip.isVisible())
            {
                // A tip the user has closed is not in openBalloons, so it stays hidden.
                if (adaptee.openBalloons.contains(balloonTip))
                {
                    adaptee.openBalloons.remove(balloonTip);
                    balloonTip.setVisible(true);
                }
            }
        }
    }

    /**
     * The adapted MapViewerPanel
     */
    private MapViewerPanel adaptee;

    /**
     * The balloon tip
     */
    private BalloonTip balloonTip;

} // BalloonTipVisibilityAdapter
