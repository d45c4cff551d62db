package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.java.balloontip.BalloonTip;

/**
 * The hide listener hides the balloon tip when an action occurs
 * and removes it from the panel's collection of balloon tips.
 */

final class BalloonTipHideListener implements ActionListener
{

    /**
     * Constructor.
     */

    BalloonTipHideListener(MapViewerPanel adaptee, BalloonTip balloonTip)
    {
        // Holds the panel whose openBalloons collection tracks this tip.
        this.adaptee = adaptee;
        this.balloonTip = balloonTip;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param actionEvent an ActionEvent
     */

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        balloonTip.setVisible(false);
        // Removing the tip keeps the visibility adapter from showing it again once it scrolls back
        // into view.
        adaptee.openBalloons.remove(balloonTip);
    }

    /**
     * The adapted MapViewerPanel
     */

    private MapViewerPanel adaptee;

    /**
     * The balloon tip
     */
    private BalloonTip balloonTip;

} // BalloonTipHideListener
