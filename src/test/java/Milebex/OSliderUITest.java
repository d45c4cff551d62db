package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The two-thumb slider of the alarm limits: the upper thumb sits on the high side of its value
 * and the lower thumb on the low side, the thumb that is dragged gets the new value, and the upper
 * thumb pushes the lower one along instead of passing it.
 */
class OSliderUITest {

	private static OSlider verticalSlider() throws Exception {
		// Thumb 0 is the upper limit at 70 and thumb 1 the lower at 30.
		OSlider slider = new OSlider(OSlider.VERTICAL, 0, 100, new int[] { 70, 30 });
		// Sizing on the event thread lays out the thumbs. The empty second call waits for anything
		// the resize queued.
		SwingUtilities.invokeAndWait(() -> slider.setSize(40, 240));
		SwingUtilities.invokeAndWait(() -> { });
		return slider;
	}

	private static void drag(OSlider slider, Rectangle thumb, int dy) {
		// Pressing at the thumb's centre picks that thumb. A positive dy moves down, which lowers
		// a vertical slider's value.
		int x = thumb.x + thumb.width / 2, y = thumb.y + thumb.height / 2;
		long t = System.currentTimeMillis();
		slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
		slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, t, 0, x, y + dy, 1, false, MouseEvent.BUTTON1));
		slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, t, 0, x, y + dy, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void upperThumbSitsAboveTheLowerOneAtEqualValues() throws Exception {
		OSlider slider = verticalSlider();
		SwingUtilities.invokeAndWait(() -> slider.setValue(1, 70));
		OSliderUI ui = (OSliderUI) slider.getUI();
		Rectangle upper = ui.thumbs[0].getRect(), lower = ui.thumbs[1].getRect();
		// At equal values the upper thumb's bottom edge meets the lower thumb's top, so they share
		// no pixels.
		assertEquals(upper.y + upper.height, lower.y);
	}

	@Test
	void draggingMovesTheGrabbedThumbAndTheUpperPushesTheLower() throws Exception {
		OSlider slider = verticalSlider();
		OSliderUI ui = (OSliderUI) slider.getUI();

		// The rectangle is copied so the drag starts from where the thumb was before the move.
		SwingUtilities.invokeAndWait(() -> drag(slider, new Rectangle(ui.thumbs[1].getRect()), 40));
		assertEquals(70, slider.getValue(0));
		assertTrue(slider.getValue(1) < 30);

		int lowerBefore = slider.getValue(1);
		// 200 pixels down carries the upper thumb past the lower one's value, and the lower must
		// move along to match.
		SwingUtilities.invokeAndWait(() -> drag(slider, new Rectangle(ui.thumbs[0].getRect()), 200));
		assertTrue(slider.getValue(0) < lowerBefore);
		assertEquals(slider.getValue(0), slider.getValue(1));
	}
}
