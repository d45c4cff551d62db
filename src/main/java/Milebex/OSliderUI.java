package Milebex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The look of an OSlider: a slider with one thumb per model. Thumb 0 (the upper value) sits on
 * the high side of its value and thumb 1 (the lower value) on the low side, so the two can meet
 * without covering each other. The thumb that the mouse last grabbed (iThumbIndex) is the one
 * that the slider's value methods and the keyboard work on. While the UI is bound, the upper
 * thumb cannot be moved below the lower one (see OSlider.setValue).
 */
public class OSliderUI extends BasicSliderUI {

    /** One thumb: where it is drawn and whether the user may move it. */
    public static class Thumb {
        private final Rectangle rect = new Rectangle();
        private boolean enabled = true;

        public Rectangle getRect() {
            return rect;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    Thumb[] thumbs;
    int iThumbCount;
    int iThumbIndex = 0;
    boolean thumbDragging = false;
    private boolean bound = true;

    // The track listener works on these; they are the same objects as the ones BasicSliderUI
    // keeps, and thumbRect is the rectangle of the grabbed thumb.
    JSlider slider;
    Timer scrollTimer;
    Rectangle thumbRect;
    Rectangle trackRect;
    ScrollListener scrollListener;

    public OSliderUI() {
        super(null);
        setThumbCount(2);
    }

    public void setThumbCount(int count) {
        iThumbCount = count;
        thumbs = new Thumb[count];
        for (int i = 0; i < count; i++) {
            thumbs[i] = new Thumb();
        }
        iThumbIndex = 0;
        thumbRect = thumbs[0].getRect();
    }

    public int getThumbIndex() {
        return iThumbIndex;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        slider = super.slider;
        scrollTimer = super.scrollTimer;
        trackRect = super.trackRect;
        scrollListener = super.scrollListener;
        // BasicSliderUI listens to the first model only; the slider reports every thumb's model
        super.slider.addChangeListener(changeListener);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.slider.removeChangeListener(changeListener);
        super.uninstallUI(c);
    }

    @Override
    protected TrackListener createTrackListener(JSlider s) {
        return new OSliderUI$OTrackListener(this);
    }

    @Override
    protected void calculateThumbLocation() {
        super.calculateThumbLocation();
        if (!(super.slider instanceof OSlider)) {
            return;
        }
        OSlider oSlider = (OSlider) super.slider;
        Dimension size = getThumbSize();
        for (int i = 0; i < iThumbCount; i++) {
            Rectangle r = thumbs[i].getRect();
            r.setSize(size);
            int value = oSlider.getValue(i);
            if (super.slider.getOrientation() == JSlider.HORIZONTAL) {
                int pos = xPositionForValue(value);
                r.setLocation(i == 0 ? pos : i == 1 ? pos - size.width : pos - size.width / 2, super.trackRect.y);
            } else {
                int pos = yPositionForValue(value);
                r.setLocation(super.trackRect.x, i == 0 ? pos - size.height : i == 1 ? pos : pos - size.height / 2);
            }
        }
        thumbRect = thumbs[iThumbIndex].getRect();
        super.thumbRect.setBounds(thumbRect);
    }

    @Override
    public void setThumbLocation(int x, int y) {
        thumbRect = thumbs[iThumbIndex].getRect();
        thumbRect.setLocation(x, y);
        super.setThumbLocation(x, y);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // BasicSliderUI paints the thumbs only when the grabbed one is in the clip
        if (!g.getClipBounds().intersects(super.thumbRect)) {
            paintThumb(g);
        }
    }

    @Override
    public void paintThumb(Graphics g) {
        Rectangle active = new Rectangle(super.thumbRect);
        for (int i = 0; i < iThumbCount; i++) {
            super.thumbRect.setBounds(thumbs[i].getRect());
            super.paintThumb(g);
        }
        super.thumbRect.setBounds(active);
    }

    // Made public for the track listener.

    @Override
    public boolean drawInverted() {
        return super.drawInverted();
    }

    @Override
    public void scrollDueToClickInTrack(int dir) {
        super.scrollDueToClickInTrack(dir);
    }

    @Override
    public int xPositionForValue(int value) {
        return super.xPositionForValue(value);
    }

    @Override
    public int yPositionForValue(int value) {
        return super.yPositionForValue(value);
    }
}
