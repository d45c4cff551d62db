/*
 * Each case builds its axes directly and drives them through their public calls with no window;
 * only the series-span case needs a view, to link its series to the time axis.
 */
package Graphing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Axis rules: the range it keeps, the pixel and real conversions both ways, and where the value
 * axis ticks and how it labels them.
 */
class LGAxisTest {

	@Test
	void pixelsAndRealsConvertBothWaysWithinAPixel() {
		LGValueAxis v = new LGValueAxis(1, "V", -10, 30, null);
		v.SetPixelBounds(new LGPixRect(20, 0, 420, 40));
		assertEquals(20, v.PixY(30));
		assertEquals(420, v.PixY(-10));
		// Value 30 sits at the top pixel 20 and -10 at the bottom 420, so 10, halfway, lands on
		// 220.
		assertEquals(220, v.PixY(10));
		double perPixel = 40.0 / 400;
		for (double r = -10; r <= 30; r += 3.7)
			assertEquals(r, v.RealY(v.PixY(r)), perPixel);

		double t0 = 1700000000000.0;
		LGAbsTimeAxis t = new LGAbsTimeAxis(2, "", t0, t0 + 3600000, "GMT");
		t.SetPixelBounds(new LGPixRect(400, 50, 430, 650));
		// Half of the hour falls halfway between pixels 50 and 650, at 350.
		assertEquals(350, t.PixX(t0 + 1800000));
		assertEquals(t0 + 1800000, t.CommonRealX(350), 1e-3);
		// A time far off the axis clamps to Integer.MAX_VALUE instead of overflowing the int.
		assertEquals(Integer.MAX_VALUE, t.PixXInt(1e30));
	}

	@Test
	void boundsAreOrderedAndInvalidRangesKept() {
		LGValueAxis v = new LGValueAxis(1, "V", 5, 1, null);
		double[] b = new double[2];
		v.GetRealBounds(b);
		// Bounds given as 5 and 1 are kept in order as 1 and 5.
		assertArrayEquals(new double[] { 1, 5 }, b);
		v.SetRealBounds(3, 3);
		v.SetRealBounds(Double.NaN, 4);
		v.GetRealBounds(b);
		// An empty range and a NaN bound are both refused, leaving 1 to 5.
		assertArrayEquals(new double[] { 1, 5 }, b);
		LGAbsTimeAxis t = new LGAbsTimeAxis(2, "", 0, 1, "GMT");
		t.SetRealBounds(0, 1000);
		t.GetRealBounds(b);
		assertTrue(b[1] == 1, "a time axis refuses times before 1980");
	}

	@Test
	void seriesTimeSpanOfATimeAxisSkipsASeriesWithNoPoints() {
		new AppletGraphLinker();
		double t0 = 1700000000000.0;
		LGView view = new LGView();
		LGAbsTimeAxis t = new LGAbsTimeAxis(2, "", t0, t0 + 120000, "GMT");
		view.AddPane(t);
		LGSeries full = new LGSeries((short) 2, 3), empty = new LGSeries((short) 2, 0);
		for (int i = 0; i < 3; i++) {
			full.GetChannel((short) 0).SetValueAtIndex(i, t0 + 60000 * i);
			full.GetChannel((short) 1).SetValueAtIndex(i, i);
		}
		for (LGSeries s : new LGSeries[] { full, empty }) {
			s.CalcBaseBounds();
			view.AddPane(s);
			s.SetAxis(0, t);
		}
		assertEquals((long) t0, t.getSeriesMinTimeInMillis());
		// The empty series adds nothing, so the span is the full series' first and last times.
		assertEquals((long) (t0 + 120000), t.getSeriesMaxTimeInMillis());
	}

	@Test
	void valueTicksFallOnRoundNumbersWithMatchingDecimals() {
		LGValueAxis v = new LGValueAxis(1, "V", -0.13, 0.52, null);
		assertEquals(0.2, v.GetTickSpacing(1), 1e-12);
		assertEquals(0.05, v.GetTickSpacing(0), 1e-12);
		// Range -0.13 to 0.52 with spacing 0.2 holds the multiples 0, 0.2 and 0.4 only.
		assertArrayEquals(new double[] { 0, 0.2, 0.4 }, v.GetTicks(v.GetTickSpacing(1)), 1e-12);
		assertEquals("0.4", v.GetLabelFormat().format(0.4));
		v.mCustomTicksFlag = true;
		v.mMajorTickValue = 0;
		// Custom ticks with a major value of 0 produce no ticks at all.
		assertEquals(0, v.GetTicks(v.GetTickSpacing(1)).length);
	}
}
