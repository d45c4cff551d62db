/*
 * Paints and drives a slider with several thumbs, two by default, each with its own rectangle laid
 * out from the OSlider's value for that thumb. calculateThumbLocation places every thumb and then
 * copies the grabbed thumb's bounds into BasicSliderUI's single thumbRect, so the base class's
 * painting, clip checks and scrolling keep working on that one thumb. On a press, OTrackListener
 * either grabs a thumb and then drags it within the track, turning the edge it clamped back into a
 * value, or scrolls toward the press with the base class's scroll timer. The package-private
 * copies of slider, scrollTimer, trackRect and scrollListener are filled only by installUI, so the
 * listener needs the UI installed first.
 */
package Milebex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import java.awt.event.MouseEvent;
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
        /**
         * Written in place by calculateThumbLocation and setThumbLocation; the UI and its track
         * listener keep references to this same object, which is final and so never replaced.
         */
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

    /**
     * One entry per thumb; index 0 is laid out on the high side of its value, index 1 on the low
     * side, and any further index is centred on it.
     */
    Thumb[] thumbs;
    int iThumbCount;
    /**
     * The grabbed thumb; a press on a thumb sets it and setThumbCount resets it to 0.
     */
    int iThumbIndex = 0;
    /**
     * True only from a press on a thumb until the release; mouseDragged moves nothing while it is
     * false.
     */
    boolean thumbDragging = false;
    private boolean bound = true;

    // The track listener works on these; they are the same objects as the ones BasicSliderUI
    // keeps, and thumbRect is the rectangle of the grabbed thumb.
    JSlider slider;
    Timer scrollTimer;
    /**
     * Unlike the base class's rectangle of the same name, this always points at a Thumb's own
     * rectangle; the base one only gets bounds copied into it.
     */
    Rectangle thumbRect;
    Rectangle trackRect;
    ScrollListener scrollListener;

    public OSliderUI() {
        super(null);
        setThumbCount(2);
    }

    /**
     * count must be at least 1, since thumb 0 becomes the grabbed one; earlier thumbs and their
     * positions are dropped, and the new rectangles stay empty until calculateThumbLocation runs.
     */
    public void setThumbCount(int count) {
        iThumbCount = count;
        thumbs = new Thumb[count];
        for (int i = 0; i < count; i++) {
            thumbs[i] = new Thumb();
        }
        iThumbIndex = 0;
        // The base class's rectangle is left alone here; it takes the grabbed thumb's bounds at
        // the next layout.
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
        // Taken after super.installUI because the base class creates these objects there;
        // thumbRect is not copied, since it must stay a Thumb's rectangle.
        slider = super.slider;
        scrollTimer = super.scrollTimer;
        trackRect = super.trackRect;
        scrollListener = super.scrollListener;
        // BasicSliderUI listens to the first model only; the slider reports every thumb's model
        super.slider.addChangeListener(changeListener);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Removed before super.uninstallUI, which clears the changeListener field.
        super.slider.removeChangeListener(changeListener);
        super.uninstallUI(c);
    }

    @Override
    protected TrackListener createTrackListener(JSlider s) {
        // The argument is not used; the listener reads and writes this UI's fields.
        return new OTrackListener(this);
    }

    @Override
    protected void calculateThumbLocation() {
        super.calculateThumbLocation();
        // Any other slider keeps the single-thumb layout the base class has just computed.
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
                // Example with an 11-pixel thumb and a value at x = 100: thumb 0 spans x 100 to
                // 110 and thumb 1 spans x 89 to 99, so they touch without overlapping.
                r.setLocation(i == 0 ? pos : i == 1 ? pos - size.width : pos - size.width / 2, super.trackRect.y);
            } else {
                int pos = yPositionForValue(value);
                // y grows downward, so thumb 0 ends where the value's position begins and lies
                // above it, while thumb 1 starts there and extends below.
                r.setLocation(super.trackRect.x, i == 0 ? pos - size.height : i == 1 ? pos : pos - size.height / 2);
            }
        }
        // Copying the grabbed thumb into the base class's rectangle keeps base painting and clip
        // checks on that thumb.
        thumbRect = thumbs[iThumbIndex].getRect();
        super.thumbRect.setBounds(thumbRect);
    }

    @Override
    public void setThumbLocation(int x, int y) {
        // Only the grabbed thumb moves; super.setThumbLocation then moves the base class's
        // rectangle as well and repaints.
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
        // A copy, since the loop below overwrites super.thumbRect; restoring it leaves the grabbed
        // thumb as the base class's thumb.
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

    public static class OTrackListener extends BasicSliderUI.TrackListener {
        /**
         * Distance from the press to the grabbed thumb's left or top edge, kept through the drag
         * so the thumb does not jump to the cursor.
         */
        protected transient int offset;
        /**
         * Read by shouldScroll, so presses and drags keep these current.
         */
        protected transient int currentMouseX;
        protected transient int currentMouseY;
        private OSliderUI sliderUI;

        public OTrackListener(OSliderUI ui) {
            // TrackListener is an inner class of BasicSliderUI, so it is created with the given UI
            // as its enclosing instance.
            ui.super();
            sliderUI = ui;
        }

        /**
         * Stops any track scrolling and ends the thumb drag.
         *
         * @see TrackListener#mouseReleased
         */
        @Override
        public void mouseReleased(final MouseEvent e) {
            // A disabled slider ignores the release, leaving the timer and the adjusting state as
            // they are.
            if (!sliderUI.slider.isEnabled()) {
                return;
            }

            offset = 0;
            // Ends any repeated scrolling that a press on the track started.
            sliderUI.scrollTimer.stop();

            if (sliderUI.slider.getSnapToTicks()) {
                sliderUI.thumbDragging = false;
                sliderUI.slider.setValueIsAdjusting(false);
            } else {
                sliderUI.slider.setValueIsAdjusting(false);
                sliderUI.thumbDragging = false;
            }
            sliderUI.slider.repaint();
        }

        /**
         * If the mouse is pressed on one of the thumbs, that thumb
         * becomes the one being dragged, otherwise
         * the slider scrolls towards the press.
         *
         * @see TrackListener#mousePressed
         */
        @Override
        public void mousePressed(final MouseEvent e) {
            if (!sliderUI.slider.isEnabled()) {
                return;
            }

            currentMouseX = e.getX();
            currentMouseY = e.getY();

            if (sliderUI.slider.isRequestFocusEnabled()) {
                sliderUI.slider.requestFocus();
            }

            // Clicked in the Thumb area?
            // need to determine which thumb
            for (int iIndex = 0; iIndex < sliderUI.iThumbCount; iIndex++) {
                // Thumbs are tested in index order, so where thumbs overlap, the lower index is
                // grabbed.
                if (sliderUI.thumbs[iIndex].getRect().contains(currentMouseX, currentMouseY)) {
                    sliderUI.thumbRect = sliderUI.thumbs[iIndex].getRect();
                    sliderUI.iThumbIndex = iIndex;
                    switch (sliderUI.slider.getOrientation()) {
                        case JSlider.HORIZONTAL:
                            offset = currentMouseX - sliderUI.thumbRect.x;
                            break;
                        case JSlider.VERTICAL:
                            offset = currentMouseY - sliderUI.thumbRect.y;
                            break;
                    }
                    sliderUI.thumbDragging = true; //true if the thumb was clicked on
                    return;
                }
            }

            // A press off every thumb scrolls instead of dragging, and the slider reports its
            // value as adjusting until the release.
            sliderUI.thumbDragging = false;
            sliderUI.slider.setValueIsAdjusting(true);

            Dimension size = sliderUI.slider.getSize();

            int dir = 1;

            // Without a thumb rectangle the direction is taken from the slider's center
            switch (sliderUI.slider.getOrientation()) {
                case JSlider.HORIZONTAL:
                    if (sliderUI.thumbRect.isEmpty()) {
                        int scrollbarCenter = size.width / 2;
                        if (!sliderUI.drawInverted()) {
                            dir = (currentMouseX < scrollbarCenter) ? -1 : 1;
                        } else {
                            int higherPosition = currentMouseX < scrollbarCenter ? 1 : -1;
                            dir = higherPosition;
                        }
                    } else {
                        // Horizontal, not inverted: a press left of the grabbed thumb's left edge
                        // gives -1, toward the minimum; anywhere else gives +1.
                        int thumbX = sliderUI.thumbRect.x;
                        int lowerPosition;
                        if (!sliderUI.drawInverted()) {
                            lowerPosition = currentMouseX < thumbX ? -1 : 1;
                            dir = lowerPosition;
                        } else {
                            lowerPosition = currentMouseX < thumbX ? 1 : -1;
                            dir = lowerPosition;
                        }
                    }
                    break;
                case JSlider.VERTICAL:
                    if (sliderUI.thumbRect.isEmpty()) {
                        int scrollbarCenter = size.height / 2;
                        if (!sliderUI.drawInverted()) {
                            dir = (currentMouseY < scrollbarCenter) ? 1 : -1;
                        } else {
                            dir = (currentMouseY < scrollbarCenter) ? -1 : 1;
                        }
                    } else {
                        // Vertical values grow upward, so when not inverted a press above the
                        // thumb's top gives +1 and any other press gives -1.
                        int myThumbY = sliderUI.thumbRect.y;
                        if (!sliderUI.drawInverted()) {
                            dir = (currentMouseY < myThumbY) ? 1 : -1;
                        } else {
                            dir = (currentMouseY < myThumbY) ? -1 : 1;
                        }
                    }
                    break;
            }

            // Steps one block in dir at once; the timer then repeats the step while the press is
            // off the thumb and shouldScroll allows it.
            sliderUI.scrollDueToClickInTrack(dir);
            Rectangle rectangle;
            if (!(rectangle = sliderUI.thumbRect).contains(currentMouseX, currentMouseY) && shouldScroll(dir)) {
                sliderUI.scrollTimer.stop();
                sliderUI.scrollListener.setDirection(dir);
                sliderUI.scrollTimer.start();
            }
        }

        @Override
        public boolean shouldScroll(final int direction) {
            // The scroll stops once the grabbed thumb reaches the mouse: horizontal, not inverted,
            // direction +1, a thumb at x 50 that is 11 wide and the mouse at x 60 give 61 >= 60,
            // so the result is false.
            Rectangle rectangle = sliderUI.thumbRect;
            if (sliderUI.slider.getOrientation() == JSlider.VERTICAL) // If slider is vertical
            {
                if (sliderUI.drawInverted() ? direction < 0 : direction > 0) {
                    if (rectangle.y <= currentMouseY) {
                        return false;
                    }
                } else {
                    if (rectangle.y + rectangle.height >= currentMouseY) {
                        return false;
                    }
                }
            } else if (sliderUI.drawInverted() ? direction < 0 : direction > 0) {
                if (rectangle.x + rectangle.width >= currentMouseX) {
                    return false;
                }
            } else {
                if (rectangle.x <= currentMouseX) {
                    return false;
                }
            }

            // It also stops at either end of the range, once value plus extent reaches the maximum
            // or the value reaches the minimum.
            if (direction > 0 && sliderUI.slider.getValue() + sliderUI.slider
                .getExtent() >= sliderUI.slider
                .getMaximum()) {
                return false;
            }
            if (direction < 0 && sliderUI.slider.getValue()
                <= sliderUI.slider.getMinimum()) {
                return false;
            }

            return true;
        }


        /**
         * Moves the dragged thumb within the track and sets the
         * model's value from the thumb's new position.
         *
         * @param e Mouse Event
         * @see TrackListener#mouseDragged
         */
        @Override
        public void mouseDragged(final MouseEvent e) {
            if (!sliderUI.slider.isEnabled()) {
                return;
            }

            // Updated even when no thumb is being dragged, so a held track scroll stops where the
            // mouse is now.
            currentMouseX = e.getX();
            currentMouseY = e.getY();

            if (!sliderUI.thumbDragging) {
                return;
            }

            // Stays true for the whole drag; mouseReleased clears it.
            sliderUI.slider.setValueIsAdjusting(true);

            switch (sliderUI.slider.getOrientation()) {
                case JSlider.VERTICAL: {
                    int halfThumbHeight = sliderUI.thumbRect.height;
                    int thumbTop = e.getY() - offset;
                    int trackTop = sliderUI.trackRect.y;
                    int trackBottom = sliderUI.trackRect.y + (sliderUI.trackRect.height - 1);
                    // vMax is the y of maximum minus extent; it replaces whichever track end lies
                    // on the maximum side, the top when not inverted and the bottom when inverted.
                    int vMax = sliderUI.yPositionForValue(sliderUI.slider.getMaximum() - sliderUI.slider.getExtent());
                    if (sliderUI.drawInverted()) {
                        trackBottom = vMax;
                    } else {
                        trackTop = vMax;
                    }

                    // Each thumb is clamped by its own edge: thumb 0's bottom and thumb 1's top
                    // stay between trackTop and trackBottom, matching where calculateThumbLocation
                    // puts them.
                    if (sliderUI.iThumbIndex == 0) {
                        thumbTop = Math.max(thumbTop, trackTop - halfThumbHeight);
                        thumbTop = Math.min(thumbTop, trackBottom - halfThumbHeight);
                    } else if (sliderUI.iThumbIndex == 1) {
                        thumbTop = Math.max(thumbTop, trackTop);
                        thumbTop = Math.min(thumbTop, trackBottom);
                    }

                    sliderUI.setThumbLocation(sliderUI.thumbRect.x, thumbTop);

                    int thumbPosInValueScale = 0;
                    if (sliderUI.iThumbIndex == 0) {
                        // The value is read from the same edge that was clamped, so that edge and
                        // the value's position agree.
                        thumbPosInValueScale = sliderUI.thumbRect.y + sliderUI.thumbRect.height;
                    } else if (sliderUI.iThumbIndex == 1) {
                        thumbPosInValueScale = sliderUI.thumbRect.y;
                    }
                    sliderUI.slider.setValue(sliderUI.valueForYPosition(thumbPosInValueScale));
                }
                break;

                case JSlider.HORIZONTAL: {
                    int halfThumbWidth = sliderUI.thumbRect.width;
                    int thumbLeft = e.getX() - offset;
                    int trackLeft = sliderUI.trackRect.x;
                    int trackRight = sliderUI.trackRect.x + (sliderUI.trackRect.width - 1);
                    // hMax is the x of maximum minus extent; it is the right limit when not
                    // inverted and the left limit when inverted.
                    int hMax = sliderUI.xPositionForValue(sliderUI.slider.getMaximum() - sliderUI.slider.getExtent());
                    if (sliderUI.drawInverted()) {
                        trackLeft = hMax;
                    } else {
                        trackRight = hMax;
                    }
                    // Thumb 0's left edge and thumb 1's right edge stay between trackLeft and
                    // trackRight. Example with trackLeft 10 and an 11-pixel thumb: thumb 1 dragged
                    // to thumbLeft 2 gives max(2, -1) = 2, so its right edge at 13 stays inside.
                    if (sliderUI.iThumbIndex == 0) {
                        thumbLeft = Math.max(thumbLeft, trackLeft);
                        thumbLeft = Math.min(thumbLeft, trackRight);
                    } else if (sliderUI.iThumbIndex == 1) {
                        thumbLeft = Math.max(thumbLeft, trackLeft - halfThumbWidth);
                        thumbLeft = Math.min(thumbLeft, trackRight - halfThumbWidth);
                    }

                    sliderUI.setThumbLocation(thumbLeft, sliderUI.thumbRect.y);
                    int thumbPosInValueScale = 0;
                    // The value comes from the clamped edge through the base class's mapping from
                    // pixels to values.
                    if (sliderUI.iThumbIndex == 0) {
                        thumbPosInValueScale = sliderUI.thumbRect.x;
                    } else if (sliderUI.iThumbIndex == 1) {
                        thumbPosInValueScale = sliderUI.thumbRect.x + sliderUI.thumbRect.width;
                    }
                    sliderUI.slider.setValue(sliderUI.valueForXPosition(thumbPosInValueScale));
                }
                break;
            }
        }


        /*
         * Mouse movement is ignored.
         */
        @Override
        public void mouseMoved(final MouseEvent pMouseEvent) {
        }

    }
}
